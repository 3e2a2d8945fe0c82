/*
 * Stand-in for the "danmaku" library's audio/video split request (a JNI parameter struct): for each
 * input video, its audio goes to outputAudioClipPath[i], trimmed to startTime..endTime (ms strings)
 * when mediaClipNeedTrim[i] is "1".
 */
package org.melvetor.danmaku.player;

import java.util.ArrayList;

public class DemuxedAVInfo {
    public ArrayList<String> inputMediaClipPath;
    public ArrayList<String> outputAudioClipPath;
    public ArrayList<String> outputTrimMediaClipPath;
    public ArrayList<String> mediaClipNeedTrim;
    public ArrayList<String> startTime;
    public ArrayList<String> endTime;
    public int mediaClipTotalNum;
    public String oneMinueBlankAudioPath;
    public String tmpFileDir;
}
