package graphics.gl;

/**
 * Default colours of the GL10 text preview.
 */
public class GlDefaults {
    /** Opaque black, as ARGB. */
    public static final int BACKGROUND = 0xFF000000;
}
