/*
 * Keeps a GL texture that holds one rendered frame and draws into it from several sources:
 * bitmaps, RGB565 byte buffers, external video textures or another frame. Each source is scaled,
 * rotated by a degree value and optionally mirrored, and then allocTexture copies the whole
 * viewport back into the texture. The draw methods share the scratch matrices and corner arrays
 * and the width, height, rotation and flag fields, and each reads the viewport size from GLState,
 * so they need a current GL context whose framebuffer is the drawing target. A frame built with no
 * argument registers itself with InitRegistry and only gets a texture id when initialize calls
 * createTexture; the int constructor wraps an existing id and reports itself initialized at once.
 * The static checkFormat, loadFormat and saveFormat pick the glReadPixels format and type shared
 * by all frames, which reallocBuffer uses to size the read buffer and readPixels uses to fill it.
 */
package hl.productor.fxlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.RuntimeInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FxFrame implements Initializable {

    // 1 = RGB565, 2 = RGBA8888, 3 = RGB888
    public static int pixelFormat = 1;
    /**
     * These defaults match pixelFormat 1 and the fallbacks in loadFormat; checkFormat or
     * loadFormat overwrite them, and readPixels passes them to glReadPixels.
     */
    public static int readFormat = GLES20.GL_RGB;
    public static int readType = GLES20.GL_UNSIGNED_SHORT_5_6_5;
    /**
     * Target of readPixels, filled either by reallocBuffer or by setBuffer; while it is null,
     * readPixels throws NullPointerException.
     */
    ByteBuffer buffer = null;
    /**
     * A negative id means no texture has been generated yet, so isValid returns false and
     * updateFromBuffer and updateFromBitmap upload nothing and return false.
     */
    int textureId = -1;
    Bitmap bitmap = null;
    /**
     * When true and software encoding is forced, createTexture paints a labelled white placeholder
     * into the bitmap before uploading it.
     */
    boolean drawPlaceholder = true;
    boolean external = false;
    boolean created = false;
    int width = 0;
    int height = 0;
    /**
     * Held in degrees: the shaders and computeBoundScale get it through toRadians, while
     * drawBitmap and uploadBuffer pass it straight to Matrix.rotateM.
     */
    float rotation = 0;
    /**
     * When false, renderFrame and drawWithMatrix skip the fit-to-viewport step and use the raw
     * width and height as the quad extents.
     */
    boolean keepAspect = true;
    /**
     * Set by renderFrame and drawWithMatrix and cleared by updateFromBuffer and updateFromBitmap;
     * renderFrame returns at once while it is true, so one upload is drawn at most once.
     */
    boolean drawn = false;
    boolean flipH = false;
    /**
     * The single quad drawn by every program in this class; each draw method positions it through
     * uniforms or a matrix.
     */
    QuadMesh quad = new QuadMesh(2.0F, 2.0F);
    ShaderProgram aspectProgram = null;
    ShaderProgram transformProgram = null;
    ShaderProgram plainProgram = null;
    ShaderProgram videoProgram = null;
    int lastWidth = 0;
    int lastHeight = 0;
    /**
     * Drawn as a background with copyProgram before the frame's own image in renderFrame and
     * drawWithMatrix.
     */
    FxFrame parentFrame = null;
    /**
     * Scratch matrices overwritten by each drawBitmap, drawOverlay and uploadBuffer call, so their
     * contents only mean something during that call.
     */
    float[] mvpMatrix = new float[16];
    float[] orthoMatrix = new float[16];
    float[] modelMatrix = new float[16];
    /**
     * Used as the 4-vector (w, h, 0, 0); the zero fourth component makes multiplyMV apply only the
     * rotation part of the model matrix.
     */
    float[] corners = new float[4];
    float[] rotatedCorners = new float[4];
    float[] translatedCorners = new float[4];
    /**
     * Vertex stage for renderFrame: it multiplies the quad position by aspect_width and
     * aspect_height, rotates it by rot radians, divides by hl_target_size, then applies
     * bound_scale. With flipH equal to 1, the final x is negated, which mirrors the image about
     * the vertical centre line; texture coordinates pass through unchanged.
     */
    String vertexSource = "" +
                                  "uniform int flipH;\n" +
                                  "uniform float aspect_width;\n" +
                                  "uniform float aspect_height;\n" +
                                  "uniform float rot;\n" +
                                  "uniform float bound_scale;\n" +
                                  "vec2 rotate(vec2 pos,float r){\n" +
                                  "vec2 tuv=vec2(0,0);\n" +
                                  "float cs=cos(r);\n" +
                                  "float si=sin(r);\n" +
                                  "\ttuv.x=pos.x*cs-pos.y*si;\n" +
                                  "\ttuv.y=pos.x*si+pos.y*cs;\n" +
                                  "return tuv;\n" +
                                  "}\n" +
                                  "void main(){\n" +
                                  "vec4 pos=vec4(hlv_position.xyz,1);\n" +
                                  "pos.x*=aspect_width;\n" +
                                  "pos.y*=aspect_height;\n" +
                                  "vec2 rxy=rotate(pos.xy,rot);\n" +
                                  "rxy.x/=hl_target_size.x;\n" +
                                  "rxy.y/=hl_target_size.y;\n" +
                                  "rxy*=bound_scale;\n" +
                                  "gl_Position=vec4(rxy.x,rxy.y,pos.z,1);\n" +
                                  "hlf_texcoord=hlv_texcoord;\n" +
                                  "if(flipH==1)gl_Position=vec4(-rxy.x,rxy.y,pos.z,1);\n" +
                                  "}\n";
    /**
     * Samples the first image with v replaced by 1 - v, so the texture is read upside down
     * relative to its coordinates.
     */
    String fragmentSource = "" +
                                    "void main(){\n" +
                                    "vec2 uv=hlf_texcoord;\n" +
                                    "uv.y=1.0-uv.y;"+
                                    "gl_FragColor=texture2D(hl_images[0],uv);\n" +
                                    "}\n";
    String fragmentSourceCopy = "" +
                                        "void main(){\n" +
                                        "vec2 uv=hlf_texcoord;\n" +
                                        "uv.y=1.0-uv.y;"+
                                        "gl_FragColor=texture2D(hl_images[0],uv);\n" +
                                        "}\n";
    /**
     * Paints parentFrame as the background layer; its fragment stage is the same flipped-v
     * sampling as fragmentSource.
     */
    ShaderProgram copyProgram = new ShaderProgram("", fragmentSourceCopy);

    public FxFrame() {
        super();
        // In software-encode mode, the frame gets a 128x128 read buffer sized for the current
        // pixelFormat and a 128x128 RGB565 bitmap that createTexture uploads later.
        if (FxConfig.forceSoftwareEncode) {
            width = 128;
            height = 128;
            reallocBuffer();
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            System.gc();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }

        // Registration happens before the programs are built; the texture itself only exists after
        // initialize runs createTexture.
        InitRegistry.register(this);
        aspectProgram = new ShaderProgram(vertexSource, fragmentSource);
        // transformProgram serves drawWithMatrix: flipH mirrors the u texture coordinate before
        // video_matrix transforms it, and the position path matches vertexSource.
        transformProgram = new ShaderProgram("" +
                                                     "uniform int flipH;\n" +
                                                     "uniform mat4 video_matrix; uniform float aspect_width;\n" +
                                                     "uniform float aspect_height;\n" +
                                                     "uniform float rot;\n" +
                                                     "uniform float bound_scale;\n" +
                                                     "vec2 rotate(vec2 pos,float r){\n" +
                                                     "vec2 tuv=vec2(0,0);\n" +
                                                     "float cs=cos(r);\n" +
                                                     "float si=sin(r);\n" +
                                                     "\ttuv.x=pos.x*cs-pos.y*si;\n" +
                                                     "\ttuv.y=pos.x*si+pos.y*cs;\n" +
                                                     "return tuv;\n" +
                                                     "}\n" +
                                                     "void main(){\n" +
                                                     "float uvx=hlv_texcoord.x;\n" +
                                                     "float uvy=hlv_texcoord.y;\n" +
                                                     "if(flipH==1)uvx=1.0-uvx;\n" +
                                                     "vec4 uv=vec4(uvx,uvy,0,1);\n" +
                                                     "uv=video_matrix*uv;hlf_texcoord=uv.xy;\n" +
                                                     "vec4 pos=vec4(hlv_position.xyz,1);\n" +
                                                     "pos.x*=aspect_width;\n" +
                                                     "pos.y*=aspect_height;\n" +
                                                     "vec2 rxy=rotate(pos.xy,rot);\n" +
                                                     "rxy.x/=hl_target_size.x;\n" +
                                                     "rxy.y/=hl_target_size.y;\n" +
                                                     "rxy*=bound_scale;\n" +
                                                     "gl_Position=vec4(rxy.x,rxy.y,pos.z,1);\n" +
                                                     "}\n", "");
        // Swaps in a fragment stage that samples a samplerExternalOES, so the frame passed to
        // drawWithMatrix must hold an external OES texture.
        transformProgram.setFragmentSource("#version 100\n" +
                                                 "#extension GL_OES_EGL_image_external : require\n" +
                                                 "precision mediump float;\n" +
                                                 "varying vec2 hlf_texcoord;\n" +
                                                 "uniform samplerExternalOES sTexture1;\n" +
                                                 "uniform mat4 texture_matrix;\n" +
                                                 "void main() {\n" +
                                                 "\tvec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                                 "  gl_FragColor = texture2D(sTexture1, uv);\n" +
                                                 "}\n");

        initPlainProgram();
        initVideoProgram();
    }

    /**
     * Wraps an existing texture id without generating one or registering for initialization.
     * created is set so isInitialized returns true at once. transformProgram, plainProgram and
     * videoProgram stay null here, so only paths that use aspectProgram or copyProgram apply to a
     * frame built this way.
     */
    public FxFrame(int textureId) {
        super();
        external = true;
        this.textureId = textureId;
        created = true;
        aspectProgram = new ShaderProgram(vertexSource, "");
    }

    /**
     * Measures which glReadPixels format/type is fastest on this device and
     * stores the result, unless a result was already stored.
     */
    public static void checkFormat() {
        // min_cost_time starts at 10000 ms, so a candidate is only taken if its ten reads finish
        // faster than that, faster than every earlier candidate and without a GL error.
        long cost_time, min_cost_time = 10000, error;
        RuntimeInfo.logRuntimeInfo("FxFrame CheckFormat before:");

        Context ctx = FourVideoApplication.getInstance()
                .getApplicationContext();

        // The benchmark only runs when no earlier result is stored in preferences; otherwise
        // loadFormat has already set the statics.
        if (!FxFrame.loadFormat(ctx)) {
            // Clearing to white gives the framebuffer defined content before it is read back.
            GLES20.glClearColor(1, 1, 1, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                                   | GLES20.GL_DEPTH_BUFFER_BIT);

            int w = 256;
            int h = 256;
            // Four bytes per pixel covers the largest candidate, RGBA, so the same 256x256 buffer
            // serves all three passes.
            int buffer_size = w * h * 4;

            ByteBuffer buffer = ByteBuffer.allocateDirect(buffer_size)
                                          .order(ByteOrder.nativeOrder());

            // Each pass rewinds the buffer so glReadPixels writes from its start.
            buffer.position(0);
            int loop = 10;
            long start_time = System.currentTimeMillis();

            for (int i = 0; i < loop; i++) {
                GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGB,
                                    GLES20.GL_UNSIGNED_BYTE, buffer);
            }

            cost_time = System.currentTimeMillis() - start_time;
            error = GLES20.glGetError();
            // The comparison is strict, so ties keep the earlier format: if RGB888 and RGB565 both
            // take 40 ms, RGB888 stays.
            if (cost_time < min_cost_time && error == 0) {
                min_cost_time = cost_time;
                readFormat = GLES20.GL_RGB;
                readType = GLES20.GL_UNSIGNED_BYTE;
                pixelFormat = 3;

                Logger.log("FxFrame", "Modify to:RGB888");
            }

            buffer.position(0);
            start_time = System.currentTimeMillis();
            for (int i = 0; i < loop; i++) {
                GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGB,
                                    GLES20.GL_UNSIGNED_SHORT_5_6_5, buffer);
            }

            cost_time = System.currentTimeMillis() - start_time;
            error = GLES20.glGetError();
            if (cost_time < min_cost_time && error == 0) {
                min_cost_time = cost_time;
                readFormat = GLES20.GL_RGB;
                readType = GLES20.GL_UNSIGNED_SHORT_5_6_5;
                pixelFormat = 1;
                Logger.log("FxFrame", "Modify to:RGB565");
            }

            buffer.position(0);
            start_time = System.currentTimeMillis();
            for (int i = 0; i < loop; i++) {
                GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA,
                                    GLES20.GL_UNSIGNED_BYTE, buffer);
            }
            cost_time = System.currentTimeMillis() - start_time;
            error = GLES20.glGetError();
            // As the last candidate, RGBA does not need to update min_cost_time.
            if (cost_time < min_cost_time && error == 0) {
                readFormat = GLES20.GL_RGBA;
                readType = GLES20.GL_UNSIGNED_BYTE;
                pixelFormat = 2;
                Logger.log("FxFrame", "Modify to:RGBA8888");
            }
            // The result is saved even when no candidate passed, in which case the values held
            // before the benchmark are stored; from then on loadFormat returns true and the
            // benchmark is skipped.
            saveFormat(FourVideoApplication.getInstance()
                                   .getApplicationContext(), readFormat, readType,
                       pixelFormat);
        }
        RuntimeInfo.logRuntimeInfo("FxFrame CheckFormat after:");
    }

    public static void saveFormat(Context ctx, int format, int type,
                                  int pixel_format) {
        SharedPreferences.Editor editor = ctx
                .getSharedPreferences("openglcheck", Context.MODE_PRIVATE)
                .edit();
        // check_flag is what loadFormat tests before trusting the three stored integers.
        editor.putBoolean("check_flag", true);
        editor.putInt("check_read_format", format);
        editor.putInt("check_read_type", type);
        editor.putInt("check_pixel_format", pixel_format);
        // commit writes synchronously, so the result is on disk when checkFormat returns.
        editor.commit();
    }

    /**
     * Returns false and leaves the statics untouched when nothing has been stored; otherwise it
     * copies the stored format, type and pixelFormat into the statics.
     */
    public static boolean loadFormat(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("openglcheck", Context.MODE_PRIVATE);
        boolean flag = prefs.getBoolean("check_flag", false);
        if (flag) {
            readFormat = prefs.getInt("check_read_format", GLES20.GL_RGB);
            readType = prefs.getInt("check_read_type", GLES20.GL_UNSIGNED_SHORT_5_6_5);
            pixelFormat = prefs.getInt("check_pixel_format", 1);
        }
        return flag;
    }

    private void initPlainProgram() {
        // The plain program serves drawBitmap and uploadBuffer: the caller's matrix places the
        // quad, depth is scaled by 0.001 first, and texture coordinates are used unflipped.
        plainProgram = new ShaderProgram("" +
                                                 "uniform mat4 matrix;\n" +
                                                 "void main(){\n" +
                                                 "vec4 pos=vec4(hlv_position.xyz,1);\n" +
                                                 "pos.z*=0.001;\n" +
                                                 "vec4 p=matrix*pos;\n" +
                                                 "gl_Position=p;\n" +
                                                 "hlf_texcoord=hlv_texcoord;\n" +
                                                 "}\n", "void main(){\n" +
                "vec2 uv=hlf_texcoord;\n" +
                "gl_FragColor=texture2D(hl_images[0],uv);\n" +
                "}\n");
    }

    private void initVideoProgram() {
        // The video program serves drawOverlay: v is flipped to 1 - v before video_matrix is
        // applied, positions go through the caller's matrix, and the fragment stage samples an
        // external OES texture.
        videoProgram = new ShaderProgram("" +
                                                 "uniform mat4 matrix;\n" +
                                                 "uniform mat4 video_matrix; void main(){\n" +
                                                 "vec4  uv=vec4(hlv_texcoord.x,1.0-hlv_texcoord.y,0.0,1.0);\n" +
                                                 "uv=video_matrix*uv;vec4 pos=vec4(hlv_position.xyz,1.0);\n" +
                                                 "vec4 tpos=matrix*pos;gl_Position=tpos;\n" +
                                                 "hlf_texcoord=uv.xy;\n" +
                                                 "}\n", "");
        videoProgram.setFragmentSource("#version 100\n" +
                                               "#extension GL_OES_EGL_image_external : require\n" +
                                               "precision mediump float;\n" +
                                               "varying vec2 hlf_texcoord;\n" +
                                               "uniform samplerExternalOES sTexture1;\n" +
                                               "uniform mat4 texture_matrix;\n" +
                                               "void main() {\n" +
                                               "\tvec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                               "  gl_FragColor = texture2D(sTexture1, uv);\n" +
                                               "}\n");
    }

    // Scale that fits the rotated quad of size w x h into maxWidth x maxHeight.
    float computeBoundScale(float w, float h, float maxWidth, float maxHeight) {
        // The corners sit at plus or minus w and h, and mw and mh collect the largest rotated x
        // and y. Because the box is symmetric, those maxima are its extents after rotation.
        TexCoord[] org = new TexCoord[]{new TexCoord(-1, -1), new TexCoord(
                1, -1), new TexCoord(1, 1), new TexCoord(-1, 1)};
        float mw = 0, mh = 0;
        // rotation is in degrees, so it is converted before taking cos and sin.
        float cs = (float) Math.cos(toRadians(rotation));
        float si = (float) Math.sin(toRadians(rotation));

        for (int i = 0; i < 4; i++) {
            TexCoord t = org[i];
            t.u *= w;
            t.v *= h;

            float rx = t.u * cs - t.v * si;
            float ry = t.u * si + t.v * cs;
            mw = Math.max(rx, mw);
            mh = Math.max(ry, mh);
        }

        // When both extents fit, the scale grows the shape along the axis with less free room.
        // Example: rotation 0, w=100, h=80, max 200x100 gives free room 100 and 20; 100 < 20 is
        // false, so the result is 200/100 = 2.
        if ((mw < maxWidth) && (mh < maxHeight)) {
            return (maxWidth - mw) < (maxHeight - mh) ? (maxHeight / mh)
                                                      : (maxWidth / mw);
        }

        // Otherwise the scale shrinks by the axis that overflows more. Example: rotation 90,
        // w=1280, h=720 in 1280x720 gives mw≈720 and mh≈1280; -560 > 560 is false, so the result
        // is 720/1280 = 0.5625.
        return (mw - maxWidth) > (mh - maxHeight) ? (maxWidth / mw)
                                                  : (maxHeight / mh);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Records w and h as the frame size, but always sizes the texture to the viewport.
     */
    public void allocTexture(int w, int h) {
        width = w;
        height = h;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB,
                            GLState.viewportWidth, GLState.viewportHeight, 0,
                            GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE,
                            null);
        // Copies the lower-left viewport-sized region of the current framebuffer into the texture,
        // so the texture ends up holding whatever was just drawn.
        GLES20.glCopyTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB,
                                0, 0, GLState.viewportWidth,
                                GLState.viewportHeight, 0);
    }

    public void setTextureId(int textureId, int w, int h) {
        this.textureId = textureId;
        width = w;
        height = h;
    }

    /**
     * Draws bmp rotated into the rectangle l,t,w,h of the viewport through this frame's own
     * texture, then stores the viewport in that texture.
     */
    public void drawBitmap(Bitmap bmp, int l, int t, int w, int h) {
        int vw = GLState.viewportWidth;
        int vh = GLState.viewportHeight;
        float w_tmp = bmp.getWidth();
        float h_tmp = bmp.getHeight();
        float tex_width, tex_height;

        corners[0] = w_tmp;
        corners[1] = h_tmp;
        corners[2] = 0;
        corners[3] = 0;
        float rot = rotation;

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.rotateM(modelMatrix, 0, rot, 0, 0, 1);

        Matrix.multiplyMV(rotatedCorners, 0, modelMatrix, 0, corners, 0);

        // Taking absolute values of the rotated (width, height) vector gives the drawn size.
        // Example: 400x300 at 90 degrees rotates to about (-300, 400), giving 300x400.
        tex_width = Math.abs(rotatedCorners[0]);
        tex_height = Math.abs(rotatedCorners[1]);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(orthoMatrix, 0);
        // The projection maps x from l to l+w and puts y=t at the top and y=t+h at the bottom, so
        // callers give the rectangle in top-down pixel coordinates.
        Matrix.orthoM(orthoMatrix, 0, l, l + w, t + h, t, -1000, 1000);
        // Matrix calls post-multiply, so a vertex is first rotated by -rot, then scaled by half
        // the extent, then translated by half the extent. A vertex at -1 or 1 therefore lands at 0
        // or the full extent from the rectangle's corner.
        Matrix.translateM(modelMatrix, 0, tex_width * 0.5f, tex_height * 0.5f,
                          0);
        Matrix.scaleM(modelMatrix, 0, tex_width * 0.5f, tex_height * 0.5f, 1);

        Matrix.rotateM(modelMatrix, 0, -rot, 0, 0, 1);

        // The bitmap must be in this texture before plainProgram samples it; draw=false stops
        // renderFrame from drawing it first.
        updateFromBitmap(bmp, false);

        Matrix.multiplyMM(mvpMatrix, 0, orthoMatrix, 0, modelMatrix, 0);

        plainProgram.prepare();
        plainProgram.bindTexture(0, this);

        plainProgram.setMatrix("matrix", mvpMatrix);
        quad.draw();
        plainProgram.release();

        // Runs after the draw, because the copy replaces the uploaded bitmap that the quad has
        // just sampled.
        allocTexture(vw, vh);
    }

    public void setParent(FxFrame parent) {
        parentFrame = parent;
    }

    /**
     * Draws an external video texture fitted and rotated into the viewport, with matrix applied to
     * its texture coordinates, then stores the result in this frame's texture.
     */
    public void drawWithMatrix(FxFrame frame, float[] matrix, int img_width,
                               int img_height) {
        width = img_width;
        height = img_height;

        // Marking the frame drawn stops a later renderFrame from drawing this frame's own texture
        // over the result.
        drawn = true;

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                               | GLES20.GL_DEPTH_BUFFER_BIT);

        if (parentFrame != null) {
            copyProgram.prepare();
            copyProgram.bindTexture(0, parentFrame);
            quad.draw();
            copyProgram.release();
        }

        int vw = GLState.viewportWidth;
        int vh = GLState.viewportHeight;

        lastWidth = vw;
        lastHeight = vh;

        // Fits to the viewport width first and falls back to height on overflow. Example:
        // 1080x1920 in 1280x720 gives scaleX≈1.185 and height≈2275 > 720, so scaleY=0.375 and the
        // size becomes 405x720.
        final float scaleX = (float) vw / width;
        float scaled_w = vw;
        float scaled_h = scaleX * height;

        if (scaled_h > vh) {
            final float scaleY = (float) vh / height;
            scaled_h = vh;
            scaled_w = scaleY * width;
        }

        if (!keepAspect) {
            scaled_w = width;
            scaled_h = height;
        }

        // bound_scale then grows or shrinks the rotated quad to match the viewport; with rotation
        // 0 and a width-filling fit, mw equals vw and the result is 1.
        float bound_scale = computeBoundScale(scaled_w, scaled_h, vw, vh);

        transformProgram.prepare();
        transformProgram.setFloat("aspect_width", scaled_w);
        transformProgram.setFloat("aspect_height", scaled_h);
        transformProgram.setFloat("rot", toRadians(rotation));
        transformProgram.setFloat("bound_scale", bound_scale);

        transformProgram.setMatrix("video_matrix", matrix);

        transformProgram.bindTexture(0, frame);

        // The shader reads flipH as an int, so the boolean is passed as 1 or 0.
        if (flipH) {
            transformProgram.setInt("flipH", 1);
        } else {
            transformProgram.setInt("flipH", 0);
        }

        quad.draw();
        transformProgram.release();

        // Stores the composed viewport, background layer included, in this frame's texture.
        allocTexture(vw, vh);
    }

    /**
     * Draws frame's external texture at img_width x img_height, unrotated, inside the rectangle
     * l,t,w,h. Nothing is cleared first, so it lands over what the framebuffer already holds.
     */
    public void drawOverlay(FxFrame frame, float[] matrix, int img_width,
                            int img_height, int l, int t, int w, int h) {
        int vw = GLState.viewportWidth;
        int vh = GLState.viewportHeight;
        float w_tmp = img_width;
        float h_tmp = img_height;

        // A zero dimension returns before any GL call, leaving both the framebuffer and this
        // texture unchanged.
        if (w_tmp == 0 || h_tmp == 0)
            return;

        Matrix.setIdentityM(modelMatrix, 0);

        Matrix.setIdentityM(orthoMatrix, 0);
        Matrix.orthoM(orthoMatrix, 0, l, l + w, t + h, t, -1000, 1000);
        Matrix.translateM(modelMatrix, 0, w_tmp * 0.5f, h_tmp * 0.5f, 0);
        Matrix.scaleM(modelMatrix, 0, w_tmp * 0.5f, h_tmp * 0.5f, 1);

        Matrix.multiplyMM(mvpMatrix, 0, orthoMatrix, 0, modelMatrix, 0);

        videoProgram.prepare();
        videoProgram.setMatrix("matrix", mvpMatrix);
        videoProgram.setMatrix("video_matrix", matrix);

        videoProgram.bindTexture(0, frame);

        quad.draw();
        videoProgram.release();

        allocTexture(vw, vh);
    }

    /**
     * Lets a caller supply the buffer that readPixels fills; it must hold the bytes of the reads
     * it will receive.
     */
    public void setBuffer(ByteBuffer pixels) {
        buffer = pixels;
    }

    public void uploadBuffer(ByteBuffer pixels, int img_width, int img_height,
                             int l, int t, int w, int h) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Data is read as RGB565, two bytes per pixel, so pixels must hold at least
        // img_width*img_height*2 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB,
                            img_width, img_height, 0, GLES20.GL_RGB,
                            GLES20.GL_UNSIGNED_SHORT_5_6_5, pixels);
        int vw = GLState.viewportWidth;
        int vh = GLState.viewportHeight;
        float w_tmp = img_width;
        float h_tmp = img_height;
        float tex_width, tex_height;

        // This check comes after the upload, so a zero size still reaches glTexImage2D but draws
        // nothing.
        if (w_tmp == 0 || h_tmp == 0)
            return;

        // From here on, placement follows the same steps as drawBitmap, with the image size in
        // place of the bitmap size.
        float rot = rotation;
        corners[0] = w_tmp;
        corners[1] = h_tmp;
        corners[2] = 0;
        corners[3] = 0;

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.rotateM(modelMatrix, 0, rot, 0, 0, 1);

        Matrix.multiplyMV(rotatedCorners, 0, modelMatrix, 0, corners, 0);

        tex_width = Math.abs(rotatedCorners[0]);
        tex_height = Math.abs(rotatedCorners[1]);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(orthoMatrix, 0);
        Matrix.orthoM(orthoMatrix, 0, l, l + w, t + h, t, -1000, 1000);
        Matrix.translateM(modelMatrix, 0, tex_width * 0.5f, tex_height * 0.5f,
                          0);
        Matrix.scaleM(modelMatrix, 0, tex_width * 0.5f, tex_height * 0.5f, 1);

        Matrix.rotateM(modelMatrix, 0, -rot, 0, 0, 1);

        Matrix.multiplyMM(mvpMatrix, 0, orthoMatrix, 0, modelMatrix, 0);

        plainProgram.prepare();

        plainProgram.setMatrix("matrix", mvpMatrix);

        plainProgram.bindTexture(0, this);
        quad.draw();
        plainProgram.release();

        // The uploaded pixels are replaced by the composed viewport once the quad has been drawn.
        allocTexture(vw, vh);
    }

    /**
     * Uploads an RGB565 buffer into the texture and renders it at once through renderFrame. Width
     * and height are stored even when no texture exists and false is returned.
     */
    public boolean updateFromBuffer(int width, int height, ByteBuffer buffer) {
        boolean res = false;
        Logger.log("FxFrame", "updateFromBuffer id: " + textureId + "width = "
                + width + "height = " + height);
        this.width = width;
        this.height = height;

        if (textureId >= 0) {
            // Clearing drawn is what lets the renderFrame call below actually draw.
            drawn = false;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB,
                                width, height, 0, GLES20.GL_RGB,
                                GLES20.GL_UNSIGNED_SHORT_5_6_5, buffer);

            renderFrame();
            res = true;
        }

        return res;
    }

    public boolean updateFromBitmap(Bitmap bmp, boolean draw) {
        boolean res = false;
        Logger.log("FxFrame", "updateFromBitmap id:" + textureId);
        if (textureId >= 0) {
            drawn = false;
            // Only the reference is kept; the earlier bitmap is not recycled here.
            bitmap = bmp;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // uploadBitmap writes to whatever texture is bound, so the bind above must come first.
            uploadBitmap();

            width = bitmap.getWidth();
            height = bitmap.getHeight();

            if (draw)
                renderFrame();

            res = true;
        }

        return res;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Uses a float constant close to pi; for example, 90 degrees gives about 1.5708.
     */
    float toRadians(float deg) {
        return 3.1415925F * deg / 180.0f;
    }

    /**
     * Reads from the lower-left corner of the current framebuffer using the format chosen by
     * checkFormat or loadFormat. A buffer from reallocBuffer holds width*height pixels in that
     * format plus 128 spare bytes.
     */
    public void readPixels(int readWidth, int readHeight) {
        buffer.position(0);
        GLES20.glReadPixels(0, 0, readWidth, readHeight, readFormat, readType,
                            buffer);
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * judge if texture id is valid
     */
    public boolean isValid() {
        // Ids below zero mean createTexture has not run or glGenTextures returned nothing, and the
        // case is logged.
        if (textureId < 0) {
            Logger.log("FxFrame", "isInitId id:" + textureId);
            return false;
        }
        return true;
    }

    /**
     * Only the colour buffer is cleared. Width and height become 4, but allocTexture still copies
     * the whole cleared viewport into the texture.
     */
    public void clearFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        allocTexture(4, 4);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Sizes the buffer for width*height pixels at the current pixelFormat. Example: 128x128 in
     * RGB565 is 16384*2+128 = 32896 bytes; an unknown format falls back to 2 bytes per pixel.
     */
    protected void reallocBuffer() {
        int nWidth = width;
        int nHeight = height;

        int size = nWidth * nHeight;
        Logger.log("FxFrame", "ReallocBuffer size:" + size + " width:"
                + nWidth + " height:" + nHeight + " pixel_format:"
                + pixelFormat);
        RuntimeInfo.logRuntimeInfo("FxFrame ReallocBuffer before:");
        switch (pixelFormat) {
        case 1:
            size *= 2;
            break;
        case 2:
            size *= 4;
            break;
        case 3:
            size *= 3;
            break;
        default:
            size *= 2;
            break;
        }
        size += 128;
        buffer = null;
        // The new buffer is direct and in native order, as glReadPixels needs, and the old
        // reference is simply dropped.
        buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        buffer.clear();
        buffer.position(0);
        RuntimeInfo.logRuntimeInfo("FxFrame ReallocBuffer after:");
    }

    /**
     * Needs a current GL context; it is run through initialize for frames built with the
     * no-argument constructor.
     */
    protected void createTexture() {
        int[] textures = new int[1];

        textures[0] = -1;
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];

        // setTextureParams also binds the new id, which is the texture uploadBitmap then fills.
        setTextureParams();

        // Only software-encode frames have a bitmap at this point, so only they get an initial
        // upload.
        if (FxConfig.forceSoftwareEncode) {
            if (drawPlaceholder) {
                drawNullPlaceholder();
            }
            uploadBitmap();
        }

        created = true;
    }

    /**
     * Uploads the bitmap field to the texture currently bound to GL_TEXTURE_2D; the field must not
     * be null.
     */
    protected void uploadBitmap() {
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    protected void setTextureParams() {
        // Clamp-to-edge wrapping and linear filtering without mipmaps keep non-power-of-two
        // textures usable under OpenGL ES 2.0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                               GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                               GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                               GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                               GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    /**
     * Fills the whole bitmap white and writes a red label with the texture id, so an image that
     * never arrives is visible in the output.
     */
    protected void drawNullPlaceholder() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        int tmpwidth = bitmap.getWidth();
        int tmpheight = bitmap.getHeight();
        Rect srcRect = new Rect(0, 0, tmpwidth, tmpheight);
        String label = String.format("null image:%d", textureId);
        Rect rect = new Rect();

        Paint txtpaint = new Paint();
        txtpaint.setStyle(Paint.Style.FILL);
        txtpaint.setTypeface(Typeface.DEFAULT);
        txtpaint.setARGB(255, 255, 0, 0);
        txtpaint.setTextSize(16);
        txtpaint.getTextBounds(label, 0, label.length(), rect);
        float textWidth = rect.width() * 0.5f;
        float textHeight = rect.height() * 0.5f;
        // Centres the text box on the bitmap. Example: a 128-pixel-wide bitmap and an
        // 80-pixel-wide label give tx = 64 - 40 = 24.
        float tx = srcRect.width() * 0.5f - textWidth;
        float ty = srcRect.height() * 0.5f - textHeight;

        // The fill has to come first or it would paint over the label.
        canvas.drawPaint(paint);
        canvas.drawText(label, tx, ty, txtpaint);
    }

    /**
     * Draws this frame's own texture fitted, rotated and optionally mirrored into the viewport,
     * over parentFrame if one is set, then stores the result back in the same texture.
     */
    public void renderFrame() {
        if (drawn)
            return;
        drawn = true;

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                               | GLES20.GL_DEPTH_BUFFER_BIT);

        if (parentFrame != null) {
            copyProgram.prepare();
            copyProgram.bindTexture(0, parentFrame);
            quad.draw();
            copyProgram.release();
        }

        int vw = GLState.viewportWidth;
        int vh = GLState.viewportHeight;
        lastWidth = vw;
        lastHeight = vh;

        // Uses the same fit as drawWithMatrix, with the width and height set by the last upload.
        final float scaleX = (float) vw / width;
        float scaled_w = vw;
        float scaled_h = scaleX * height;

        if (scaled_h > vh) {
            final float scaleY = (float) vh / height;
            scaled_h = vh;
            scaled_w = scaleY * width;
        }

        if (!keepAspect) {
            scaled_w = width;
            scaled_h = height;
        }

        float bound_scale = computeBoundScale(scaled_w, scaled_h, vw, vh);

        aspectProgram.prepare();
        aspectProgram.setFloat("aspect_width", scaled_w);
        aspectProgram.setFloat("aspect_height", scaled_h);
        aspectProgram.setFloat("rot", toRadians(rotation));
        aspectProgram.setFloat("bound_scale", bound_scale);
        // The quad samples this texture before allocTexture below overwrites it, so the order of
        // draw and copy matters.
        aspectProgram.bindTexture(0, this);
        if (flipH) {
            aspectProgram.setInt("flipH", 1);
        } else {
            aspectProgram.setInt("flipH", 0);
        }
        quad.draw();
        aspectProgram.release();

        allocTexture(vw, vh);
    }

    @Override
    public void initialize() {
        // Creates the GL texture; called for registered frames, and needs a current GL context.
        createTexture();
        Logger.log("", "textid*****2:" + textureId);
    }

    @Override
    public boolean isInitialized() {
        // True after createTexture, and from the start for frames built around an existing texture
        // id.
        return created;
    }
}
