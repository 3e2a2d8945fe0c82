/*
 * Applies a mode filter to the first input slot: each output pixel takes the average color of the
 * most common brightness level in the 5x5 neighborhood around it. The shader is built once in the
 * constructor, and applyTime binds slot 0 and draws a full-screen quad so the shader runs for
 * every target pixel.
 */
package hl.productor.fxlib.effect;

public class ModeFilterEffect extends hl.productor.fxlib.TimedEffect
{
	
	hl.productor.fxlib.ShaderProgram program = null;
	hl.productor.fxlib.QuadMesh quad = null;
	hl.productor.fxlib.FxFrame bufferA = null;
	hl.productor.fxlib.FxFrame bufferB = null;
	public ModeFilterEffect()
	{
		
		currentIndex = 0;
		quad = new hl.productor.fxlib.QuadMesh(2.0f,2.0f);
			String vs="";
		 // Each of the 25 samples is put in a bucket by the mean of its red, green and blue,
		 // scaled to levels 0 to 4 and rounded; for example (0.6,0.6,0.6) gives floor(2.4+0.5)=2.
		 // Each bucket counts its samples and sums their colors. The bucket that first reaches the
		 // highest count wins, because a later bucket replaces it only with a strictly larger
		 // count. Its color sum is divided by its count, which is at least 1, then clamped, and
		 // alpha is set to 1. Neighbor offsets step by one pixel of hl_target_size.
		 String fs=""+
			    "varying vec2 screenPosition;\n\n" +
				"void main(){\n\n" +
				"\t//parameter\n" +
				"\tconst int levels = 5;\n" +
				"\tconst int filterSize = 5;\n" +
				"\t\n" +
				"\t//\n" +
				"\tconst int newLevels = levels - 1;\n" +
				"\t\n" +
				"\tint filterOffset = (filterSize - 1) / 2;\n" +
				"\tint currentIntensity = 0;\n" +
				"\tint maxIntensity = 0;\n" +
				"\tint maxIndex = 0;\n" +
				"\t\n" +
				"\tfloat blue = 0.0;\n" +
				"\tfloat green = 0.0;\n" +
				"\tfloat red = 0.0;\n" +
				"\tvec3 resultRGB = vec3(0.0, 0.0, 0.0);\n" +
				"\t\n" +
				"\t//vec2 position = screenPosition;\n" +
				"\tvec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n" +
				"\tvec2 uv = hlf_texcoord;\n" +
				"\tvec2 uv_offset = vec2(0.5, 0.0);\n" +
				"\t\n" +
				"\tfloat filterOffset_f = float(filterOffset);\n" +
				"\t\n" +
				"/*\tif(uv.x < filterOffset_f / float(hl_target_size.x) \n" +
				"\t\t|| uv.x > 1.0 - filterOffset_f / float(hl_target_size.x)\n" +
				"\t\t|| uv.y < filterOffset_f / float(hl_target_size.y) \n" +
				"\t\t|| uv.y > 1.0 - filterOffset_f / float(hl_target_size.y)){\n" +
				"\t\t\t//gl_FragColor = vec4(\n" +
				"\t\t\treturn;\n" +
				"\t\t}*/\n" +
				"\t\n" +
				"\tint intensityBin[newLevels + 1];\n" +
				"/*\tfloat redBin[newLevels + 1];\n" +
				"\tfloat greenBin[newLevels + 1];\n" +
				"\tfloat blueBin[newLevels + 1];*/\n" +
				"\tvec3 rgbBin[newLevels + 1];\n" +
				"\t\n" +
				"\tfor(int i = 0; i < newLevels + 1; i++){\n" +
				"\t\tintensityBin[i] = 0;\n" +
				"\t\t//redBin[i] = greenBin[i] = blueBin[i] = 0.0;\n" +
				"\t\trgbBin[i] = vec3(0.0, 0.0, 0.0);\n" +
				"\t}\n" +
				"\t\n" +
				"\tfloat dx = 1.0 / float(hl_target_size.x);\n" +
				"\tfloat dy = 1.0 / float(hl_target_size.y);\n" +
				"\t\n" +
				"\tfor(int filterY = -filterOffset; filterY <= filterOffset; filterY++){\n" +
				"\t\tfor(int filterX = -filterOffset; filterX <= filterOffset; filterX++){\n" +
				"\t\t\t\n" +
				"\t\t\tuv_offset.x = uv.x + float(filterX) * dx;\n" +
				"\t\t\tuv_offset.y = uv.y + float(filterY) * dy;\n" +
				"\t\t\t\n" +
				"\t\t\tcolor = texture2D(hl_images[0], uv_offset);\n" +
				"\t\t\t\n" +
				"\t\t\tcurrentIntensity = int(floor((color.r + color.g + color.b) / 3.0 * float(newLevels) + 0.5));\n" +
				"\t\t\t\n" +
				"\t\t\tintensityBin[currentIntensity] += 1;\n" +
				"/*\t\t\tblueBin[currentIntensity] += color.b;\n" +
				"\t\t\tgreenBin[currentIntensity] += color.g;\n" +
				"\t\t\tredBin[currentIntensity] += color.r;*/\n" +
				"\t\t\trgbBin[currentIntensity] += color.rgb;\n" +
				"\t\t\t\n" +
				"\t\t\tif(intensityBin[currentIntensity] > maxIntensity){\n" +
				"\t\t\t\tmaxIntensity = intensityBin[currentIntensity];\n" +
				"\t\t\t\tmaxIndex = currentIntensity;\n" +
				"\t\t\t}\n" +
				"\t\t}\n" +
				"\t}\n" +
				"\t\n" +
				"\tfloat maxIntensity_f = float(maxIntensity);\n" +
				"\n" +
				"\tresultRGB = vec3(rgbBin[maxIndex] / maxIntensity_f);\n" +
				"\t\n" +
				"\tvec4 resultColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
				"\t\n" +
				"\tresultColor.rgb = clamp(resultRGB, 0.0, 1.0);\n" +
				"\tresultColor.a = 1.0;\n" +
				"\t\n" +
				"\tgl_FragColor = resultColor;\n" +
				"}\n";
			
			
			program = new hl.productor.fxlib.ShaderProgram(vs,fs);
			bufferA = new hl.productor.fxlib.FxFrame();
			bufferB = new hl.productor.fxlib.FxFrame();
	}
	@Override
	public void bindResources(String name,String path){
		
	}
	@Override
	protected void applyTime(float time) {
		// Duration and time are uploaded although this fragment shader reads neither; slot 0 is
		// the only texture it samples.
		program.prepare();
		program.setDuration(endTime);
		program.setTime(time);
		program.bindTexture(0,slots[0]);
		quad.draw();
		program.release();
	}
	

}
