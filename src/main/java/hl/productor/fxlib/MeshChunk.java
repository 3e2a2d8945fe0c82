/*
 * Holds one block of vertex data in direct native-order buffers, three position floats and two
 * texture floats per vertex. allocate must run before the setters, whose index counts floats, not
 * vertices; a count of 6 reserves 72 and 48 bytes.
 */
package hl.productor.fxlib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MeshChunk {
	
	public float weight=0;
	public int vertexCount=0;
	public FloatBuffer positions=null;
	public FloatBuffer texCoords=null;
	
	public void allocate(int count)
	{
		ByteBuffer vbb = ByteBuffer.allocateDirect(count*3*4);
		vbb.order(ByteOrder.nativeOrder());
		positions=vbb.asFloatBuffer();		
		
		vbb=ByteBuffer.allocateDirect(count*2*4);
		vbb.order(ByteOrder.nativeOrder());
		texCoords=vbb.asFloatBuffer();
		
		vertexCount=count;
	}
	
	public void setPosition(int i,float v)
	{
		positions.put(i, v);
	}
	
	public void setTexCoord(int i,float v)
	{
		texCoords.put(i, v);
	}
}
