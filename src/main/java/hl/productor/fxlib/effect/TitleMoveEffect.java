/*
 * Moves and zooms the image inputs of title clips with a transform matrix. layoutAll walks the
 * track's clips in start-time order, attaches this effect as an alternate pass for image inputs,
 * and writes start position, start zoom and rates as string bindings. bindResources parses those
 * bindings back into fields, and applyTime turns the fields into a translate-then-scale matrix for
 * the vertex shader before drawing a full-screen quad.
 */
package hl.productor.fxlib.effect;

import android.opengl.Matrix;

import java.util.Collections;
import java.util.Vector;

import hl.productor.fxlib.FxFrame;
import hl.productor.fxlib.FxNode;
import hl.productor.fxlib.ItemList;
import hl.productor.fxlib.MediaPin;
import hl.productor.fxlib.MediaType;
import hl.productor.fxlib.TimedEffect;
import hl.productor.fxlib.TitleTrack;

import org.dradelor.videoeditor.database.FxTitleEntity;

public class TitleMoveEffect extends hl.productor.fxlib.TimedEffect {
	hl.productor.fxlib.QuadMesh quad = new hl.productor.fxlib.QuadMesh(2.0f,2.0f);
	String vertexShader =""+
			"uniform mat4 matrix;\n"+
			"void main(){\n"+
				"vec4 pos=vec4(hlv_position.xyz,1);\n"+
				"pos.z*=0.001;\n"+
				"pos=matrix*pos;\n"+
				"float uvx=hlv_texcoord.x*target_fix.x;\n"+
				"float uvy=hlv_texcoord.y*target_fix.y;\n"+
				
				"gl_Position=pos;\n"+
				"hlf_texcoord=vec2(uvx,uvy);\n"+
			"}\n";
	
	hl.productor.fxlib.ShaderProgram program = new hl.productor.fxlib.ShaderProgram(vertexShader,"");
	float	startX=0.0f;
	float	startY=0.0f;
	float	startZoom=1.0f;
	
	float	moveX=0.01f;
	float	moveY=0.01f;
	float	zoom=-0.01f;
	
	boolean paused=false;
	int state=0;
	public TitleMoveEffect(){
	}
	
	/**
	 * Adds the next clip's duration to clip i's duration if either of the two has params, and adds
	 * the clip after that as well if clip i and that clip both have params. Durations 2, 3 and 4
	 * with params on the first and third clips give 9; params only on the second give 5.
	 */
	static float computeSpan(Vector<TimedIndex> idxs, TitleTrack track, int i)
	{
		int cnt = idxs.size();
		int hasnext = (i+1)<cnt?(i+1):-1;
		int hasnext2 = (i+2)<cnt?(i+2):-1;
		
		FxNode n0 = track.getClip(idxs.get(i).index);
		boolean doublePrev = n0.hasParams();
		float span = n0.getEndTime()-n0.getStartTime();
		if(hasnext>=0)
		{
			FxNode n = track.getClip(idxs.get(hasnext).index);
			if(doublePrev || n.hasParams())
			{
				span += (n.getEndTime()-n.getStartTime());				
				if(!doublePrev && n.hasParams())
				{
					
				}
				else
				{
					if(hasnext2>=0)
					{
						FxNode n2 = track.getClip(idxs.get(hasnext2).index);
						if(n2.hasParams())
						{
							span += (n2.getEndTime()-n2.getStartTime());				
						}							
					}
				}
			}					
		}
		return span;
	}
	
	public static void applyParams(TimedEffect effect,float[] params,FxNode node,int offset_s)
	{
		node.addBinding(effect, offset_s, "startX", String.valueOf(params[0]));
		node.addBinding(effect, offset_s, "startY", String.valueOf(params[1]));
		node.addBinding(effect, offset_s, "startZoom", String.valueOf(params[2]));
		node.addBinding(effect, offset_s, "moveX", String.valueOf(params[3]));
		node.addBinding(effect, offset_s, "moveY", String.valueOf(params[4]));
		node.addBinding(effect, offset_s, "zoom", String.valueOf(params[5]));		
	}
	
