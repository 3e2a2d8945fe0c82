/*
 * Single-input filter that produces a two-tone drawing. Each fragment reads a 3x3 neighbourhood of
 * slot 0, blurs the inverted grayscale and combines the blur with the pixel's own gray in a
 * colour-dodge step. The result is then either a fixed background colour or a darkened gray. The
 * constructor builds the quad and shader, and applyTime only binds slot 0 and draws between
 * prepare and release.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class SketchFilter extends TimedEffect {

	ShaderProgram program = null;
	QuadMesh quad = null;
	FxFrame firstBuffer = null;
	FxFrame secondBuffer = null;
	
    /**
     * Neighbour spacing grows with hl_target_size. It is 3 pixels when both sides exceed 720, 2
     * when both exceed 480, and 1 otherwise, expressed as fractions of the size so offsets stay in
     * texture units; a 1080-wide target gives dx = 3/1080. The centre pixel is the one already
     * read, so it takes no extra sample.
     */
    public SketchFilter() {
    	currentIndex = 0;	//初始化当前索引
		
		quad = new QuadMesh(2.0f, 2.0f); //创建四边形网格
		
		//创建着色器程序
		//高斯模板
		program = new ShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\n"+
				"void main(){\n"+
					"float gray1, gray2, gray3;\n"+
					"float gray4, gray, gray6;\n"+
					"float gray7, gray8, gray9;\n"+
					"float inversegray1, inversegray2, inversegray3;\n"+
					"float inversegray4, inversegray, inversegray6;\n"+
					"float inversegray7, inversegray8, inversegray9;\n"+
					"vec3 sample1, sample2, sample3;\n"+
					"vec3 sample4, sample, sample6;\n"+
					"vec3 sample7, sample8, sample9;\n"+
					"float sum;\n"+
					"float guass_blur;\n"+
					"float temp;\n"+
					"float ex;\n"+
					"float ex1;\n"+
					"vec3  output_color;\n"+
					"float a, b;\n"+
					"float dx ;\n"+ 
					"float dy ;\n"+
					"float width;\n"+
					"float height;\n"+
					"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"+
					"vec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n"+
					"vec3 color1;\n"+
					"const vec3 colorBackgnd = vec3(223.0/255.0, 202.0/255.0, 166.0/255.0);\n"+
					"color = texture2D(hl_images[0], uv);\n"+
					"color1=color.rgb;\n"+
					"gray = dot(color1, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray = 1.0 - gray;\n"+

					"width=hl_target_size.x;\n"+
					"height=hl_target_size.y;\n"+
					"if(width > 720.0 && height>720.0){\n"+
						"dx = 3.0/(hl_target_size.x);\n"+
						"dy = 3.0/(hl_target_size.y);\n"+
					"}\n"+
					"else if(width > 480.0 && height >480.0){\n"+
						"dx = 2.0/(hl_target_size.x);\n"+
						"dy = 2.0/(hl_target_size.y);\n"+
					"}\n"+
					"else{\n"+
						"dx = 1.0/(hl_target_size.x);\n"+
						"dy = 1.0/(hl_target_size.y);\n"+
					"}\n"+
					"vec2 s[9];\n"+
					"s[0]=vec2(-dx,-dy);\n"+
					"s[1]=vec2(-dx,0);\n"+
					"s[2]=vec2(-dx,dy);\n"+
					"s[3]=vec2(0,-dy);\n"+
					"s[4]=vec2(0,0);\n"+
					"s[5]=vec2(0,dy);\n"+
					"s[6]=vec2(dx,-dy);\n"+
					"s[7]=vec2(dx,0);\n"+
					"s[8]=vec2(dx,dy);\n"+
					"sample1 = texture2D(hl_images[0],(uv+s[0])).rgb;\n"+
					"gray1 = dot(sample1, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray1 = 1.0 - gray1;\n"+

					"sample2 = texture2D(hl_images[0],(uv+s[1])).rgb;\n"+
					"gray2 = dot(sample2, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray2 = 1.0 - gray2;\n"+

					"sample3 = texture2D(hl_images[0],(uv+s[2])).rgb;\n"+
					"gray3 = dot(sample3, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray3 = 1.0 - gray3;\n"+

					"sample4 = texture2D(hl_images[0],(uv+s[3])).rgb;\n"+
					"gray4 = dot(sample4, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray4 = 1.0 - gray4;\n"+

					"sample6 = texture2D(hl_images[0],(uv+s[5])).rgb;\n"+
					"gray6 = dot(sample6, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray6 = 1.0 - gray6;\n"+

					"sample7 = texture2D(hl_images[0],(uv+s[6])).rgb;\n"+
					"gray7 = dot(sample7, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray7 = 1.0 - gray7;\n"+

					"sample8 = texture2D(hl_images[0],(uv+s[7])).rgb;\n"+
					"gray8 = dot(sample8, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray8 = 1.0 - gray8;\n"+

					"sample9 = texture2D(hl_images[0],(uv+s[8])).rgb;\n"+
					"gray9 = dot(sample9, vec3(0.299, 0.587, 0.114));\n"+
					"inversegray9 = 1.0 - gray9;\n"+

					"sum = inversegray1 + 2.0*inversegray2 + inversegray3 +\n"+
						"2.0*inversegray4 + 4.0*inversegray + 2.0*inversegray6 +\n"+
						"inversegray7 + 2.0*inversegray8 + inversegray9;\n"+

					"guass_blur = sum /16.0;\n"+
					"b = guass_blur *255.0;\n"+
					"a = gray *255.0;\n"+
					"temp = a*b;\n"+
					"temp = temp/(256.0-b);\n"+
					"temp = a+temp;\n"+
					"ex = temp*temp;\n"+
					"ex = ex/255.0;\n"+
					"ex = ex/255.0;\n"+
					"ex = ex*temp;\n"+
					"ex = ex/255.0;\n"+
					"temp = temp *ex;\n"+
					"if(temp > 205.0){\n"+
						"output_color = colorBackgnd;\n"+
					"}\n"+
					"else{\n"+
						"temp = temp/255.0;\n"+
						"output_color = vec3(temp*0.625, temp*0.625, temp*0.625);\n"+
					"}\n"+
					"color.rgb=output_color;\n"+
					"gl_FragColor = color;\n"+
				"}\n"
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
		// The blur weights 1-2-1, 2-4-2, 1-2-1 sum to 16, hence sum / 16. For gray a = 128 and
		// blurred inverse b = 128 on a 0..255 scale, the dodge gives temp = 128 + 128 * 128 / 128
		// = 256. Then 256 * (256 / 255)^3 ≈ 259, which exceeds 205, so the pixel gets the
		// background colour. Lower results are divided by 255 and multiplied by 0.625.
		program.prepare();
		program.setDuration(endTime);
		program.setTime(t);
		
		//设置纹理
		program.bindTexture(0, slots[0]);
		quad.draw();
		program.release();

	}


}
