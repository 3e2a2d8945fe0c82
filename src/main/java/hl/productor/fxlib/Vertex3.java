/*
 * A mutable point with three public float coordinates, set by the constructor.
 */
package hl.productor.fxlib;

public class Vertex3 {

	public float x;
	public float y;
	public float z;
	
	/**
	 * Three 4-byte floats.
	 */
	public static int BYTE_SIZE = 12;
	
	public Vertex3(float x,float y,float z)
	{
		this.x=x;
		this.y=y;
		this.z=z;
	}
}
