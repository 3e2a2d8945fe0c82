package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * A sticker shown over a clip: a downloaded image (path) or a built-in emoji (resId > 0, resName
 * its code). startTime and endTime are seconds within the clip; stickerPosX and stickerPosY are
 * its centre in preview pixels.
 */
public class FxStickerEntity implements Serializable {
    /**
     * Fixed so serialized drafts still load; changing it makes stickers already stored fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String path;
    public int resId;
    public String resName;

    public float startTime;
    public float endTime;
    public float from_x;
    public float end_x;

    public float stickerPosX;
    public float stickerPosY;
    public float stickerWidth;
    public float stickerHeight;
    public float stickerInitWidth;
    public float stickerInitHeight;
    public float stickerRotation;
    public float stickerInitRotation;
    public float rotate_init;
    public float change_x;
    public float change_y;
    /**
     * Nine entries, one 3x3 matrix; a new sticker holds only zeros until values are copied in.
     */
    public float[] matrix_value = new float[9];
    /** {left, top, right, bottom} of the sticker box. */
    public int[] border = new int[4];

    public FxStickerEntity() {
    }
}
