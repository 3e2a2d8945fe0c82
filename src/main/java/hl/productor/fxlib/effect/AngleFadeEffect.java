/*
 * Renders an angular wipe from slots[0] to slots[1] over the effect's time span. A full-screen
 * quad is drawn with a shader that turns each pixel's offset from the centre into an angle,
 * normalises it to 0..1 and compares it with the elapsed fraction time/duration. Pixels whose
 * angle the sweep has passed show slots[1], pixels ahead of it show slots[0], and a narrow band
 * between them is blended. applyTime sets the uniforms and textures for each frame between
 * shader.prepare and shader.release.
 */
package hl.productor.fxlib.effect;

import android.graphics.Bitmap;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.FxRenderer;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class AngleFadeEffect extends TimedEffect {
    QuadMesh quad = null;
    ShaderProgram shader = null;
    FxFrame texture = null;
    Bitmap bitmap = null;
    boolean flag = true;

    public AngleFadeEffect() {
        super();

        // The vertex shader copies these positions straight into gl_Position, so the quad's 2x2
        // size is measured in clip-space units.
        quad = new QuadMesh(2.0F, 2.0F);
        // The vertex stage scales texture coordinates by target_fix and multiplies z by 0.001. The
        // fragment stage corrects for aspect before measuring the angle: with aspect 0.5, tex.x
        // 1.0 becomes (1.0-0.5)*0.5+0.5=0.75. The gap between the angle and time/duration is
        // multiplied by 144, so the blend band is 1/144 of a turn wide. A pixel 0.003 ahead of the
        // sweep gets weight 0.432 toward slots[0].
        shader = new ShaderProgram(
                "void main(){\n"
                        + "vec4 pos=vec4(hlv_position.xyz,1);\n"
                        + "pos.z*=0.001;\n"
                        + "float uvx=hlv_texcoord.x*target_fix.x;\n"
                        + "float uvy=hlv_texcoord.y*target_fix.y;\n"
                        + "gl_Position=pos;\n"
                        + "hlf_texcoord=vec2(uvx,uvy);\n"
                        + "}\n",
                "uniform float aspect;"
                        + "void main(){\n"
                        + "    vec2 uv = hlf_texcoord;\n"
                        + "    //用位移后的纹理坐标计算相应的角度\n"
                        + "    vec2 tex = uv;\n"
                        + "    if(aspect < 1.0)\n"
                        + "        tex.x = (tex.x - 0.5) * aspect + 0.5;\n"
                        + "    else\n"
                        + "        tex.y = (tex.y - 0.5) / aspect + 0.5;\n"
                        + "    tex = tex - 0.5;\n"
                        + "    //对角度进行变换，旋转180度\n"
                        + "    tex.x = tex.x * cos(3.14159) - tex.y * sin(3.14159);\n"
                        + "    tex.y = tex.x * sin(3.14159) + tex.y * cos(3.14159);\n"
                        + "    //计算相应的角度\n"
                        + "    float pix_angle = atan(tex.x, tex.y);\n"
                        + "    //将角度-pi~pi映射到0~1\n"
                        + "    float normal_angle = (pix_angle + 3.14159 ) / (2.0 * 3.14159);\n"
                        + "    //渐变偏移量\n"
                        + "    float fade_offset = time / duration;\n"
                        + "    //effect\n"
                        + "    float effect_start = normal_angle - fade_offset;\n"
                        + "    //effect scale\n"
                        + "    effect_start = effect_start * 144.0;\n"
                        + "    //hl_images[0], hl_iamges[1] sample\n"
                        + "    vec4 color1 = texture2D(hl_images[0], uv);\n"
                        + "    vec4 color2 = texture2D(hl_images[1], uv);\n"
                        + "    vec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n"
                        + "    if(effect_start <= 0.0)\n"
                        + "        color = color2;\n"
                        + "    else if(effect_start >= 1.0)\n" + "        color = color1;\n"
                        + "    else\n" + "        color = mix(color2, color1, effect_start);\n"
                        + "    gl_FragColor = color;\n" + "}\n");
        texture = new FxFrame();
    }

    @Override
    public void bindResources(String name, String path) {

    }

    @Override
    protected void applyTime(float time) {
        shader.prepare();
        // The shader divides time by this value, so with endTime 2.0 and time 0.5 the sweep has
        // covered a quarter turn, and it completes when time reaches endTime.
        shader.setDuration(endTime);
        shader.setTime(time);
        shader.bindTexture(0, slots[0]);
        shader.bindTexture(1, slots[1]);
        // FxRenderer.scale becomes the aspect uniform. Values below 1 compress the x offset and
        // other values divide the y offset, as traced in the shader.
        shader.setFloat("aspect", FxRenderer.scale);
        quad.draw();
        // Release comes after the draw, so every uniform and texture set above is still bound
        // while the quad renders.
        shader.release();
    }
}
