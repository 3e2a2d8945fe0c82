package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * One draft of the draft box: the project and the file it is kept in.
 */
public class DraftBoxEntity implements Serializable {
    /**
     * Drafts are read with Java serialization. Changing this makes earlier draft files unreadable,
     * and readObject then returns null for them.
     */
    private static final long serialVersionUID = 1L;

    /** True once the draft's transitions are kept in MediaClip.fxTransEntityNew. */
    public boolean isNotMixFx = true;

    /**
     * Replaced with the location the file was actually read from.
     */
    String path;
    /** When the draft was begun, ms. */
    long time;
    /** When the draft was last saved, ms. */
    long showtime;
    /**
     * Serialized with the entity, so MediaDatabase and everything it holds must be Serializable,
     * or the write fails.
     */
    MediaDatabase previewProjectDatabase;

    DraftBoxEntity(String path, long time) {
        this.path = path;
        this.time = time;
        // showtime starts equal to time until the first save.
        this.showtime = time;
    }

    /** The draft's file. */
    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public long getShowtime() {
        return showtime;
    }

    public MediaDatabase getPreviewProjectDatabase() {
        return previewProjectDatabase;
    }
}
