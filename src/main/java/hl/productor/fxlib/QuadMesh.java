/*
 * Builds a flat rectangle of the given width and height centred on the origin as two triangles
 * whose texture coordinates cover the whole image, optionally flipped vertically. It fills the
 * inherited lists, packs them through buildBuffers, and keeps a plain float copy of the twelve
 * texture-coordinate values.
 */
package hl.productor.fxlib;

/**
 * 
 * This class is a 2D texture-mapped quad<br>
 *
 */
public class QuadMesh extends Mesh {

	float width=1;
	float height=1;
	
	TexCoord offset=new TexCoord(0.0f,0.0f);
	float[] texCoordArray=new float[4*3];	 

	public QuadMesh(float w,float h)
	{
		width=w;
		height=h;
		buildQuad(false);
	}
	
	public QuadMesh(float w,float h,boolean flipY)
	{
		width=w;
		height=h;
		buildQuad(flipY);
	}
	
	protected void buildQuad(boolean flipY)
	{
		vertices.clear();
		texCoords.clear();
		float halfWidth=width*0.5f;
		float halfHeight=height*0.5f;
		
		// Triangles (-,-),(+,-),(+,+) and (+,+),(-,+),(-,-); for w=2 and h=1 the corners sit at
		// x=±1 and y=±0.5.
		vertices.add(new Vertex3(-halfWidth, -halfHeight,0.0f));
		vertices.add(new Vertex3( halfWidth, -halfHeight,0.0f));
		vertices.add(new Vertex3( halfWidth,  halfHeight,0.0f));
		vertices.add(new Vertex3( halfWidth,  halfHeight,0.0f));
		vertices.add(new Vertex3(-halfWidth,  halfHeight,0.0f));
		vertices.add(new Vertex3(-halfWidth, -halfHeight,0.0f));
		
		// Flipping swaps v=0 and v=1, so the bottom edge samples the top row of the image.
		if(flipY)
		{
			texCoords.add(new TexCoord(0,1));
			texCoords.add(new TexCoord(1,1));
			texCoords.add(new TexCoord(1,0));
			
			texCoords.add(new TexCoord(1,0));
			texCoords.add(new TexCoord(0,0));
			texCoords.add(new TexCoord(0,1));
		}
		else
		{
			texCoords.add(new TexCoord(0,0));
			texCoords.add(new TexCoord(1,0));
			texCoords.add(new TexCoord(1,1));
			texCoords.add(new TexCoord(1,1));
			texCoords.add(new TexCoord(0,1));
			texCoords.add(new TexCoord(0,0));
		}
		
		buildBuffers();

		// Six coordinates of two floats give the twelve values copied here, which needs
		// buildBuffers to have run first.
		for(int i=0;i<12;i++)
		{
			texCoordArray[i]=texCoordBuffer.get(i);
		}
	}	
}
