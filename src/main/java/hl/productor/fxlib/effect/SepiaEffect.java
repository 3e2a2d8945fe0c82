/*
 * Gives slots[0] a fixed sepia look. The shader first brightens the colour, then raises its
 * contrast, then lifts green and blue toward white, and finally multiplies by a warm tint. The
 * source alpha is kept. Time and duration are set as uniforms, but the output does not change over
 * the effect.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class SepiaEffect extends TimedEffect {
    ShaderProgram shader = null;
    QuadMesh quad = null;
    FxFrame texture = null;
    FxFrame spareTexture = null;
    
    public SepiaEffect() {
        super();
        currentIndex = 0;
        
        quad = new QuadMesh(2.0F, 2.0F);
        // For a gray 0.5 input, brightness(0.4724) uses scaled 0.2362 and gives 0.618.
        // contrast(0.3149) multiplies the offset from 0.5 by tan(1.3149*π/4)≈1.67, giving about
        // 0.697, and min caps results at 1. Green then becomes 0.736 and blue 0.867. The tint
        // yields roughly (0.684, 0.634, 0.595).
        shader = new ShaderProgram(
                "",
                		"uniform sampler2D hltex1;\n"
                        +"uniform sampler2D hltex2;\n"
                        +"vec3 brightness(vec3 color, float brightness) {\n"
                        +"float scaled = brightness / 2.0;\n"
                        +"if (scaled < 0.0) {\n"
                        +"return color * (1.0 + scaled);\n"
                        +"} else {\n"
                        +"return color + ((1.0 - color) * scaled);\n"
                        +"}\n"
                        +"}\n"
                        +"vec3 contrast(vec3 color, float contrast) {\n"
                        +"const float PI = 3.14159265;\n"
                        +"return min(vec3(1.0), ((color - 0.5) * (tan((contrast + 1.0) * PI / 4.0) ) + 0.5));\n"
                        +"}\n"
                        +"void main(){\n"
                        +"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"
                        +"vec4 color = vec4(1, 1, 1, 1);\n"
                        +"vec3 color1;\n"
                        +"color = texture2D(hl_images[0], uv);\n"
                        +"color1=color.rgb;\n"
                        +"color1 = brightness(color1, 0.4724);\n"
                        +"color1 = contrast(color1, 0.3149);\n"
                        +"color1.g = color1.g * 0.87 + 0.13;\n"
                        +"color1.b = color1.b * 0.439 + 0.561;\n"
                        +"color1 *= vec3(0.981, 0.862, 0.686);\n"
                        +"gl_FragColor = vec4(color1,color.a);\n"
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
       
         
        // Only unit 0 is bound, because the fragment code samples hl_images[0] alone.
        shader.bindTexture(0,slots[0]);
        quad.draw();
        shader.release();
    }
}
