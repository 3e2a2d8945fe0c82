/*
 * Single-input colour grade drawn as a full-screen quad. Per pixel, the shader lifts red and blue,
 * scales green and blue down, cuts HSV saturation to 55%, applies a luma-weighted saturation
 * matrix and scales the channels once more. The constructor builds the quad and shader. applyTime
 * runs prepare, uniforms, texture binding, draw and release in that order on every call.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class HsvSaturationFilter extends TimedEffect {

	ShaderProgram program = null;
	QuadMesh quad = null;
	FxFrame firstBuffer = null;
	FxFrame secondBuffer = null;
	
    /**
     * The shader starts with color.r * 0.843 + 0.157, which maps red 0..1 onto 0.157..1.0, so pure
     * black gains a red floor. rgbToHsv keeps hue in 0..1 by multiplying the sector value by
     * 0.166667 and adding 1 to negatives. hsvToRgb multiplies hue by 6 and uses floor as a sector
     * index 0 to 5; a hue of exactly 1.0 is first set to 0, so the index never reaches 6.
     */
    public HsvSaturationFilter() {
    	currentIndex = 0;	//初始化当前索引
		
		quad = new QuadMesh(2.0f, 2.0f); //创建四边形网格
		
		//创建着色器程序
		program = new ShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\n"+
				"vec3 rgbToHsv(vec3 color) {\n"+
					"vec3 hsv;\n"+
					"float mmin = min(color.r, min(color.g, color.b));\n"+
					"float mmax = max(color.r, max(color.g, color.b));\n"+
					"float delta = mmax - mmin;\n"+
					"hsv.z = mmax;\n"+
					"hsv.y = delta / mmax;\n"+
					"if (color.r == mmax) {\n"+
						"hsv.x = (color.g - color.b) / delta;\n"+
					"} else if (color.g == mmax) {\n"+
						"hsv.x = 2.0 + (color.b - color.r) / delta;\n"+
					"} else {\n"+
						"hsv.x = 4.0 + (color.r - color.g) / delta;\n"+
					"}\n"+
					"hsv.x *= 0.166667;\n"+
					"if (hsv.x < 0.0) {\n"+
						"hsv.x += 1.0;\n"+
					"}\n"+
					"return hsv;\n"+
				"}\n"+
				
				"vec3 hsvToRgb(vec3 hsv) {\n"+
					"vec3 rgbvec =vec3(1.0,1.0,1.0);\n"+
					"if (hsv.y == 0.0) {\n"+
						"rgbvec = vec3(hsv.z);\n"+
					"}\n"+
					"else {\n"+
						"float i;\n"+
						"float aa, bb, cc, f;\n"+
						"float h = hsv.x;\n"+
						"float s = hsv.y;\n"+
						"float b = hsv.z;\n"+
						"if (h == 1.0) {\n"+
							"h = 0.0;\n"+
						"}\n"+
						"h *= 6.0;\n"+
						"i = floor(h);\n"+
						"f = h - i;\n"+
						"aa = b * (1.0 - s);\n"+
						"bb = b * (1.0 - (s * f));\n"+
						"cc = b * (1.0 - (s * (1.0 - f)));\n"+
						"if (i == 0.0) { \n"+
							"return vec3(b, cc, aa);\n"+
						"}\n"+
						"if (i == 1.0) { \n"+
							"return vec3(bb, b, aa);\n"+
						"}\n"+
						"if (i == 2.0) { \n"+
							"return vec3(aa, b, cc);\n"+
						"}\n"+
						"if (i == 3.0) { \n"+
							"return vec3(aa, bb, b);\n"+
						"}\n"+
						"if (i == 4.0) {\n"+
							"return vec3(cc, aa, b);\n"+
						"}\n"+
						"if (i == 5.0) {\n"+
							"return vec3(b, aa, bb);\n"+
						"}\n"+
					"}\n"+
					"return rgbvec;\n"+
				"}\n"+
				
				"vec3 saturation(vec3 color, float sat) {\n"+
					"const float lumaR = 0.212671;\n"+
					"const float lumaG = 0.715160;\n"+
					"const float lumaB = 0.072169;\n"+
					"float v = sat + 1.0;\n"+
					"float i = 1.0 - v;\n"+
					"float r = i * lumaR;\n"+
					"float g = i * lumaG;\n"+
					"float b = i * lumaB;\n"+
					"mat3 mat = mat3(r + v, r, r, g, g + v, g, b, b, b + v);\n"+
					"return mat * color;\n"+
				"}\n"+
				
				"void main(){\n"+
					"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"+
					"vec4 color = vec4(1, 1, 1, 1);\n"+
					"vec3 color1;\n"+
					"color = texture2D(hl_images[0], uv);\n"+
					"color1.r = color.r * 0.843 + 0.157;\n"+
					"color1.b = color.b * 0.882 + 0.118;\n"+
					"color1.g = color.g;\n"+
					"color1 *= vec3(1.0, 0.891, 0.733);\n"+
					"vec3 hsv = rgbToHsv(color1);\n"+
					"hsv.y = hsv.y * 0.55;\n"+
					"color1 = hsvToRgb(hsv);\n"+
					"color1 = saturation(color1, 0.65);\n"+
					"color1 *= vec3(1.0, 0.891, 0.733);\n"+
					"gl_FragColor = vec4(color1,color.a);\n"+
				"}\n"
				);
		
		// In the shader's saturation(), v = sat + 1 and every off-diagonal term is (1 - v) times a
		// luma weight. With sat 0.65, each channel becomes 1.65 times itself minus 0.65 times the
		// weighted luma, which pushes colours away from gray after the earlier HSV cut.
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
		// Only hl_images[0] is sampled, so slot 0 is the only texture bound. endTime goes in as
		// the duration and t as the time, although this shader reads neither.
		program.prepare();
		program.setDuration(endTime);
		program.setTime(t);
		
		//设置纹理
		program.bindTexture(0, slots[0]);
		quad.draw();
		program.release();

	}


}
