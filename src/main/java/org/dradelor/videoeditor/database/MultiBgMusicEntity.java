package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * One background music file handed to the exporter; musicFileIsACopy is set once the exporter
 * has copied the file to its temp folder and pointed musicPath at the copy.
 */
public class MultiBgMusicEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String musicPath;
    /**
     * False until the exporter has copied the file; while false, musicPath is the user's own file.
     */
    public boolean musicFileIsACopy = false;

    public MultiBgMusicEntity() {
    }

    public MultiBgMusicEntity(String musicPath) {
        this.musicPath = musicPath;
    }
}
