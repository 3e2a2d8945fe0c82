package hl.productor.fxlib.effect;

import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

/**
 * The preset colour look of the "lookup" filter: a soft S-curve for contrast, then a warm tint
 * (red up, blue down). Works on slot 0 only.
 */
public class PresetFilterEffect extends TimedEffect {
    ShaderProgram shader = null;
    QuadMesh quad = null;

    public PresetFilterEffect() {
        super();
        quad = new QuadMesh(2.0F, 2.0F);
        // s is the smoothstep curve 3c²−2c³, and mixing it half with the input softens it.
        // Example: 0.25 gives s 0.156 and g 0.203, then red ×1.08 is 0.219. The clamp is needed
        // because red can pass 1.
        shader = new ShaderProgram(
                "",
                "void main(){\n"
                        + "vec2 uv=hlf_texcoord.xy;\n"
                        + "vec4 c=texture2D(hl_images[0],uv);\n"
                        + "vec3 s=c.rgb*c.rgb*(3.0-2.0*c.rgb);\n"
                        + "vec3 g=mix(c.rgb,s,0.5)*vec3(1.08,1.0,0.90);\n"
                        + "gl_FragColor=vec4(clamp(g,0.0,1.0),c.a);\n"
                        + "}\n");
    }

    /**
     * This effect has no parameters, so every binding is ignored.
     */
    @Override
    public void bindResources(String name, String value) {
    }

    @Override
    protected void applyTime(float time) {
        // prepare must come before the texture binding and release after the draw.
        shader.prepare();
        shader.bindTexture(0, slots[0]);
        quad.draw();
        shader.release();
    }
}
