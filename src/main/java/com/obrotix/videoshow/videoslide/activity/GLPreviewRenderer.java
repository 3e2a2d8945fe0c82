/*
 * OpenGL ES 1.x renderer for the editor preview. onSurfaceCreated sets the clear color and depth
 * state, onSurfaceChanged sets a pixel-sized 2D projection and makes a new GlHelper, and
 * onDrawFrame draws each frame. The first frame after a surface change draws only the background.
 * Later frames branch on mUpdateMode: 3 skips one frame, 0 looks up the clip's text entity for the
 * current timestamp, and 1 logs a forced update and then drops back to 0. The drawing flag marks a
 * frame in progress, and GLPreviewView exposes it.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import graphics.gl.GlDefaults;
import graphics.gl.GlHelper;
import graphics.gl.GlUtil;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.TextEntity;

public class GLPreviewRenderer implements GLSurfaceView.Renderer {
    GlHelper glHelper;
    public static int[] colorTable = new int[]{-1, -1206377, -1546393, -2014654, -1835008, -6351338, -9306112, -1347, -1055115, -1910962, -3687639, -5726956, -8752629, -9253539, -11152328, -15354862, -15431889, -13515134, -14440310, -16614047, -7087635, -10762524, -15357486, -13929274, -16102243, -15261761, -16249471, -4422931, -6073114, -8116524, -8844377, -1289595, -1299105, -3405508, -16777216, -2631721, -5658199, -8750470};
    private MediaClip clip;
    private TextEntity currentText;
    /**
     * Set to 1 when onDrawFrame starts and back to 0 on both of its exit paths; GLPreviewView
     * reads it and can also clear it.
     */
    public int drawing;
    private int frameIndex;
    /**
     * Chooses the path in onDrawFrame; values 3 and 1 are reset to 0 after one frame, and other
     * values persist.
     */
    private int mUpdateMode;
    private int mode;
    /**
     * Set by onSurfaceChanged so that the next frame draws only the background; onDrawFrame clears
     * it on that frame.
     */
    private boolean needsInit;
    private int offsetX;
    private int offsetY;
    private int screenHeight;
    private int screenWidth;
    private int screenX;
    private int screenY;
    private int textBottom;
    private int textLeft;
    private int textRight;
    private int textTop;
    private int timestamp;
    /**
     * Smallest power of two that is not below the view size, computed in onSurfaceChanged.
     */
    int textureHeight;
    int textureWidth;
    private int videoHeight;
    private int videoWidth;
    private int viewHeight;
    private int viewWidth;

    /**
     * Takes floor(log2 i) through natural logs and moves up one power if 2^log falls short. For
     * example, i=720 gives log 9 and 512<720, so the result is 1024. Any i of 1 or less returns 1.
     */
    private int nextPowerOfTwo(int i) {
        int log = (int) (Math.log((double) i) / Math.log(2.0d));
        return (1 << log) >= i ? 1 << log : 1 << (log + 1);
    }

    public void setTimestamp(int i) {
        this.timestamp = i;
    }

    public int[] getOffset() {
        return new int[]{this.offsetX, this.offsetY};
    }

    public int[] getCenterPosition() {
        // Integer division rounds down, so a screen 1081 wide gives a center x of 540.
        return new int[]{this.screenWidth / 2, this.screenHeight / 2};
    }

    public int[] getScreenRect() {
        // Array order is x, y, width, height.
        return new int[]{this.screenX, this.screenY, this.screenWidth, this.screenHeight};
    }

    public int[] getVideoSize() {
        return new int[]{this.videoWidth, this.videoHeight};
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Raised before any GL work, so readers see a frame in progress until one of the exits
        // below lowers it.
        this.drawing = 1;
        GlUtil.clearFrame(gl10);


        GlUtil.beginFrame(gl10);
        // The first frame after a surface change draws only the background and skips the text
        // logic.
        if (this.needsInit) {
            this.needsInit = false;
            this.glHelper.drawBackground(GlDefaults.BACKGROUND);
        } else {
            // Mode 3 ends the frame after the clear without drawing anything, and sets mode 0 for
            // the next frame.
            if (this.mUpdateMode == 3) {
                this.mUpdateMode = 0;
                GlUtil.endFrame(gl10);
                this.drawing = 0;
                return;
            }
            Logger.debug("VIDEOEDIT", "mUpdateMode " + this.mUpdateMode);
            if (this.mUpdateMode == 0) {
                // A negative timestamp is clamped to 0 before the text lookup.
                if (this.timestamp >= 0) {
                } else {
                    this.timestamp = 0;
                }
                // With no clip, currentText keeps whatever the last lookup found.
                if (this.clip != null) {
                    this.currentText = this.clip.findText(this.timestamp);
                }
            }
            if (this.currentText != null) {
                Logger.debug("onDrawFrame", "title:" + this.currentText.title + "Size:" + this.currentText.size + "," + this.currentText.start_time + "," + this.currentText.end_time);
                int color = this.currentText.color;
                // Non-positive text sizes are replaced with 50 by 30, and these are written back
                // into the TextEntity itself.
                if (this.currentText.text_width <= 0) {
                    this.currentText.text_width = 50;
                }
                if (this.currentText.text_height <= 0) {
                    this.currentText.text_height = 30;
                }


                // Mode 1 only logs; it reports whether the video size and the text box are both
                // positive but draws no text.
                if (this.mUpdateMode == 1) {
                    Logger.debug("VIDEOEDIT", "forceUpdate0 text title:" + this.currentText.title + "time:" + this.currentText.start_time + "-" + this.currentText.end_time);
                    Logger.debug("VIDEOEDIT", "forceUpdate0 text pngpath:" + this.currentText.png_path);
                    if (this.videoWidth <= 0 || this.videoHeight <= 0 || this.textRight - this.textLeft <= 0 || this.textBottom - this.textTop <= 0) {
                        Logger.debug("VIDEOEDIT", "abnormal position " + this.videoWidth + ":" + this.videoHeight + ":" + (this.textRight - this.textLeft) + ":" + (this.textBottom - this.textTop));
                    } else {
                        Logger.debug("VIDEOEDIT", "forceUpdate text title:" + this.currentText.title + "time:" + this.currentText.start_time + "-" + this.currentText.end_time);
                        Logger.debug("VIDEOEDIT", "forceUpdate text pngpath:" + this.currentText.png_path);
                    }
                    Logger.debug("VIDEOEDIT", "forceUpdate final size:" + this.currentText.size + "title:" + this.currentText.title + " pngpath:" + this.currentText.png_path);
                }
            } else {
                // The background is drawn only when no text entity is current.
                this.glHelper.drawBackground(GlDefaults.BACKGROUND);
            }
            // Mode 1 lasts a single frame; other values besides 3 are left unchanged.
            if (this.mUpdateMode == 1) {
                this.mUpdateMode = 0;
            }
        }

        GlUtil.endFrame(gl10);
        this.drawing = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        gl10.glViewport(0, 0, width, height);
        gl10.glMatrixMode(GL10.GL_PROJECTION);
        gl10.glLoadIdentity();
        // Top and bottom are swapped, so the origin is the top-left corner, y grows downward, and
        // one unit is one pixel.
        GLU.gluOrtho2D(gl10, 0.0f, (float) width, (float) height, 0.0f);
        gl10.glMatrixMode(GL10.GL_MODELVIEW);
        gl10.glLoadIdentity();
        // A new GlHelper is made for each surface change and bound to the GL instance passed in.
        this.glHelper = new GlHelper(gl10);
        this.frameIndex = 0;
        this.viewWidth = width;
        this.viewHeight = height;
        this.textureWidth = nextPowerOfTwo(this.viewWidth);
        this.textureHeight = nextPowerOfTwo(this.viewHeight);
        this.mode = 1;
        // Sends the next onDrawFrame down the background-only path.
        this.needsInit = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        // Opaque black clear color, with depth testing that lets equal depths pass.
        gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl10.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl10.glShadeModel(GL10.GL_SMOOTH);
        gl10.glClearDepthf(1.0f);
        gl10.glEnable(GL10.GL_DEPTH_TEST);
        gl10.glDepthFunc(GL10.GL_LEQUAL);
    }

}
