/*
 * Overlays a caller-supplied bitmap on the current frame. The bitmap is uploaded into an FxFrame,
 * and the shader mixes it over slots[0] using the overlay's own alpha. setBitmap and loadBitmap
 * only store the bitmap and set dirty. The actual upload happens inside applyTime through
 * updateTexture, on the rendering path. Time plays no part in the output.
 */
package hl.productor.fxlib.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class BitmapBlendEffect extends TimedEffect {
    Bitmap bitmap = null;
    Canvas canvas = null;
    Rect bounds = null;
    float offset = 0;
    String label = "\u00fb\ufffd\ufffd\ufffd\ufffd\u013b";
    FxFrame texture = null;
    QuadMesh quad = null;
    ShaderProgram shader = null;
    boolean dirty = false;
    
    public BitmapBlendEffect() {
        super();
        // The canvas below wraps this first 800x600 bitmap only. setBitmap and loadBitmap replace
        // the field but do not rebind the canvas.
        this.bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        this.quad = new QuadMesh(2.0F, 2.0F);
        // The overlay's alpha is the mix weight, so an overlay pixel with alpha 0.25 yields 75%
        // frame colour and 25% overlay colour.
        this.shader = new ShaderProgram(
                "",
                        "void main(){\n"
                        +"vec2 uv=hlf_texcoord.xy;\n"
                        +"vec2 uv2=vec2(uv.x,uv.y);\n"
                        +"vec4 c1=texture2D(hl_images[0],uv);\n"
                        +"vec4 c2=texture2D(hl_images[1],uv2);\n"
                        +"vec4 c=mix(c1,c2,c2.a);\n"
                        +"gl_FragColor=c;\n"
                        +"}\n"
                );
        this.canvas = new Canvas(this.bitmap);
        this.texture = new FxFrame();
        // slots[1] is set to the overlay texture, but applyTime binds the texture field directly
        // to unit 1.
        this.slots[1] = this.texture;
    }
    
    // Uploads a changed bitmap; stays dirty until the upload succeeds
    void updateTexture() {
        if (dirty) {
            if (!this.texture.updateFromBitmap(this.bitmap, false))
                dirty = true;
            else
                dirty = false;
        }
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        dirty = true;
    }
    
    public void loadBitmap(String path) {
        // decodeFile returns null when the file cannot be decoded, and dirty is set either way.
        bitmap = BitmapFactory.decodeFile(path);
        dirty = true;
    }
    
    @Override
    public void bindResources(String name, String path) {
        
    }

    @Override
    protected void applyTime(float time) {
        // The upload runs before prepare, so a bitmap changed since the last frame appears in this
        // same frame.
        updateTexture();
        shader.prepare();
        shader.bindTexture(0, slots[0]);
        shader.bindTexture(1, texture);
        quad.draw();
        shader.release();
    }
}
