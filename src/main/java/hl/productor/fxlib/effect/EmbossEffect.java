/*
 * Applies a fixed relief filter to slots[0]. The shader averages four neighbours offset by 0.01 in
 * texture space, subtracts the centre sample and amplifies the difference. The output is opaque
 * and mostly dark.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class EmbossEffect extends TimedEffect {
    QuadMesh quad=new QuadMesh(2.0F, 2.0F);
    ShaderProgram shader=null;
    public EmbossEffect() {
        super();
        // In a flat region the neighbour average equals the centre, so the difference is 0 and
        // each channel becomes (0-0.005)*5+0.05=0.025. Edges brighten or darken around that level.
        // Alpha is forced to 1.
        shader = new ShaderProgram(
            "",
                "void main(){\n"
                +"float f=float(0.01);vec2 p[4];\n"
                +"p[0]=vec2(0,f);p[1]=vec2(f,0);p[2]=vec2(0,-f);p[3]=vec2(-f,0);\n"
                +"vec4 colors=vec4(0,0,0,0);for(int i=0;i<4;i++){\n"
                +"vec2 uv=hlf_texcoord+p[i];\n"
                +"colors+=texture2D(hl_images[0],uv);\n"
                +"}\n"
                +"vec4 color=texture2D(hl_images[0],hlf_texcoord);\n"
                +"color=(colors*float(0.25)-color);\n"
                +"color=vec4((color.xyz-float(0.005))*float(5)+float(0.05),1);\n"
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
        // Sampling uses the same uv orientation for slot 0 frames as the uv used by
        // other effects.
        shader.bindTexture(0, slots[0]);
        shader.setDuration(endTime);
        shader.setTime(time);
        quad.draw();
        shader.release();
    }
}
