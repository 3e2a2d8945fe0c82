package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * The background music of a project. Times are in ms; the track is untrimmed when
 * duration == end_time - start_time.
 */
public class SoundEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int soundId = 0;
    public String name;
    /** The file that is played. */
    public String path;
    /** The file the user picked; drafts restore path from it. */
    public String local_path;
    public int start_time = 0;
    /**
     * Example: start 2000, end 7000 and duration 5000 is untrimmed; the same times with duration
     * 180000 are a 5 s cut of a longer file.
     */
    public int end_time = 0;
    public int duration = 0;
    public boolean isLoop = false;
    /** Video volume in the mix, 0..100. */
    public int musicset_video = 50;

    public SoundEntity() {
    }
}
