/*
 * Stand-in for the "danmaku" library's final mux request (a JNI parameter struct): the encoded video
 * and its audio tracks, written together to outputFilePath.
 */
package org.melvetor.danmaku.player;

public class AudioVideoMuxInfo {
    public String videoClipPath;
    public String outputFilePath;
    public String originalAudioPath;
    public String bgMusicPath;
    public String bgVoicePath;
    public boolean haveOriginAudioOrNot;
    public boolean haveBGMusicOrNot;
    public boolean haveBGVoiceOrNot;
    public double originalAudioVolume;
    public double bgMusicVolume;
    public double bgVoiceVolume;
}
