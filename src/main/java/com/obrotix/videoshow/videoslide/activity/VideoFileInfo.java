/*
 * Serializable record of a video file's path, title, last time and size.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.io.Serializable;

public class VideoFileInfo implements Serializable {
    /**
     * Fixed at 1 so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public String path;
    public String title;
    public long lasttime = 0;
    public long fileSize = 0;

}
