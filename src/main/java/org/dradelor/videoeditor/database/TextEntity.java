package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.List;

/**
 * A text shown over a clip. start_time and end_time are ms within the clip; offset_x and offset_y
 * are the centre of the text in preview pixels; color is an index into the colour table.
 * MediaClip.AddText creates it.
 */
public class TextEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int TextId;
    public String title;
    /** Image of the rendered text, used by the native export; also the tag of its screen token. */
    public String png_path;
    public List<String> texts;

    public float size;
    public float freeTextSize;
    public int color;
    public int font_type;
    public int hightLines;
    public int tempH;
    public boolean isRelText = false;
    /** True while the text still waits for its layout in the GL preview. */
    public boolean isNotOpgl = false;

    public int start_time;
    public int end_time;
    public float from_x;
    public float end_x;

    public int offset_x;
    public int offset_y;
    public int offset_topleft_x;
    public int offset_topleft_y;
    public float change_x;
    public float change_y;
    public float local_x;
    public float local_y;
    public float ratio_x;
    public float ratio_y;

    /** Rotation index of the video the text was placed on (0..3, times 90 degrees). */
    public float rotate;
    /** Rotation the user gave the text, in degrees. */
    public float rotate_rest;
    public float rotate_init;
    public float rotate_degrees;
    public float saverotate_degrees;
    public float scale_sx;
    public float scale_sy;
    public float[] matrix_value = new float[9];
    public float[] points;

    public int display_width;
    public int displaye_height;
    public int screen_width;
    public int screen_height;
    public int video_width;
    public int video_height;

    public int text_width;
    public int text_height;
    public int bmp_x;
    public int bmp_y;
    public int bmp_w;
    public int bmp_h;
    public float cellWidth;
    public float cellHeight;
    /** {left, top, right, bottom} of the text box. */
    public int[] border;

    public TextEntity() {
    }

    /**
     * Takes a new text box; the text width and height follow it.
     */
    public void setBorder(int[] border) {
        // The array is kept, not copied, so later writes into it change border but not text_width
        // and text_height.
        this.border = border;
        // A null or shorter array is still stored, but the width and height keep their old values.
        if (border != null && border.length >= 4) {
            // Example: {10, 20, 110, 60} gives width 100 and height 40.
            this.text_width = border[2] - border[0];
            this.text_height = border[3] - border[1];
        }
    }
}
