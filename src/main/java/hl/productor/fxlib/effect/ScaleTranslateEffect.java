/*
 * Draws the first input slot through a vertex shader that zooms and pans the texture window
 * linearly over the effect's duration; the fragment shader only samples at the moved coordinates.
 * applyTime uploads time, duration and the scale and translation pairs, then draws a full-screen
 * quad, and it zeroes the scale pair after each upload.
 */
package hl.productor.fxlib.effect;

public class ScaleTranslateEffect extends hl.productor.fxlib.TimedEffect
{
	
	hl.productor.fxlib.QuadMesh quad = new hl.productor.fxlib.QuadMesh(2.0f,2.0f);
	hl.productor.fxlib.ShaderProgram program = new hl.productor.fxlib.ShaderProgram();
	float transX = 0;//在x方向，图像中心的平移delta
	float transY = 0;//在y方向，图像中心的平移delta
	float scaleX = 0;//在x方向：0为正常状态，大于0为图片由小变大，小于0为图片由大变小
	float scaleY = 0;//在y方向：0为正常状态，大于0为图片由小变大，小于0为图片由大变小
	private boolean initialized = false;
	
	public ScaleTranslateEffect()
	{
        // With factor f = time/duration, a positive scale s shrinks the sampled window by f*s, so
        // s=0.2 at f=0.5 maps uv 0..1 to 0.05..0.95. A negative s starts with the window shrunk by
        // |s| and returns to full size at f=1. Translation first shrinks the window by |t| and
        // then slides it: t.x=0.2 gives 0.1..0.9, shifted to 0.2..1.0 at f=0 and to 0.0..0.8 at
        // f=1, so the window stays inside the texture.
        program.setVertexSource("#version 100\nprecision mediump float;\nattribute vec3 hlv_position;\nattribute vec2 hlv_texcoord;\nuniform mat4 projectionMat;\nuniform float time;\nuniform float duration;\nuniform vec2 target_fix;\nuniform vec2 hl_target_size;\nvarying vec2 hlf_texcoord;\n\n//added uniform variables\nuniform vec2 texScale;\nuniform vec2 texRotate;\nuniform vec2 texTrans;\n\nvoid main(){\n\t\n\tvec4 pos = vec4(hlv_position, 1.0);\n\tpos.z *= 0.001;\n\tvec2 uv = hlv_texcoord * target_fix;\n\t\n\t//to scale\n\tfloat scaleOffsetFactor = time / duration;\n\t\n\t//\u7f29\u653e\uff1a\n\t//\u8fd9\u91cc\u56e0\u4e3a\u662f\u4f7f\u7528\u7b49\u6bd4\u4f8b\u7f29\u653e\uff0c\u56e0\u6b64\u53ea\u5224\u65ad\u4e86\u4e00\u4e2a\n\tif(texScale.x > 0.0)\n\t\tuv = (uv - 0.5) * (1.0 + scaleOffsetFactor * (-texScale)) + 0.5;\n\telse if(texScale.x < 0.0)\n\t\tuv = (uv - 0.5) * (1.0 + (1.0 - scaleOffsetFactor) * (texScale)) + 0.5;\n\t\n\t//\u5e73\u79fb\uff1a\u9700\u8981\u5148\u653e\u5927\u518d\u5e73\u79fb\uff0c\u5426\u5219\u5c31\u51fa\u73b0\u9ed1\u8fb9\u5427...\n\t//uv = (uv - 0.5) * (1.0 + texTrans) + 0.5 - texTrans / 2.0 + scaleOffsetFactor * texTrans;\n\tvec2 scaleForTrans = vec2(0.0, 0.0);\n\tif(texTrans.x != 0.0)\n\t\tscaleForTrans = vec2(texTrans.x, texTrans.x);\n\telse if(texTrans.y != 0.0)\n\t\tscaleForTrans = vec2(texTrans.y, texTrans.y);\n\t\n\t//\u6b65\u9aa41:uv\u8fdb\u884c\u653e\u5927\n\tuv = (uv - 0.5) * (1.0 - abs(scaleForTrans)) + 0.5;\n\t//\u6b65\u9aa42:uv\u8fdb\u884c\u5e73\u79fb\n\tuv = uv + texTrans / 2.0 + scaleOffsetFactor * (-texTrans);\n\t\n\tgl_Position = pos;\n\thlf_texcoord = uv;\n}\n");
        program.setFragmentSource("#version 100\nprecision mediump float;\nvarying vec2 hlf_texcoord;\nuniform sampler2D hl_images[4];\nuniform float time;\nuniform float duration;\nuniform vec2 hl_target_size;\nuniform vec2 target_fix;\n\n//added uniform variables\nuniform vec2 texScale;\nuniform vec2 texRotate;\nuniform vec2 texTrans;\n\nvoid main(){\n\tvec2 uv = hlf_texcoord;\n\tgl_FragColor = texture2D(hl_images[0], uv);\n}\n");
	}
	
	@Override
	public void bindResources(String paramName, String binding) {
	}
	
	@Override
	protected void applyTime(float time) 
	{
		program.prepare();
		program.setDuration(endTime);
		program.setTime(time);
		// Only the x component of texScale chooses the branch in the shader, as scaling is
		// uniform.
		program.setVec2("texScale", scaleX, scaleY);
		program.setVec2("texTrans", transX, transY);
		// Because of this reset, a scale set before a frame applies only to that frame, while the
		// translation values persist.
		scaleX = scaleY = 0;
		
		program.bindTexture(0,slots[0]);
		quad.draw();
		program.release();
	}

}