	public static boolean layoutAll(TitleMoveEffect effect,TitleTrack track,ItemList itemlist)
	{
		int cnt = track.getClipCount();

		Vector<TimedIndex> timedIndices = new Vector<TimedIndex>();
		for (int i=0;i<cnt;i++)
		{
			FxNode e = track.getClip(i);
			TimedIndex ti = new TimedIndex(e.getStartTime(),i);
			timedIndices.add(ti);			
		}
		Collections.sort(timedIndices,new TimeComparator());
		
		float[] _p = new float[6];
		float lastDelta = 0;		
		boolean resetPair = true;
		int fxIndex=0;
		for (int i=0;i<cnt;i++)
		{
			FxNode e = track.getClip(timedIndices.get(i).index);
			FxFrame input1=e.getParam(0);
			FxFrame input2=e.getParam(1);
			MediaPin mp1 = itemlist.findByTarget(input1);
			MediaPin mp2 = itemlist.findByTarget(input2);
			// A clip with params first continues the running motion, advanced by the previous
			// clip's duration, into its offset-1 bindings, then starts a fresh motion for its span
			// in its offset-11 bindings. Setting resetPair to false makes the next clip without
			// params continue from that fresh motion instead of starting its own.
			if (e.hasParams())
			{
				resetPair = false;
				
				if(mp1!=null)
				{
					if(mp1.getMediaType()==MediaType.Image)
					{
						e.setAltPassProgram(0, effect);
					}
				}
				if(mp2!=null)
				{
					if(mp2.getMediaType()==MediaType.Image)
					{
						e.setAltPassProgram(1, effect);
					}
				}
				
				_p = advance(_p,lastDelta);
				applyParams(effect,_p,e,1);
				float span = computeSpan(timedIndices, track, i);
				_p = getMoveValues(span, fxIndex,track.getTitleEntity());
				applyParams(effect,_p,e,11);
				_p = _p.clone();
				
				fxIndex++;
				lastDelta = (e.getEndTime()-e.getStartTime());
			}
			else
			{
				if(mp1!=null)
				{
					if(mp1.getMediaType()==MediaType.Image)
					{
						e.setAltPassProgram(0, effect);
					}
				}
				
				// A clip without params starts a new motion only if it is the first clip or the
				// previous clip also had no params; fxIndex grows with each new motion, so
				// getMoveValues cycles through its table.
				if (resetPair == true)
				{
					float span = computeSpan(timedIndices, track, i);
					_p = getMoveValues(span, fxIndex,track.getTitleEntity());
					applyParams(effect,_p,e,1);
					_p = _p.clone();	
					
					fxIndex++;
				}	
				else
				{
					_p = advance(_p,lastDelta);
					applyParams(effect,_p,e,1);
					_p = _p.clone();	
				}
				lastDelta = (e.getEndTime()-e.getStartTime());
				resetPair = true;
			}
		}
		return true;
	}
	
	/**
	 * A null entity falls back to the shared default instance, and an empty table makes the modulo
	 * throw. Start zoom exceeds 1 by the summed absolute rates times span: rates (0.01, 0, -0.01)
	 * over span 10 give 1.2, which the zoom rate brings down to 1.1 by the end.
	 */
	public static float[] getMoveValues(float span,int index,FxTitleEntity entity){
		FxTitleEntity mEntity = entity;
		if(mEntity==null){
			mEntity = FxTitleEntity.getFxTitleEntityInstance();
		}

		float[][] values = mEntity.getMoveModeValue();
		int idx = index%(values.length);

		return new float[]{
				0f,0f,1.0f+Math.abs(values[idx][0])*span+Math.abs(values[idx][1])*span+Math.abs(values[idx][2])*span,
				values[idx][0],
				values[idx][1],
				values[idx][2]	
		};
	}
	
	/**
	 * Moves position and zoom forward linearly by span and keeps the rates; for example x 0 with
	 * rate 0.01 over span 5 becomes 0.05.
	 */
	public static float[] advance(float[] _p,float span)
	{
		return new float[]{
				_p[0]+_p[3]*span, //x
				_p[1]+_p[4]*span, //y
				_p[2]+_p[5]*span, //scale
				_p[3],
				_p[4],
				_p[5]
		};
	}
	
	@Override
	public void bindResources(String name,String path){
		// Each recognized name sets the matching field from the parsed float, other names change
		// nothing, and an unparsable value throws NumberFormatException.
		if(name==("startX"))
		{
			startX = Float.parseFloat(path);
		}
		else if(name==("startY"))
		{
			startY = Float.parseFloat(path);
		}
		else if(name==("startZoom"))
		{
			startZoom = Float.parseFloat(path);
		}
		else if(name==("moveX"))
		{
			moveX = Float.parseFloat(path);
		}
		else if(name==("moveY"))
		{
			moveY = Float.parseFloat(path);
		}
		else if(name==("zoom"))
		{
			zoom = Float.parseFloat(path);
		}		
    }
	
	float transformMatrix[] = new float[16];
	@Override
	protected void applyTime(float time) {	
		updateMatrix(startTime);		
		program.prepare();
		program.bindTexture(0,slots[0]);
		program.setMatrix("matrix", transformMatrix);
		quad.draw();
		program.release();
	}
	
	void updateMatrix(float time)
	{
		// Translating and then scaling gives translation times scale, so vertices are scaled about
		// the origin before being moved. startX 0, moveX 0.01 and s 10 give tx 0.1, and zoom -0.01
		// starting from 1 gives scale 0.9.
		Matrix.setIdentityM(transformMatrix, 0);
		float s = time;
		float tx = startX+moveX*s;
		float ty = startY+moveY*s;
		float scaleF = startZoom + zoom*s;
		Matrix.translateM(transformMatrix, 0, tx, ty, 0);
		Matrix.scaleM(transformMatrix, 0, scaleF, scaleF, 1.0f);
	}
}
