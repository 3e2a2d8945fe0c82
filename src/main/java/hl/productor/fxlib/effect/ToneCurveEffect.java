/*
 * Recolours slots[0] through a per-channel tone curve stored as a lookup image in the app
 * resources. Each channel value indexes the lookup's bottom row and is replaced by that texel's
 * matching channel. The lookup is decoded and uploaded into its own FxFrame during the first
 * render whose upload succeeds. It is then recycled, with needsBitmap guarding the whole step.
 * Alpha passes through unchanged.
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

public class ToneCurveEffect extends TimedEffect {
    ShaderProgram shader = null;
    QuadMesh quad = null;
    FxFrame texture = null;
    FxFrame spareTexture = null;
    
    Bitmap bitmap = null;
    boolean needsBitmap = true;
    
    
    public ToneCurveEffect() {
        super();
        currentIndex = 0;
        
        quad = new QuadMesh(2.0F, 2.0F);
        // A red value of 0.5 samples the lookup at (0.5, 0.0) and keeps that texel's red. Green
        // and blue are looked up the same way and keep their own channels, so one texture holds
        // three independent curves in its y=0 row.
        shader = new ShaderProgram(
              "",
              	"uniform sampler2D hltex1;\n"
            		+"uniform sampler2D hltex2;\n"
                  +"void main(){\n"
                  +"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"
                  +"vec4 textureColor = vec4(1, 1, 1, 1);\n"
                  +"textureColor = texture2D(hl_images[0], uv);\n"
                  +"float redCurveValue = texture2D(hl_images[1], vec2(textureColor.r, 0.0)).r;\n"
                  +"float greenCurveValue = texture2D(hl_images[1], vec2(textureColor.g, 0.0)).g;\n"
                  +"float blueCurveValue = texture2D(hl_images[1], vec2(textureColor.b, 0.0)).b;\n"
                  +"gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n"
                  +"}\n"
        );
        texture = new FxFrame();
        spareTexture = new FxFrame();
        needsBitmap = true;
    }
    
    @Override
    public void bindResources(String name, String path) {
    }
    
	  @Override
	  protected void applyTime(float time) {
        shader.prepare();
        // Upload the curve lookup texture once, then free the bitmap
        if(needsBitmap) {
        	// A bitmap left from a failed upload is reused, so a retry does not decode the
        	// resource again.
        	if (bitmap == null) {
        		 bitmap = BitmapFactory.decodeResource(FourVideoApplication.getInstance().getResources(),
			                  R.drawable.tonecurve256);
            }
            // A failed upload leaves needsBitmap true, and the next frame tries again.
            if(texture.updateFromBitmap(bitmap, false)) {
                needsBitmap = false;
		            // The bitmap is released only after the pixels are in the texture, and the
		            // field is cleared so the recycled object is not touched later.
		            if(!bitmap.isRecycled()){
		                bitmap.recycle();
		                bitmap = null;
		            }
            }

        }
        shader.setDuration(endTime);
        shader.setTime(time);
        // The lookup is bound to unit 1 to match hl_images[1]. It is bound every frame, whether or
        // not the upload has succeeded yet.
        shader.bindTexture(1,texture);
        shader.bindTexture(0,slots[0]);
        quad.draw();
        shader.release();
	  }
}
