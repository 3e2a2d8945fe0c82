package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * One paint pad draft: the record file and the images it was saved as.
 */
public class PaintDraftEntity implements Serializable {
    /**
     * Under Java serialization, a changed number makes records written with the old one
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * On reading, this is replaced with the path the record was found at.
     */
    String paintDraftPath;
    int backgroundColor;
    /** A picture file, or "transparent" for none. */
    String backgroundPicturePath;
    String foregroundPicturePath;
    String thumbnailPicturePath;

    /**
     * Package-private, so only this package, such as PaintDraftHandler, fills the fields.
     */
    PaintDraftEntity() {
    }

    /** The draft's record file. */
    public String getPaintDraftPath() {
        return paintDraftPath;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundPicturePath() {
        return backgroundPicturePath;
    }

    public String getFroegroundPciturePath() {
        return foregroundPicturePath;
    }

    public String getThumbnailPciturePath() {
        return thumbnailPicturePath;
    }
}
