/*
 * Renders slots[0] in grayscale by averaging its three colour channels. The result is opaque and
 * stays the same for the whole duration.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class GrayscaleEffect extends TimedEffect {
    ShaderProgram shader = null;
    QuadMesh quad = null;
    FxFrame texture = null;
    FxFrame spareTexture = null;
    
    public GrayscaleEffect() {
        super();
        currentIndex = 0;
        
        quad = new QuadMesh(2.0F, 2.0F);
        // All three channels are weighted equally at 0.333, so pure red (1,0,0) becomes gray 0.333
        // and white becomes 0.999. Alpha is replaced by 1, which drops any transparency in the
        // source.
        shader = new ShaderProgram(
                "",
                		"uniform sampler2D hltex1;\n"
                  		+"uniform sampler2D hltex2;\n"
                        +"void main(){\n"
                        +"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"
                        +"vec4 color=texture2D(hl_images[0],uv);\n"
                        +"float l=(color.x+color.y+color.z)*float(0.333);\n"
                        +"gl_FragColor=vec4(l,l,l,1);\n"
                        +"}\n"
                );
        texture = new FxFrame();
        spareTexture = new FxFrame();
    }
    
    @Override
    public void bindResources(String name, String path) {

    }
    
    @Override
    protected void applyTime(float time) {
        shader.prepare();
        shader.setDuration(endTime);
        shader.setTime(time);
      
         
        shader.bindTexture(0,slots[0]);
        quad.draw();
        shader.release();
    }
}
