/*
 * A transition in which slots[0] slides away as its sampled y is shifted by time/duration.
 * slots[1] is shown, unshifted, wherever the shifted coordinate passes 1.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class SlideUpEffect extends TimedEffect {
    QuadMesh quad=null;
    ShaderProgram shader=null;
    public SlideUpEffect() {
        super();
        
        quad = new QuadMesh(2.0F, 2.0F);
        // At t=0.3, a pixel at texcoord y 0.8 samples slots[0] at y 1.1. Because that exceeds 1,
        // the pixel shows slots[1] at its own position. Pixels up to y 0.7 still show slots[0].
        shader = new ShaderProgram(
            "",
                "void main(){\n"
                  +"float t=time;\n"
                  +"t=t/duration;\n"
                  +"vec2 tuv1=hlf_texcoord;\n"
                  +"vec2 tuv2=hlf_texcoord;\n"
                  +"vec2 uv1=vec2(tuv1.x,tuv1.y+t);\n"
                  +"vec4 color1=texture2D(hl_images[0],uv1);\n"
                  +"vec4 color2=texture2D(hl_images[1],tuv2);\n"
                  +"vec4 color=color1;\n"
                  +"float c=float(1);\n"
                  +"if(uv1[1]>float(1))color=color2;\n"
                  +"gl_FragColor=color;\n"
            +"}\n"
           );
       
    }
    
    @Override
    public void bindResources(String name, String path) {

    }
    
    @Override
    protected void applyTime(float time) {
        shader.prepare();
        // Passing endTime as the duration makes the shift reach a full texture height when time
        // equals endTime.
        shader.setDuration(endTime);
        shader.setTime(time);
         
        shader.bindTexture(0,slots[0]);
        shader.bindTexture(1,slots[1]);
        quad.draw();
        shader.release();
    }
}
