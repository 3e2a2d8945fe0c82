/*
 * Single-input colour filter that turns each pixel of the slot 0 texture into a tinted grayscale
 * by drawing a full-screen quad. The constructor builds the quad and the fragment shader once.
 * Each applyTime call prepares the program, sets duration and time, binds the texture, draws and
 * then releases. Binding and drawing only take effect between prepare and release.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class BrightnessOverlayFilter extends TimedEffect {

	ShaderProgram program = null;
	QuadMesh quad = null;
	FxFrame firstBuffer = null;
	FxFrame secondBuffer = null;
	
    public BrightnessOverlayFilter() {
    	currentIndex = 0;	//初始化当前索引
		
		quad = new QuadMesh(2.0f, 2.0f); //创建四边形网格
		
		//创建着色器程序
		program = new ShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\n"
				+ "vec3 brightness(vec3 color, float brightness) {\n"
					+ "float scaled = brightness / 2.0;\n"
					+ "if (scaled < 0.0) {\n"
						+ "return color * (1.0 + scaled);\n"
					+ "} else {\n"
						+ "return color + ((1.0 - color) * scaled);\n"
					+ "}\n"
				+ "}\n"
				+ "vec3 overlay(vec3 overlayComponent, vec3 underlayComponent, float alpha) {\n"
					+ "vec3 underlay = underlayComponent * alpha;\n"
					+ "return underlay * (underlay + (2.0 * overlayComponent * (1.0 - underlay)));\n"
				+ "}\n"
				+ "void main(){\n"
					+ "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"
					+ "vec4 color = vec4(1, 1, 1, 1);\n"
					+ "vec3 color1;\n"

					+ "color = texture2D(hl_images[0], uv);\n"
					+ "color1=color.rgb;\n"
					+ "float luminosity = dot(color1, vec3(0.21, 0.72, 0.07));\n"
					+ "float brightGray = brightness(vec3(luminosity), 0.234375).r;\n"
					+ "vec3 tinted = overlay(vec3(0.419, 0.259, 0.047), vec3(brightGray), 1.0);\n"
					+ "float invertMask = 1.0 - luminosity;\n"
					+ "float luminosity3 = pow(luminosity, 3.0);\n"
					+ "color1=vec3(luminosity3) + (tinted * invertMask * (luminosity + 1.0));\n"
					+ "color.rgb=color1;\n"
					+ "gl_FragColor = color;\n"
					+ "}\n"
				);
		
		firstBuffer = new FxFrame();
		secondBuffer = new FxFrame();		
	}


	@Override
	public void bindResources(String name, String path) {
		//没有使用外部资源
	}

	/*
	 *绑定材质和纹理。申请一个融合器。处理完成后释放融合器。 
	 */
	@Override
	protected void applyTime(float t) {
		program.prepare();
		program.setDuration(endTime);
		program.setTime(t);
		
		//设置纹理
		program.bindTexture(0, slots[0]);
		// The shader halves its brightness argument 0.234375 to about 0.117, and because it is
		// positive it moves luminance toward white: 0.5 becomes 0.5 + 0.5 * 0.117 ≈ 0.559 before
		// the colour overlay. The 1 - luminance mask gives dark pixels most of the tint, while the
		// cubed luminance keeps the highlights.
		quad.draw();
		program.release();

	}


}
