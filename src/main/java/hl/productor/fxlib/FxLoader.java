/*
 * Builds a ShapeEffect from a line-based text resource. The first line must carry a version number
 * as its third whitespace-separated token, in the range 0 to 100. Lines after it are scanned for
 * opening markers ending in "<<<". Each section reader consumes lines up to its matching ">>>"
 * marker, nesting Scene, then Node, then Mesh, then the vertex and UV lists. After parsing, the
 * effect's buffers are allocated and the effect is returned.
 */
package hl.productor.fxlib;

import android.content.Context;
import android.content.res.Resources;

import com.obrotix.videoshow.videoslide.tool.Logger;

import hl.productor.fxlib.effect.ShapeEffect;

import java.io.IOException;
import java.io.InputStream;

public class FxLoader {
	
	public static String TAG = "FxLoader";
	
	/**
	 * Takes the third whitespace-separated token as an integer, so "a b 100" gives 100 and "a b"
	 * gives -1; a non-numeric third token throws NumberFormatException, which propagates out of
	 * loadFx.
	 */
	int parseVersion(String line)
	{
		String[] p = line.split("\\s+");
		if( p.length<3 )
			return -1;
		return Integer.parseInt(p[2]);
	}
	
	public ShapeEffect loadFx(Context context, int resId)
	{
		ShapeEffect effect = new ShapeEffect();
		try {  
			InputStream is = context.getResources().openRawResource(resId); 

			String line = readLine(is);
			
			// The version is read from the first line, and that same line is then rescanned by the
			// marker loop below; -1 (too few tokens) or anything above 100 makes loadFx return
			// null.
			int version = parseVersion(line); 
			if( version<0 || version> 100 )
			{
				Logger.log(TAG, "Fx file version is not match(100).");
				return null;
			}
			
			// Sections may appear in any order and any number of times; each reader returns with
			// its closing marker already consumed, so the next readLine starts after the section.
			while(line!=null)
			{
				if( line.equalsIgnoreCase("PixelShader<<<") == true )
				{					
					readPixelShader(is, effect);
				}
				if( line.equalsIgnoreCase("Scene<<<") == true )
				{
					readScene(is, effect);
				}
				line = readLine(is);
			}

			is.close();
			
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This also runs after a caught resource or I/O error, so a partially filled effect is
		// still returned.
		effect.allocateBuffers();
		
		return effect;
	}
	
	/**
	 * Reads one byte at a time, casting each byte to a char; null means the stream was already at
	 * its end, and a line ended by '\n' is trimmed, so "Mesh<<<\r\n" yields "Mesh<<<".
	 */
	String readLine( InputStream is ) throws IOException
	{
		String sLine = "";
		int c = is.read();
		if( c < 0 )
			return null;
		while( c >= 0 )
		{
			if( c == '\n' )
				return sLine.trim();
			sLine += (char)c;
			c = is.read();
		}
		//到达文件末尾时不去除空白
		return sLine;
	}
	 
	/**
	 * Joins every line up to the closing marker, adding "\n" after each, and hands the whole
	 * script to setTextureName.
	 */
	void readPixelShader( InputStream is, ShapeEffect effect ) throws IOException
	{
		String line = readLine(is);
		String script = "";
		while(line.equalsIgnoreCase(">>>PixelShader")==false)
		{
			script += line + "\n"; 
			line = readLine(is);
		}
		effect.setTextureName(script);
	}
	
	/**
	 * "Time:" sets the chunk weight and "Number_Vertex:" allocates the chunk, both in file order;
	 * a line with other tokens is ignored unless it opens a vertex or UV list.
	 */
	MeshChunk readMesh( InputStream is ) throws IOException
	{
		MeshChunk chunk = new MeshChunk();
		
		String line = readLine(is);
		MeshInfo node = new MeshInfo();
		while(line.equalsIgnoreCase(">>>Mesh")==false)
		{
			String[] p = line.split("\\s+");
			if( p.length>=2 )
			{
				if( p[0].equalsIgnoreCase("Time:") )
					chunk.weight = Float.parseFloat(p[1]);
			
				if( p[0].equalsIgnoreCase("Number_Vertex:") )
					chunk.allocate(Integer.parseInt(p[1]));
			}
			
			if( line.equalsIgnoreCase("Vertex_List<<<") )
			{
				line = readLine(is);
				// vp advances three per vertex line, so the nth vertex fills positions 3n to 3n+2;
				// lines without exactly three tokens are skipped and do not advance it.
				int vp = 0;
				while(line.equalsIgnoreCase(">>>Vertex_List")==false)
				{
					p = line.split("\\s+");
					if( p.length == 3 )
					{
						float x = Float.parseFloat(p[0]);
						chunk.setPosition(vp++,  x);
						float y = Float.parseFloat(p[1]);
						chunk.setPosition(vp++,  y);
						float z = Float.parseFloat(p[2]);
						chunk.setPosition(vp++,  z);
					}
										
					line = readLine(is);
				}
			}
			if( line.equalsIgnoreCase("UV_List<<<") )
			{
				line = readLine(is);
				// UVs use their own counter, two per line, so the nth UV fills texture coordinates
				// 2n and 2n+1.
				int vp = 0;
				while(line.equalsIgnoreCase(">>>UV_List")==false)
				{
					p = line.split("\\s+");
					if( p.length == 2 )
					{
						float u = Float.parseFloat(p[0]);
						chunk.setTexCoord(vp++,  u);
						float v = Float.parseFloat(p[1]);
						chunk.setTexCoord(vp++, v);
					}
					
					line = readLine(is);
				}
			}
			
			line = readLine(is);
		}
		return chunk;
	}
	
	void readScene( InputStream is, ShapeEffect effect ) throws IOException
	{
		String line = readLine(is);
		while(line.equalsIgnoreCase(">>>Scene")==false)
		{
			if( line.equalsIgnoreCase("Node<<<") )
			{
				MeshInfo node = readNode(is);
				if( node != null )
				{
					effect.addSegment(node);
				}
			}
			
			line = readLine(is);
		}
	}
	
	/**
	 * Collects the name, the ID and every Mesh chunk inside one Node section; chunks are appended
	 * in file order.
	 */
	MeshInfo readNode( InputStream is ) throws IOException
	{		
		String line = readLine(is);
		MeshInfo node = new MeshInfo();
		while(line.equalsIgnoreCase(">>>Node")==false)
		{
			String[] p = line.split("\\s+");
			if( p.length >= 2 )
			{
				if( p[0].equalsIgnoreCase( "Name:" ) )
				{
					node.name = p[1];
				}
				if( p[0].equalsIgnoreCase("ID:") )
				{
					node.id = Integer.parseInt(p[1]);
				}
			}
			
			if( line.equalsIgnoreCase("Mesh<<<") )
			{
				MeshChunk chunk = readMesh(is);
				if( chunk != null )
				{
					node.chunks.add(chunk);
				}
			}
			
			line = readLine(is);
		}
		return node;
	}
}
