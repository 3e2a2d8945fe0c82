/*
 * Transition between two inputs in which a disc of slot 1 pixels grows from the centre over slot 0
 * as t runs up to the duration. Unlike the single-input filters, it supplies its own vertex
 * shader, which scales texture coordinates by target_fix. applyTime passes FxRenderer.scale as the
 * aspect uniform.
 */
package hl.productor.fxlib.effect;

import android.graphics.Bitmap;
import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.FxRenderer;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class RadialFadeTransition extends TimedEffect {

	QuadMesh quad = null;
	ShaderProgram program = null;
	FxFrame buffer = null;
	Bitmap image = null;
	boolean enabled2 = true;
	
	public RadialFadeTransition(){
		quad = new QuadMesh(2.0f, 2.0f); 
		
		program = new ShaderProgram("void main(){\nvec4 pos=vec4(hlv_position.xyz,1);\npos.z*=0.001;\nfloat uvx=hlv_texcoord.x*target_fix.x;\nfloat uvy=hlv_texcoord.y*target_fix.y;\ngl_Position=pos;\nhlf_texcoord=vec2(uvx,uvy);\n}\n",
				"uniform float aspect;"+
				"void main(){\n"+
				"    vec2 uv = hlf_texcoord;\n"+
				"    vec2 tex = uv;\n"+
				"    if(aspect < 1.0)\n"+
				"        tex.x = (tex.x - 0.5) * aspect + 0.5;\n"+
				"    else\n"+
				"        tex.y = (tex.y - 0.5) / aspect + 0.5;\n"+
				"    //用位移后的纹理坐标计算相应的角度\n"+
				"    tex = tex - 0.5;\n"+
				"    //设置距离范围为0.0 ~ 1.0\n"+
				"    float distance = sqrt(tex.x * tex.x + tex.y * tex.y) * 1.41421;\n"+
				"    //设置过渡初始\n"+
				"    float fade_offset = time / duration;\n"+
				"    //效果范围起始\n"+
				"    float effect_start = distance - fade_offset;\n"+
				"    effect_start = effect_start * 100.0;\n"+
				"    //采样\n"+
				"    vec4 color1 = texture2D(hl_images[0], uv);\n"+
				"    vec4 color2 = texture2D(hl_images[1], uv);\n"+
				"    \n"+
				"    vec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n"+
				"    if(effect_start <= 0.0)\n"+
				"        color = color2;\n"+
				"    else if(effect_start >= 1.0)\n"+
				"        color = color1;\n"+
				"    else\n"+
				"        color = mix(color2, color1, effect_start);\n"+
				"    gl_FragColor = color;\n"+
				"}\n"
				);
		
		buffer = new FxFrame();		
	}

	@Override
	public void bindResources(String name, String path) {
		//没有使用外部资源
	}

	/**
	 * The shader scales distance from the centre by 1.41421, so the corners reach about 1.0. It
	 * compares this with time / duration, and the factor of 100 gives an edge only 0.01 wide. At
	 * half time, a pixel at distance 0.505 gets effect_start 0.5 and an even mix of both inputs.
	 */
	@Override
	protected void applyTime(float t) {
		program.prepare();
		program.setDuration(endTime);
		program.setTime(t);
		program.bindTexture(0, slots[0]);
		program.bindTexture(1, slots[1]);
		// Below 1, aspect shrinks x about the centre; otherwise y is divided by it. Either way the
		// change happens before distance is measured, and sampling still uses the unshifted uv.
		program.setFloat("aspect", FxRenderer.scale);
		
		quad.draw();
		program.release();
	}

}
