/*
 * Plain data holder for a track: source path, a float duration, float start and end times, and two
 * integer volume levels. toString prints each field on its own line.
 */
package com.obrotix.videoshow.videoslide.fxentity;

public class FxMusicEntity {

    public String srcPath;
    public float voiceDuration;
    public float gVideoStartTime;
    public float gVideoEndTime;
    public int videoVolume;
    public int voiceVolume;


    @Override
    public String toString() {
        String objectInfo = "FxMusicEntity Object Info:\n";
        objectInfo += "srcPath:" + srcPath + "\n";
        objectInfo += "voiceDuration:" + voiceDuration + "\n";
        objectInfo += "gVideoStartTime:" + gVideoStartTime + "\n";
        objectInfo += "gVideoEndTime:" + gVideoEndTime + "\n";
        objectInfo += "videoVolume:" + videoVolume + "\n";
        objectInfo += "voiceVolume:" + voiceVolume + "\n";

        return objectInfo;
    }

}
