/*
 * Wraps a GLSL ES 1.00 program built from shared header declarations plus either built-in
 * pass-through shaders or caller code, and sets its uniforms. Construction only stores sources and
 * registers with InitRegistry; initialize, run later with a GL context current, binds attributes,
 * compiles and links. Before drawing, callers run prepare, which makes the program current and
 * fills projectionMat, target_fix and hl_target_size, then the setters and bindTexture, which look
 * each uniform up by name and skip it when the program lacks it.
 */
package hl.productor.fxlib;

import android.opengl.GLES20;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * 
 * The ShaderProgram class represents a shader program in OpenGL-ES 2.0.<br>
 * There are two possible modes of operation: using the built-in code for the vertex- and fragment shaders or building
 * shaders from code appended to the common shader headers.<br>
 * Uniform parameters can be passed via the appropriate setXXX-methods.
 */

public class ShaderProgram implements Initializable{
	
	static String TAG="HLShader";

	int program=-1;
	int vertexShader=-1;
	int fragmentShader=-1;
	
	/**
	 * Registers this program for deferred initialization.
	 */
	public ShaderProgram()
	{
		InitRegistry.register(this);
	}

	/**
	 * Registers this program for deferred initialization.
	 * @param vertexCode
	 * GLSL vertex shader code in string, appended to the vertex header
	 * @param fragmentCode
	 * GLSL fragment shader code in string, appended to the fragment header
	 */
	public ShaderProgram(String vertexCode,String fragmentCode)
	{
		
		// The field initializers have already put the built-in sources in place; code given here
		// replaces that side, prefixed with the matching header.
		if(vertexCode!="")
			vertexSource=vertexHeader+vertexCode;
		if(fragmentCode!="")
			fragmentSource=fragmentHeader+fragmentCode;

		InitRegistry.register(this);
	}
	
	static String vertexHeader=
			"#version 100\n"+
			"precision mediump float;\n"+
			"attribute vec3 hlv_position;\n"+
			"attribute vec2 hlv_texcoord;\n"+
			"uniform mat4 projectionMat;\n"+
			"uniform float time;\n"+
			"uniform float duration;\n"+
			"uniform vec2 target_fix;\n"+
			"uniform vec2 hl_target_size;"+
			"varying vec2 hlf_texcoord;\n";
	
	static String fragmentHeader=
			"#version 100\n"+
			"precision mediump float;\n"+
			"varying vec2 hlf_texcoord;\n"+
			"uniform sampler2D hl_images[4];\n"+
			"uniform float time;\n"+
			"uniform float duration;\n"+
			"uniform vec2 hl_target_size;"+
			"uniform vec2 target_fix;\n";

	

	/**
	 * Default vertex stage: positions pass through with z shrunk by 0.001 and no projection, and
	 * texture coordinates are scaled by target_fix, so a scale of 0.5 samples only the first half
	 * of the texture along that axis, the part RenderTarget actually drew into.
	 */
	String vertexSource=vertexHeader+"void main(){\n"+
				"vec4 pos=vec4(hlv_position.xyz,1);\n"+
				"pos.z*=0.001;\n"+
				"float uvx=hlv_texcoord.x*target_fix.x;\n"+
				"float uvy=hlv_texcoord.y*target_fix.y;\n"+
				"gl_Position=pos;\n"+
				"hlf_texcoord=vec2(uvx,uvy);\n"+
				"}\n";
	
	/**
	 * Default fragment stage copies the texture bound to hl_images[0].
	 */
	String fragmentSource=fragmentHeader+"void main(){\n"+
			"vec2 uv=hlf_texcoord;\n"+
		"gl_FragColor=texture2D(hl_images[0],uv);\n"+
		"}\n";
	
	String[] textureNames={
			"hl_images[0]",
			"hl_images[1]",
			"hl_images[2]",
			"hl_images[3]",
			"hl_images[4]",
			"hl_images[5]",
			"hl_images[6]",
			"hl_images[7]",
			"hl_images[8]",
			"hl_images[9]",
	};

	private int compileShader(int type,String source)
	{
		int shader=GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        
        // Compile failures are only logged and the shader handle is returned either way; linking
        // with it then fails, and initialize handles that.
        IntBuffer compiled=ByteBuffer.allocateDirect(4).asIntBuffer();
		
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled);
        if (compiled.get(0) == 0) {
            String infoLog = GLES20.glGetShaderInfoLog(shader);
            Logger.log(TAG,infoLog);
        }
        
