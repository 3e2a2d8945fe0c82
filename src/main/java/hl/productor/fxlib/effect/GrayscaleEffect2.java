/*
 * Draws its first input slot on a full-screen quad with each pixel's red, green and blue replaced
 * by one luma value, keeping alpha as sampled; setup happens once in the constructor, and each
 * applyTime call binds slot 0 and draws.
 */
package hl.productor.fxlib.effect;

public class GrayscaleEffect2 extends hl.productor.fxlib.TimedEffect
{
	
	hl.productor.fxlib.ShaderProgram program = null;
	hl.productor.fxlib.QuadMesh quad = null;
	hl.productor.fxlib.FxFrame bufferA = null;
	hl.productor.fxlib.FxFrame bufferB = null;
	public GrayscaleEffect2()
	{
		
		currentIndex = 0;
		quad = new hl.productor.fxlib.QuadMesh(2.0f,2.0f);
			String vs="";
			// Luma uses the Rec. 601 weights, so pure red (1,0,0) becomes gray 0.299.
			String fs=""+
					"uniform sampler2D hltex1;\n"+
					"uniform sampler2D hltex2;\n"+
							"void main(){\n"+
								"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"+
								"vec4 color = vec4(1, 1, 1, 1);\n"+
								"vec3 color1;\n"+
								"color = texture2D(hl_images[0], uv);\n"+
								"color1=color.rgb;\n"+
								"float luma = dot(color1, vec3(0.299, 0.587, 0.114));\n"+
								"color.rgb=vec3(luma,luma,luma);\n"+
								"gl_FragColor = color;\n"+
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
		program.prepare();
		program.setDuration(endTime);
		program.setTime(time);
		program.bindTexture(0,slots[0]);
		quad.draw();
		program.release();
	}
	

}
