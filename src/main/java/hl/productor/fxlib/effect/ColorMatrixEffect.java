/*
 * Renders its first input slot onto a full-screen quad through a fragment shader that multiplies
 * each sampled color by one constant 4x4 matrix. The constructor builds the quad and the program
 * once, and each applyTime call prepares the program, uploads duration and time, binds slot 0 and
 * draws.
 */
package hl.productor.fxlib.effect;

public class ColorMatrixEffect extends hl.productor.fxlib.TimedEffect
{
	
	hl.productor.fxlib.ShaderProgram program = null;
	hl.productor.fxlib.QuadMesh quad = null;
	hl.productor.fxlib.FxFrame bufferA = null;
	hl.productor.fxlib.FxFrame bufferB = null;
	public ColorMatrixEffect()
	{
		
		currentIndex = 0;
		quad = new hl.productor.fxlib.QuadMesh(2.0f,2.0f);
			String vs="";
		 // GLSL mat4 takes its values column by column, so each group of four is one column; the
		 // last column is scaled by the sampled alpha and added to the result.
		 String fs=""+
				 "uniform sampler2D hltex1;\n"+
				 "uniform sampler2D hltex2;\n"+
							"void main(){\n"+
								"vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n"+
								"vec4 color = vec4(1, 1, 1, 1);\n"+
								
								"color = texture2D(hl_images[0], uv);\n"+
								
								"const mat4 mat = mat4(1.438, -0.062, -0.062, 0.0,\n"+
														"-0.122, 1.378, -0.122, 0.0,\n"+
														"-0.016, -0.016, 1.483, 0.0,\n"+
														"-0.03, 0.05, -0.02, 0.0);\n"+
														
								
								"gl_FragColor = mat*color;\n"+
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
