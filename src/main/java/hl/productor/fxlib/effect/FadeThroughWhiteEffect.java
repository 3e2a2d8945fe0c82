/*
 * Crossfades from slots[0] to slots[1] by way of white. The first frame washes out to white over
 * the first half of the duration, and the second frame emerges from white over the second half.
 * Each applyTime call sets the timing uniforms, binds both slots and draws one full-screen quad.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class FadeThroughWhiteEffect extends TimedEffect {
    ShaderProgram shader = null;
    QuadMesh quad = null;
    FxFrame texture = null;
    FxFrame spareTexture = null;
    
    public FadeThroughWhiteEffect() {
        super();
        currentIndex = 0;
        
        quad = new QuadMesh(2.0F, 2.0F);
        // The only difference from a black fade is midc=(1,1,1,1). At f=0.25 the first frame is
        // half whitened, at f=0.5 the else branch gives pure white, and at f=1 the second frame is
        // shown unchanged.
        shader = new ShaderProgram(
              "",
            		   "uniform int object_id;\n"
                      +"void main(){\n"
                         +"vec2 uv = hlf_texcoord;\n"
                         +"float f=time/duration;\n"
                         +"vec4 color = vec4(1, 1, 1, 1);\n"
                         +"vec4 color1=texture2D(hl_images[0], uv);\n"
                         +"vec4 color2=texture2D(hl_images[1], uv);\n"
                         +"vec4 midc=vec4(1,1,1,1);\n"
                         +"if(f<0.5){\n"
                         +"color=mix(color1,midc,f*2.0);\n"
                         +"}\n"
                         +"else{\n"
                         +"color=mix(midc,color2,(f-0.5)*2.0);\n"
                         +"}\n"
                         +"gl_FragColor = color;\n"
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
        // Passing endTime as the duration places the all-white point at time endTime/2.
        shader.setDuration(endTime);
        shader.setTime(time);
         
        // Both frames are bound; the second half of the fade reads hl_images[1].
        shader.bindTexture(0,slots[0]);
        shader.bindTexture(1,slots[1]);
        quad.draw();
        shader.release();
    }
}
