/*
 * Darkens slots[0] toward its edges with a vignette that does not change over time. Each pixel's
 * distance from the centre, scaled by target_fix, drives a smoothstep blend toward black, and
 * alpha is kept.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class VignetteEffect extends TimedEffect {
    ShaderProgram shader = null;
    QuadMesh quad = null;
    FxFrame texture = null;
    FxFrame spareTexture = null;
    
    public VignetteEffect() {
        super();
        currentIndex = 0;
        
        quad = new QuadMesh(2.0F, 2.0F);
        // With target_fix (1,1), the centre is (0.5,0.5) and darkening ramps from distance 0.3 to
        // 0.8. A corner at about 0.707 gives x=(0.707-0.3)/0.5≈0.81 and smoothstep≈0.91, so its
        // colour keeps only about 9% of its value.
        shader = new ShaderProgram(
                "",
                		"uniform sampler2D hltex1;\n"
                  		+"uniform sampler2D hltex2;\n"
                        +"void main(){\n"
                        +"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"
                        +"vec4 color = vec4(1, 1, 1, 1);\n"
                        +"color = texture2D(hl_images[0], uv);\n"
                        +"float d = distance(hlf_texcoord, vec2(0.5*target_fix.x,0.5*target_fix.y));\n"
                        +"float percent = smoothstep(0.15*(target_fix.x + target_fix.y), 0.4*(target_fix.x + target_fix.y), d);\n"
                        +"gl_FragColor.rgb = vec3(mix(color.r,0.0,percent), mix(color.g,0.0,percent),mix(color.b,0.0,percent));\n"
                        +"gl_FragColor.a = color.a;\n"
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
