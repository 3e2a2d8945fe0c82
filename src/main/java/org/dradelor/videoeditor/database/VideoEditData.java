package org.dradelor.videoeditor.database;

/**
 * Constants shared by the editor, the project model and the export code.
 */
public class VideoEditData {
    /** MediaClip.mediaType of a video clip. */
    public static final int VIDEO_TYPE = 0;
    /** MediaClip.mediaType of an image (slide) clip. */
    public static final int IMAGE_TYPE = 1;

    /** Most input files one merge job takes. */
    public static final int MAX_MERGE_VIDEO_NUM = 10;

    /** Most clips one project holds; MediaDatabase.addClip answers 4 beyond it. */
    public static final int MAX_CLIP_NUM = 100;

    /**
     * Largest video frame, in pixels, that MediaDatabase.addClip takes (3840x2160); a larger one
     * answers 1 (too big).
     */
    public static final int MAX_VIDEO_PIXELS = 3840 * 2160;

    /** Length of a new image clip in ms. */
    public static final int DEFAULT_IMAGE_DURATION = 2000;

    /**
     * Export sizes {short side, long side}, indexed by MediaDatabase.getOutputQuality().
     */
    public static int[][] outputSizeByQuality = {
            {240, 320},
            {480, 640},
            {720, 1280}
    };
}
