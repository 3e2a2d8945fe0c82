/*
 * Draws keyframed triangle meshes. Each added segment holds one or more chunks of positions and
 * texture coordinates, and at draw time the two chunks around the normalized time are blended into
 * shared direct buffers. Callers add segments, then call allocateBuffers once so the buffers fit
 * the largest first chunk, before any applyTime. With no segments it draws a full-screen quad
 * instead.
 */
package hl.productor.fxlib.effect;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

public class ShapeEffect extends hl.productor.fxlib.TimedEffect
{	
	String textureName = "";
	
	Vector<hl.productor.fxlib.MeshInfo> segments = new Vector<hl.productor.fxlib.MeshInfo>();
	hl.productor.fxlib.QuadMesh quad = new hl.productor.fxlib.QuadMesh(2.0f,2.0f);
	hl.productor.fxlib.ShaderProgram program = new hl.productor.fxlib.ShaderProgram();
	
	FloatBuffer vertexBuffer = null;
	FloatBuffer texCoordBuffer = null;
	int vertexCount = 0;
	
	/**
	 * Segments without chunks are rejected with -1; otherwise the return value is the new segment
	 * count, so the first segment gives 1.
	 */
	public int addSegment(hl.productor.fxlib.MeshInfo info)
	{
		if(info.chunks.size()<=0)
			return -1;
		segments.add(info);
		vertexCount = Math.max(vertexCount, info.chunks.get(0).vertexCount);
		return segments.size();
	}
	
	public void allocateBuffers()
	{
		// Sizes are 4 bytes per float, with 3 floats per position and 2 per texture coordinate, so
		// a 6-vertex mesh takes 72 and 48 bytes; GLES client-side arrays are read in native byte
		// order.
		vertexBuffer = ByteBuffer.allocateDirect(vertexCount*3*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer = ByteBuffer.allocateDirect(vertexCount*2*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	void fillBuffers(float time,hl.productor.fxlib.MeshInfo segment)
	{
		if(segment.chunks.size()==1)
		{
			hl.productor.fxlib.MeshChunk chunk = segment.chunks.get(0);
			int cnt = chunk.vertexCount;
			for(int i=0;i<cnt;i++)
			{
				// Absolute puts leave the buffer position at 0, which is where
				// glVertexAttribPointer starts reading.
				vertexBuffer.put(i*3,chunk.positions.get(i*3));
				vertexBuffer.put(i*3+1,chunk.positions.get(i*3+1));
				vertexBuffer.put(i*3+2,chunk.positions.get(i*3+2));//z
				texCoordBuffer.put(i*2,chunk.texCoords.get(i*2));
				texCoordBuffer.put(i*2+1,chunk.texCoords.get(i*2+1));
			}
			return;
		}
		// interpolate between the two chunks surrounding the given time
		int cnt = segment.chunks.size();
		for(int i=1;i<cnt;i++)
		{
			hl.productor.fxlib.MeshChunk next = segment.chunks.get(i);
			if(next.weight >= time)
			{
				hl.productor.fxlib.MeshChunk prev = segment.chunks.get(i-1);
				int vertexCount = prev.vertexCount;
				// Linear blend weight: prev.weight 0.2, next.weight 0.6 and time 0.5 give 0.75. If
				// no chunk weight reaches time, nothing is written and the buffers keep their
				// previous contents.
				float tScale = (time-prev.weight)/(next.weight - prev.weight); 
				
				for(int j=0;j<vertexCount;j++)
				{
					vertexBuffer.put(j*3,prev.positions.get(j*3)*(1-tScale)+next.positions.get(j*3)*tScale);
					vertexBuffer.put(j*3+1,prev.positions.get(j*3+1)*(1-tScale)+next.positions.get(j*3+1)*tScale);
					vertexBuffer.put(j*3+2,prev.positions.get(j*3+2)*(1-tScale)+next.positions.get(j*3+2)*tScale);//z
					texCoordBuffer.put(j*2,prev.texCoords.get(j*2)*(1-tScale)+next.texCoords.get(j*2)*tScale);
					texCoordBuffer.put(j*2+1,prev.texCoords.get(j*2+1)*(1-tScale)+next.texCoords.get(j*2+1)*tScale);
				}

				break;
			}
		}
	}

	public void setTextureName(String name)
	{
		textureName = name;
		program.setFragmentSource(textureName);
	}

	@Override
	public void bindResources(String name,String path){
		
	}

	void drawSegment(float time,hl.productor.fxlib.MeshInfo segment)
	{
		fillBuffers(time,segment);
		
		GLES20.glEnableVertexAttribArray(1);
		GLES20.glEnableVertexAttribArray(2);
		
		//kick position
		GLES20.glVertexAttribPointer(1,3,GLES20.GL_FLOAT,false,0,vertexBuffer);
		//kick TexCoord
		GLES20.glVertexAttribPointer(2,2,GLES20.GL_FLOAT,false,0,texCoordBuffer);

		// Draws this segment's own vertex count, taken from its first chunk.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, segment.chunks.get(0).vertexCount);
	}
	
	
	@Override
	protected void applyTime(float time) {
		// Chunk weights are compared against this normalized time, which is 0 at the start and 1
		// at endTime.
		float t = time/endTime;
		program.prepare();
		program.setDuration(endTime);
		program.setTime(time);
			
		program.bindTexture(0,slots[0]);
		program.bindTexture(1,slots[1]);
		if(segments.size()<=0)
			quad.draw();
		else
		{
			int cnt = segments.size();
			for(int i=0;i<cnt;i++)
			{
				hl.productor.fxlib.MeshInfo seg = segments.get(i);
				program.setObjectId(seg.id);
				drawSegment(t,seg);
			}
		}
		program.release();
	}

}
