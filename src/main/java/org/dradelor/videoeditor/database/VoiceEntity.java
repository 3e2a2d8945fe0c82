package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * A voice recorded over a clip. starttime and endtime are ms within the clip; gVideoStartTime and
 * gVideoEndTime are seconds on the whole timeline.
 */
public class VoiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public int starttime = 0;
    public int endtime = 0;
    /**
     * Seconds, unlike starttime and endtime in ms, so mixing the two is off by a factor of 1000.
     */
    public float gVideoStartTime = 0f;
    public float gVideoEndTime = 0f;

    public VoiceEntity() {
    }
}