        return shader;
	}
	
	private void bindAttributes()
	{
		// Locations 1 and 2 match the attribute arrays Mesh.draw enables; bindings take effect at
		// the next link, so this must run before glLinkProgram.
		GLES20.glBindAttribLocation(program, 1, "hlv_position");
        GLES20.glBindAttribLocation(program, 2, "hlv_texcoord");
	}
	
	
	public void applyProjection()
	{
        int handle=GLES20.glGetUniformLocation(program, "projectionMat");
        float[] mat=new float[16];
        float depth=1000;
        mat[0]=1.0f;
        mat[5]=1.0f;
        mat[10]=-2/(depth-(-depth));
        mat[11]=(depth+(-depth))/(depth-(-depth));
        // mat[10] ends as 1 and mat[11] as 0, so the uploaded matrix is the identity.
        mat[10]=1.0f;
        mat[15]=1.0f;
        
        GLES20.glUniformMatrix4fv(handle, 1, false, mat,0);
	}
	
	public void setTime(float t)
	{
		// Uniform setters act on the current program, so they belong after prepare; a location of
		// -1 means the program has no such active uniform and the call is skipped.
		int handle=GLES20.glGetUniformLocation(program, "time");
		if(handle>=0)
			GLES20.glUniform1f(handle, t);
	}
	
	public void setObjectId(int id)
	{
		int handle=GLES20.glGetUniformLocation(program, "object_id");
		if(handle>=0)
			GLES20.glUniform1i(handle, id);
	}
	
	public void bindTexture(int slot,FxFrame frame)
	{
		if(frame==null)
			return;
		// slot picks both the uniform name and texture unit GL_TEXTURE0+slot; names exist for
		// slots 0 to 9 only, and a null frame binds nothing.
		String tname=textureNames[slot];
		int handle=GLES20.glGetUniformLocation(program, tname);
		if(handle>=0)
		{
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0+slot);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frame.getTextureId());
	        GLES20.glUniform1i(handle, slot);
		}
	}
    
	public void setFragmentSource(String code)
	{
		fragmentSource=code;
		// Resetting program makes isInitialized false, so the next InitRegistry.initializePending
		// compiles and links the new source.
		program=-1;
	}
	
	public void setFloat(String name,float val)
	{
        int handle=GLES20.glGetUniformLocation(program, name);
        if(handle>=0)
        	GLES20.glUniform1f(handle, val);
	}
	
	public void setVec2(String name,float x,float y)
	{
        int handle=GLES20.glGetUniformLocation(program, name);
        if(handle>=0)
        	GLES20.glUniform2f(handle, x, y);
	}
	
	public void setInt(String name,int val)
	{
        int handle=GLES20.glGetUniformLocation(program, name);
        if(handle>=0)
        	GLES20.glUniform1i(handle, val);
	}
	
	public void setMatrix(String name,float[] mat)
	{
        int handle=GLES20.glGetUniformLocation(program, name);
        if(handle>=0)
        	GLES20.glUniformMatrix4fv(handle, 1, false, mat,0);
	}
	
	public void prepare()
	{
		// The program is bound first, so the projection uniform is set on this program.
		GLES20.glUseProgram(program);
		applyProjection();
		IntBuffer intBuffer=IntBuffer.allocate(16);
		// The viewport size read back here becomes hl_target_size, while target_fix takes the
		// scale that RenderTarget.activate left in GLState.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT,intBuffer);
		
		setVec2("target_fix", GLState.scaleX,GLState.scaleY);
		int width=intBuffer.get(2);
		int height=intBuffer.get(3);
		
        int handle=GLES20.glGetUniformLocation(program, "hl_target_size");
        if(handle>=0)
        	GLES20.glUniform2f(handle, width, height);
	}
	
	public void setDuration(float d)
	{
		int handle=GLES20.glGetUniformLocation(program, "duration");
		if(handle>=0)
			GLES20.glUniform1f(handle, d);
	}

	public void setVertexSource(String code)
	{
		vertexSource=code;
		program=-1;
	}
	
	public void release()
	{
		GLES20.glUseProgram(0);
	}
	
	@Override
	public void initialize() {
		// Runs only while no program exists; a link failure logs and sets program back to -1, so
		// the next initializePending pass tries again.
		if(program<=0)
		{
			program=GLES20.glCreateProgram();
			bindAttributes();
			vertexShader=compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
	        fragmentShader=compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
	        
	        GLES20.glAttachShader(program, vertexShader);
	        GLES20.glAttachShader(program, fragmentShader);
	        GLES20.glLinkProgram(program);
	        IntBuffer linked=ByteBuffer.allocateDirect(4).asIntBuffer();
	        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked);
	        linked.get(0);
	        if (linked.get(0) == 0) {
	            String infoLog = GLES20.glGetProgramInfoLog(program);
	            Logger.log(TAG,infoLog);
	        	program=-1;
	        }			
		}
	}

	@Override
	public boolean isInitialized() {
		return program>0;
	}
	
	
}
