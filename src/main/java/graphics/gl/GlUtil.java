package graphics.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Frame steps of the GL10 text preview, whose projection maps pixels with the origin at the top
 * left.
 */
public class GlUtil {

    /** Clears colour and depth to transparent black. */
    public static void clearFrame(GL10 gl) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    /** Sets the state for flat 2D drawing in the model-view matrix. */
    public static void beginFrame(GL10 gl) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Must be matched by the pop in endFrame, or the model-view stack grows every frame.
        gl.glPushMatrix();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        // Source-over blending weighted by the source alpha.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /** Undoes beginFrame. */
    public static void endFrame(GL10 gl) {
        gl.glDisable(GL10.GL_BLEND);
        // Selects model-view again, since the mode may have changed since beginFrame.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }
}
