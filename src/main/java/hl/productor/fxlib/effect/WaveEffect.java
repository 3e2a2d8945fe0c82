/*
 * Distorts slots[0] with a sine wave that moves over time. Each column's sampling y is flipped and
 * offset by 0.15*sin(time+3x), and any sample pushed outside 0..1 becomes opaque black.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class WaveEffect extends TimedEffect {
    QuadMesh quad=new QuadMesh(2.0F, 2.0F);
    ShaderProgram shader=null;
    public WaveEffect() {
        super();
        
        // The raw time is used, not time/duration, so the wave advances one radian per time unit.
        // At time 0, column x=0.5 is offset by 0.15*sin(1.5)≈0.15.
        shader = new ShaderProgram(
            "",
                "void main(){\n"
                +"float p=float(0.01);"
                +"float v=sin(time+hlf_texcoord.x*float(3))*float(0.15);\n"
                +"vec2 uv=vec2(hlf_texcoord.x,(float(1)-hlf_texcoord.y)+v);\n"
                +"vec4 color=texture2D(hl_images[0],uv);\n"
                +"if(uv.y>float(1)||uv.y<float(0))color=vec4(0,0,0,1);"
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
        
        shader.bindTexture(0, slots[0]);
        shader.setDuration(endTime);
        shader.setTime(time);
        quad.draw();
        shader.release();
    }
}
