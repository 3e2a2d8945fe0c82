/*
 * Dissolves from slots[0] to slots[1] using a grayscale mask from the app resources as a per-pixel
 * switch time. A pixel shows the second frame once the mask's red value at that point falls below
 * time/duration. The mask is decoded and uploaded to its own FxFrame on the first render whose
 * upload succeeds. After that the bitmap is recycled and flag stops any further loading. The mask
 * is sampled with y flipped and cropped to the target's aspect ratio, while both frames use the
 * plain coordinates.
 */
package hl.productor.fxlib.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class AspectMosaicDissolveEffect extends TimedEffect {
    QuadMesh quad = null;
    ShaderProgram shader = null;
    FxFrame texture = null;
    Bitmap bitmap = null;
    boolean flag = true;

    public AspectMosaicDissolveEffect() {
        super();
        quad = new QuadMesh(2.0F, 2.0F);
        // For a 1920x1080 target, width_divide_height is about 1.78, so muv.y 0.0 maps to
        // (0-0.5)/1.78+0.5≈0.22 and only the middle band of the mask is used. The test d<t is
        // strict: at time 0 no pixel switches, and a mask value of 0.3 switches at 30% of the
        // duration.
        shader = new ShaderProgram(
                "",
                        "varying vec2 screenPosition;\n"
                        +"void main(){\n"
                        +"float t=time;\n"
                        +"t=t/duration;\n"
                        +"vec2 uv1=hlf_texcoord;\n"
                        +"vec2 muv=vec2(uv1.x,1.0-uv1.y);\n"
                        +"float width_divide_height = hl_target_size.x / hl_target_size.y;\n"
                        +"if(width_divide_height < 1.0){"
                        +"muv.x = (muv.x - 0.5) * width_divide_height + 0.5; \n"
                        +"}else if(width_divide_height > 1.0){ \n"
                        +"muv.y = (muv.y - 0.5) / width_divide_height + 0.5; \n"
                        +"}"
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
        Logger.log("DissolveMosaic","DissolveMosaicsEffect OnRender begin!");
        // Upload the mosaic mask texture once, then free the bitmap
        if (flag) {
            // If an earlier upload failed, the decoded bitmap is still held here, so the next
            // frame retries the upload without decoding again.
            if (bitmap == null) {
                Logger.log("DissolveMosaic","DissolveMosaicsEffect load datamap begin!");
                bitmap = BitmapFactory.decodeResource(FourVideoApplication.getInstance().getResources(),
                        R.drawable.dissolve_mosaics_pic);
            }
            // A false result leaves flag set, so the upload is attempted again on the next render.
            if (texture.updateFromBitmap(bitmap, false)) {
                Logger.log("DissolveMosaic","DissolveMosaicsEffect updateFromBitmap success!");
                flag = false;
                // The bitmap is recycled only after a successful upload, and the field is cleared
                // so no recycled bitmap is reused.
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
        // Slot 2 carries the mask and matches hl_images[2] in the fragment code. The two frames
        // occupy slots 0 and 1.
        shader.bindTexture(2,texture);
        quad.draw();
        shader.release();

    }

}
