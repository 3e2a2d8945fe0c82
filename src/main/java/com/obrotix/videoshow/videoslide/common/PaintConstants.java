package com.obrotix.videoshow.videoslide.common;

/**
 * Shared values of the paint pad: the starting pen and eraser colour, and the painter modes that
 * PaintView and the size previews take. PEN_MODE and ERASER_MODE equal the painter types that
 * PaintView.setCurrentPainterType accepts.
 */
public class PaintConstants {
    /**
     * Opaque black in ARGB, with the alpha in the top byte.
     */
    public static final int DEFAULT_COLOR = 0xFF000000;
    public static final int PEN_MODE = 1;
    public static final int ERASER_MODE = 2;
}
