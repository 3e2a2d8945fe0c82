/*
 * Holds GL state shared through static fields: the viewport size last read from GL, plus the scale
 * factors and pixel format read by RenderTarget and ShaderProgram.
 */
package hl.productor.fxlib;

import android.opengl.GLES20;

import java.nio.IntBuffer;

/**
 * Helper class to handle some GL-state<br>
 *
 */
public class GLState {
	
	static public String TAG="GLENV";
	static public int viewportX=0;
	static public int viewportY=0;
	static public int scissorX=0;
	static public int scissorY=0;
	static public int viewportWidth=1;
	static public int viewportHeight=1;
	

	static public float scaleX=1;
	static public float scaleY=1;
	static public int pixelFormat=GLES20.GL_RGBA;
	static public int pixelType=GLES20.GL_UNSIGNED_BYTE;
	
	public static void reset()
	{
		 
		
	}
	
	static public void updateViewport()
	{
		IntBuffer intBuffer=IntBuffer.allocate(16);
		// GL_VIEWPORT yields x, y, width and height, so entries 2 and 3 are the size; x and y are
		// not stored here.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT,intBuffer);

		viewportWidth=intBuffer.get(2);
		viewportHeight=intBuffer.get(3);
	}
	
	
	
}
