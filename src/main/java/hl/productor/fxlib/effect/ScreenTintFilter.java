/*
 * Single-input tint filter drawn as a full-screen quad. Per pixel, the shader overlays the colour
 * with its own gray, multiplies it by a fixed colour at strength 0.588235, then applies two screen
 * blends with fixed colours at alpha 0.2 and 0.168627. applyTime prepares, sets uniforms, binds
 * slot 0, draws and releases.
 */
package hl.productor.fxlib.effect;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.QuadMesh;
import hl.productor.fxlib.ShaderProgram;
import hl.productor.fxlib.TimedEffect;

public class ScreenTintFilter extends TimedEffect {

	ShaderProgram program = null;
	QuadMesh quad = null;
	FxFrame firstBuffer = null;
	FxFrame secondBuffer = null;
	
    public ScreenTintFilter() {
    	currentIndex = 0;	//初始化当前索引
		
		quad = new QuadMesh(2.0f, 2.0f); //创建四边形网格
		
		//创建着色器程序
		program = new ShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\nvec3 overlay(vec3 overlayComponent, vec3 underlayComponent, float alpha) {\nvec3 underlay = underlayComponent * alpha;\nreturn underlay * (underlay + (2.0 * overlayComponent * (1.0 - underlay)));\n}\nvec3 multiplyWithAlpha(vec3 overlayComponent, float alpha, vec3 underlayComponent) {\nreturn underlayComponent * overlayComponent * alpha;\n}\nvec3 screenPixelComponent(vec3 maskPixelComponent, float alpha, vec3 imagePixelComponent) {\nreturn 1.0 - (1.0 - (maskPixelComponent * alpha)) * (1.0 - imagePixelComponent);\n}\nvoid main(){\nvec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\nvec4 color = vec4(1, 1, 1, 1);\nvec3 color1;\ncolor = texture2D(hl_images[0], uv);\ncolor1=color.rgb;\nfloat gray = dot(color1, vec3(0.299, 0.587, 0.114));\ncolor1 = overlay(vec3(gray), color1, 1.0);\ncolor1 = multiplyWithAlpha(vec3(0.984, 0.949, 0.639), 0.588235, color1);\ncolor1 = screenPixelComponent(vec3(0.909, 0.396, 0.702), 0.2, color1);\ncolor1 = screenPixelComponent(vec3(0.035, 0.286, 0.914), 0.168627, color1);\ncolor.rgb=color1;\ngl_FragColor = color;\n}\n");
		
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
		// screenPixelComponent can only brighten. It computes 1 - (1 - mask * alpha) * (1 -
		// image); for an image value of 0.5 and a mask of 0.909 at alpha 0.2, the result is 1 -
		// 0.818 * 0.5 ≈ 0.591.
		quad.draw();
		program.release();

	}


}
