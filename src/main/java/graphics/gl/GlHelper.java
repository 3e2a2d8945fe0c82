package graphics.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws for the GL10 text preview on the surface it was made for.
 */
public class GlHelper {
    private final GL10 gl;

    public GlHelper(GL10 gl) {
        this.gl = gl;
    }

    /** Fills the whole surface with an ARGB colour. */
    public void drawBackground(int argb) {
        // The ARGB int keeps alpha in the top byte, but glClearColor takes red, green, blue, alpha
        // as 0..1. Example: 0xFF000000 gives (0, 0, 0, 1).
        gl.glClearColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f,
                ((argb >>> 24) & 0xFF) / 255f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
