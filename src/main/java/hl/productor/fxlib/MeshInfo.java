/*
 * Names a mesh, with an id of -1 until set, and keeps its MeshChunk parts.
 */
package hl.productor.fxlib;

import java.util.Vector;

public class MeshInfo {
	public String name="";
	public int id=-1;
	public Vector<MeshChunk> chunks=new Vector<MeshChunk>();
}
