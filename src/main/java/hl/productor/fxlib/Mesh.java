/*
 * Holds triangle geometry as lists of Vertex3 positions and TexCoord pairs, packs them into direct
 * float buffers in native byte order, and draws them with glDrawArrays. Subclasses fill the lists
 * and call buildBuffers before draw; draw feeds positions to attribute 1 and texture coordinates
 * to attribute 2, the locations ShaderProgram binds hlv_position and hlv_texcoord to.
 */
package hl.productor.fxlib;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

/**
 * 
 * This class represents the geometry of a surface/sprite in the scene.
 *
 */
public class Mesh implements Initializable {
	

	
	protected FloatBuffer vertexBuffer=null;
	protected FloatBuffer texCoordBuffer=null;
	
	protected Vector<Vertex3> vertices=new Vector<Vertex3>();
	protected Vector<TexCoord> texCoords=new Vector<TexCoord>();
	
	protected int vertexCount=0;
	
	boolean initialized=false;
	
	protected void buildBuffers()
	{
		if(vertexBuffer!=null)
			vertexBuffer.clear();
		if(texCoordBuffer!=null)
			texCoordBuffer.clear();
		// Counts triangles, not vertices: 6 vertices give 2, and draw multiplies back to 6;
		// vertices past a multiple of three are dropped.
		vertexCount=vertices.size()/3;
		vertexBuffer=ByteBuffer.allocateDirect(vertices.size()* Vertex3.BYTE_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for(int i=0; i<vertices.size(); i++)
		{
			Vertex3 a=vertices.get(i);
			// Absolute puts at i*3 pack x, y, z with no gaps, matching the stride of 0 used in
			// draw.
			vertexBuffer.put(i*3,a.x);
			vertexBuffer.put(i*3+1,a.y);
			vertexBuffer.put(i*3+2,a.z);
		}
		vertexBuffer.position(0);
		
		texCoordBuffer=ByteBuffer.allocateDirect(texCoords.size()* TexCoord.BYTE_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for(int i=0; i<texCoords.size(); i++)
		{
			TexCoord a=texCoords.get(i);
			texCoordBuffer.put(i*2,a.u);
			texCoordBuffer.put(i*2+1,a.v);
		}
		texCoordBuffer.position(0);
	}
	
	public void draw()
	{
		GLES20.glEnableVertexAttribArray(1);
		GLES20.glEnableVertexAttribArray(2);
		GLES20.glVertexAttribPointer(1, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glVertexAttribPointer(2, 2, GLES20.GL_FLOAT, false, 0,texCoordBuffer);        
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,vertexCount*3);
		GLES20.glDisableVertexAttribArray(1);
		GLES20.glDisableVertexAttribArray(2);
	}

	@Override
	public void initialize() {
		
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}
}
