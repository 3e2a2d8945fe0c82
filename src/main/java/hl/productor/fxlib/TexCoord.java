/*
 * One u, v texture coordinate; BYTE_SIZE counts its two 4-byte floats.
 */
package hl.productor.fxlib;

public class TexCoord {

	public float u;
	public float v;
	
	public static int BYTE_SIZE = 8;
	
	public TexCoord()
	{
		u=0.f;
		v=0.f;
	}
	
	public TexCoord(float u,float v)
	{
		this.u=u;
		this.v=v;
	}
}
