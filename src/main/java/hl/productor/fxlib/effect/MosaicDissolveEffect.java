/*
 * Dissolves from slots[0] to slots[1] using a mask image from the app resources as a per-pixel
 * switch time. A pixel shows the second frame once the mask's red value at that point falls below
 * time/duration. The mask is decoded and uploaded into its own FxFrame on the first render whose
 * upload succeeds. After that the bitmap is recycled and flag prevents reloading. The mask is
 * stretched over the whole target, with only its y axis flipped.
 */
package hl.productor.fxlib.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class MosaicDissolveEffect extends TimedEffect {
    QuadMesh quad = null;
    ShaderProgram shader = null;
    FxFrame texture = null;
    Bitmap bitmap = null;
    boolean flag = true;
    
    public MosaicDissolveEffect() {
        super();
        quad = new QuadMesh(2.0F, 2.0F);
        // The test d<t is strict, so at time 0 every pixel still shows slots[0], and a mask texel
        // of 0.6 switches at 60% of the duration. Where the mask is 1, the pixel changes only once
        // t exceeds 1.
        shader = new ShaderProgram(
                "",
                        "void main(){\n"
                        +"float t=time;\n"
                        +"t=t/duration;\n"
                        +"vec2 uv1=hlf_texcoord;\n"
                        +"vec2 muv=vec2(uv1.x,1.0-uv1.y);\n"
                        +"vec4 color1=texture2D(hl_images[0],uv1);\n"
                        +"vec4 color2=texture2D(hl_images[1],uv1);\n"
                        +"float d=texture2D(hl_images[2],muv).x;\n"
                        +"vec4 color=vec4(0,0,0,1);\n"
                        +"if(d<t)\n"
                        +"color=color2;\n"
                        +"else\n"
                        +"color=color1;\n"
                        +"gl_FragColor=color;\n"
                        +"}\n"
                );
        texture = new FxFrame();
    }
    
    @Override
    public void bindResources(String name, String path) {
    }
    
    
    @Override
    protected void applyTime(float time) {
        shader.prepare();
        // Upload the mosaic mask texture once, then free the bitmap
        if (flag) {
            // A bitmap that failed to upload is kept, so a retry on the next frame skips decoding.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(FourVideoApplication.getInstance().getResources(),
                        R.drawable.mosaics_baiyechuang);
            }
            // On failure flag stays true and the upload is retried on the next call.
            if (texture.updateFromBitmap(bitmap, false)) {
                flag = false;
                // Recycling happens only after a successful upload, and the field is nulled so the
                // recycled bitmap is never passed to updateFromBitmap.
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            
        }
        shader.prepare();
        shader.setDuration(endTime);
        shader.setTime(time);
      
      
        shader.bindTexture(0,slots[0]);
        shader.bindTexture(1,slots[1]);
        // The mask goes to unit 2 to match hl_images[2]. The outgoing and incoming frames sit in
        // units 0 and 1.
        shader.bindTexture(2,texture);
        quad.draw();
        shader.release();
        
    }
    
}
