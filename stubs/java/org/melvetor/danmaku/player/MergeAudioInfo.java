/*
 * Stand-in for the "danmaku" library's audio-merge request (a JNI parameter struct): inputs placed
 * on one track of totoalMergeAudioTime ms, written to mergedAudioClipPath. Times are ms strings.
 */
package org.melvetor.danmaku.player;

import java.util.ArrayList;

public class MergeAudioInfo {
    public ArrayList<String> inputMediaClipPath;
    public ArrayList<String> startTime;
    public ArrayList<String> endTime;
    public ArrayList<String> audioClipDuration;
    public ArrayList<String> audioTrimOrNot;
    public ArrayList<String> trimStartTime;
    public ArrayList<String> trimEndTime;
    public String mergedAudioClipPath;
    public String oneMinueBlankAudioPath;
    public String tmpFileDir;
    public int soundedAudioClipTotalNum;
    public int totoalMergeAudioTime;
    public double volume;
    public double originAudioVolume;
}
