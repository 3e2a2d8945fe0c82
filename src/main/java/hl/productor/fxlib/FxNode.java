/*
 * Describes one timed effect node whose main program combines two input textures, each optionally
 * pre-processed by a chain of passes. render runs a chain of three render targets in rotation:
 * each pass writes into the first target, and its texture becomes the next pass's input. The final
 * main draw's target is reported as 0, 1 or 2. Named string bindings are kept in effects and
 * applied to their TimedEffect just before the pass whose code matches. Inputs come from setParam,
 * and variant can route a single input into both chains.
 */
package hl.productor.fxlib;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.Vector;

//表示一个特效结点
//一个结点可以设置多个Effect,
public class FxNode {
	
	static protected String TAG = "FxNodeBase";
	static protected int MAX_PARAMS = 8;
	
	/**
	 * Static, so every node shares one copy program and one full-screen quad; these are used to
	 * copy an input texture into a target before the extra passes draw.
	 */
	static ShaderProgram sharedProgram = new ShaderProgram();

	static QuadMesh fullQuad = new QuadMesh(2.0f, 2.0f);
	protected Vector<Parameter> effects = new Vector<Parameter>();
		
	protected float startTime = 0;
	protected float endTime = 0;
	
	//主程序
	protected TimedEffect program = null;
	//额外程序
	protected TimedEffect pass0Program = null;
	protected TimedEffect pass1Program = null;
	//备用程序
	protected TimedEffect altPass0Program = null;
	protected TimedEffect altPass1Program = null;

	/**
	 * Extra passes drawn into one shared target after the single pass program; their bindings use
	 * codes 1000+i and 2000+i.
	 */
	protected Vector<TimedEffect> pass0Programs = new Vector<TimedEffect>();
	protected Vector<TimedEffect> pass1Programs = new Vector<TimedEffect>();
	
	protected FxFrame defaultParam = null;
	
	//默认有8个外部输入接口
	protected FxFrame params[] = new FxFrame[MAX_PARAMS];
	
	//是否避免渲染
	protected boolean disabled = false;

	/**
	 * Highest index ever given to setParam; -1 means none, and it never decreases.
	 */
	protected int maxParamIndex = -1;
	protected int layerIndex = 0;
	
	protected int extraCount = 0;
	//使用单一输入时的参数索引
	//-1表示不使用
	//0表示两路都使用Pass0的程序
	//1表示两路都使用Pass1的程序
	protected int variant = -1;
	
	/**
	 * The end is clamped to the start, so the duration et computed later is never negative.
	 */
	public FxNode(TimedEffect program, float start, float end )
	{
		startTime = start;
		endTime = end;
		if( end < start )
			endTime = start;
		this.program = program;
	}
	
	//渲染一帧,如果只有一个Pass,则直接渲染,否则就需要将效果表达成多次渲染
	public int render(float time, RenderTarget t0, RenderTarget t1, RenderTarget t2)
	{
		// A disabled node, or one with no main program, renders nothing and returns -1.
		if( disabled ) return -1;
		
		if( program != null )
		{
			//更新效果的时间
			float dt = (time-startTime);
			float et = (endTime-startTime);

			//获取到当前的纹理
			FxFrame in0 = params[0];
			FxFrame in1 = params[1];

			
			// Local copy of the three targets; rotation only reorders this array, so the caller's
			// targets stay the same and the return value tells which one holds the result.
			RenderTarget[] targets = { t0, t1, t2 };
			
			// In variant mode, both chains start from params[variant], and only when more than one
			// param has been set.
			if( variant >= 0 && maxParamIndex > 0 )
			{
				//使用一个参数的情况
				in0 = params[variant];
				in1 = params[variant];
			}
			
			//首先执行Pass0, 结果递交给in0
			int extras = 0;
			RenderTarget t = null;
			Vector<TimedEffect> passes0 = pass0Programs;
			TimedEffect p0 = pass0Program;
			TimedEffect ap0 = altPass0Program;
			// With variant 1, the first chain runs the pass-1 programs; the second chain below
			// mirrors this for variant 0, so both inputs go through the same pass.
			if (variant >= 0 && maxParamIndex > 0) {
				// 使用一个参数的情况
				if (variant == 1) {
					p0 = pass1Program;
					ap0 = altPass1Program;
				}
			}
			if(  p0 != null )
			{
				applyEffects(0);
				targets[0].activate(false);
				//设置普通Effect的时间
				p0.setEndTime(et);
				p0.setStartTime(dt);
				p0.setSlot(0, in0);
				p0.setTime(time);
				targets[0].unbind();
				
				// Rotation example: with targets {A,B,C} after drawing into A, the array becomes
				// {B,C,A}, and in0 becomes A's texture, so the next pass writes into B.
				t = targets[0];
				targets[0] = targets[1];
				targets[1] = targets[2];
				targets[2] = t;
				in0 = t.getTexture();
				
				extras++;
			}
			if( passes0.size() > 0 )
			{
				// If a single pass already ran, the extra passes draw into that same target again
				// instead of taking a new one.
				if( t != null )
				{
					t.activate(false);
					for(int i=0;i<passes0.size();i++)
					{
						applyEffects(1000+i);
						TimedEffect p = passes0.get(i);
						p.setEndTime(et);
						p.setStartTime(dt);
						p.setSlot(0, in0);
						p.setTime(time);
					}
					t.unbind();
				}
				else
				{
					// With no prior pass, the input is first copied into a fresh target by the
					// shared program, so the extra passes draw on top of a copy of it.
					targets[0].activate(false);
					
					//先将输入拷贝到目标上
					sharedProgram.prepare();
					sharedProgram.bindTexture(0, in0);
					fullQuad.draw();
					sharedProgram.release();
					for(int i=0;i<passes0.size();i++)
					{
						applyEffects(1000+i);
						TimedEffect p = passes0.get(i);
						p.setEndTime(et);
						p.setStartTime(dt);
						p.setSlot(0, in0);
						p.setTime(time);
					}
					targets[0].unbind();
					
					t = targets[0];
					targets[0] = targets[1];
					targets[1] = targets[2];
					targets[2] = t;
					in0 = t.getTexture();
					extras++;
				}
			}
			
			//备用程序
			if( ap0 != null )
			{
				applyEffects(1);
				targets[0].activate(false);
				//设置普通Effect的时间
				ap0.setEndTime(et);
				ap0.setStartTime(dt);
				ap0.setSlot(0, in0);
				ap0.setTime(time);
				targets[0].unbind();
				
				t = targets[0];
				targets[0] = targets[1];
				targets[1] = targets[2];
				targets[2] = t;
				in0 = t.getTexture();
				
				extras++;
			}
			
			//然后执行Pass1,结果递交给in1
			passes0 = pass1Programs;
			p0 = pass1Program;
			ap0 = altPass1Program;
			if (variant >= 0 && maxParamIndex > 0) {
				// 使用一个参数的情况
				if (variant == 0) {
					p0 = pass0Program;
					ap0 = altPass0Program;
				}
			}
			if(  p0 != null )
			{
				applyEffects(10);
				targets[0].activate(false);
				//设置普通Effect的时间
				p0.setEndTime(et);
				p0.setStartTime(dt);
				p0.setSlot(0, in1);
				p0.setTime(time);
				
				targets[0].unbind();
				
				// Here only targets[0] and targets[1] swap, so targets[2] keeps its place; {A,B,C}
				// becomes {B,A,C}.
				t = targets[0];
				targets[0] = targets[1];
				
				targets[1] = t;
				in1 = t.getTexture();
				extras++;
			}
			
			if( passes0.size() > 0 )
			{
				if( t != null )
				{
					t.activate(false);
					for(int i=0;i<passes0.size();i++)
					{
						applyEffects(2000+i);
						TimedEffect p = passes0.get(i);
						p.setEndTime(et);
						p.setStartTime(dt);
						//绑定输入
						p.setSlot(0, in1);
						p.setTime(time);
					}
					t.unbind();
				}
				else
				{
					targets[0].activate(false);
					
					//先将输入拷贝到目标上
					sharedProgram.prepare();
					sharedProgram.bindTexture(0, in1);
					fullQuad.draw();
					sharedProgram.release();
					for(int i=0;i<passes0.size();i++)
					{
						applyEffects(2000+i);
						TimedEffect p = passes0.get(i);
						p.setEndTime(et);
						p.setStartTime(dt);
						//绑定输入
						p.setSlot(0, in1);
						p.setTime(time);
					}
					targets[0].unbind();
					
					t = targets[0];
					targets[0] = targets[1];
					targets[1] = t;
					in1 = t.getTexture();
					extras++;
				}
			}
			
			if( ap0 != null )
			{
				applyEffects(11);
				targets[0].activate(false);
				//设置普通Effect的时间
				ap0.setEndTime(et);
				ap0.setStartTime(dt);
				ap0.setSlot(0, in1);
				ap0.setTime(time);
				targets[0].unbind();
				
				t = targets[0];
				targets[0] = targets[1];
				targets[1] = targets[2];
				targets[2] = t;
				in1 = t.getTexture();
				
				extras++;
			}
			//执行主要渲染
			targets[0].activate(false);
			//程序输入0
			program.setSlot(0, in0);
			//程序输入1
			program.setSlot(1, in1);
			
			// Slots 0 and 1 take the processed chain outputs; any higher slots take their raw
			// params.
			for(int i=2;i<=maxParamIndex;i++)
			{
				program.setSlot(i, params[i]);
			}
			
			//设置普通Effect的时间
			program.setEndTime(et);
			program.setTime(dt);
			targets[0].unbind();
			
			//返回结果所在的纹理
			if( targets[0] == t0 )
				return 0;
			if( targets[0] == t1 )
				return 1;
			if( targets[0] == t2 )
				return 2;
			return -1;
		}		
		return -1 ;
	}
	
	public void setVariant(int var)
	{
		variant = var;
	}
	
	public void setPassProgram( int idx, TimedEffect ep )
	{
		if( idx == 0 )
		{
			pass0Program = ep;
		}
		if( idx == 1 )
		{
			pass1Program = ep;
		}
	}

	public void setParam(int idx, FxFrame texture)
	{
		// Indexes at or above MAX_PARAMS are logged and dropped, leaving params and maxParamIndex
		// unchanged.
		if (idx >= MAX_PARAMS) {
			Logger.log(TAG,
					String.format("index参数超过界限：%d", MAX_PARAMS));
			return;
		}
		params[idx] = texture;
		maxParamIndex = Math.max(maxParamIndex, idx);
	}
	
	public void addBinding( TimedEffect te, int index, String name, String v )
	{
		StringParameter p = new StringParameter(name, v);
		p.setTexture(te);
		p.setIndex(index);
		effects.add(p);
	}
	
	/**
	 * False only when the highest index set is exactly 0; with no params set (-1) it returns true.
	 */
	public boolean hasParams()
	{
		return maxParamIndex != 0;
	}

	/**
	 * The active interval is half-open: a node from 1.0 to 3.0 is active at 1.0 but not at 3.0.
	 */
	public boolean isActiveAt(float t)
	{
		if( t>= startTime && t< endTime )
			return true;
		return false;
	}
	
	public int getLayerIndex()
	{
		return layerIndex;
	}


	/**
	 * Binds all string bindings (code -1) and sets the main program's inputs without any pre-pass;
	 * in variant mode every slot gets params[variant] and time is fixed at 0, otherwise each slot
	 * gets its own param and time runs relative to the start.
	 */
	public void applyParams( float time )
	{
		if( disabled ) return;
		applyEffects( -1 );
		if( program != null )
		{
			//更新效果的时间
			float dt = (time-startTime);
			float et = (endTime-startTime);
			if( variant >= 0 && maxParamIndex > 0 )
			{
				//使用一个参数的情况
				for(int i=0;i<=maxParamIndex;i++)
				{
					program.setSlot(i, params[variant]);
				}
				
				//设置普通Effect的时间
				program.setEndTime(et);
				program.setTime(0);
			}
			else
			{
				//程序输入1
				for(int i=0;i<=maxParamIndex;i++)
				{
					program.setSlot(i, params[i]);
				}
				
				//设置普通Effect的时间
				program.setEndTime(et);
				program.setTime(dt);				
			}
		}
	}

	public void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}
	
	public void setAltPassProgram( int idx, TimedEffect ep )
	{
		if( idx == 0 )
		{
			altPass0Program = ep;
		}
		if( idx == 1 )
		{
			altPass1Program = ep;
		}
	}

	public float getStartTime() {
		return startTime;
	}
	
	public FxFrame getParam(int idx)
	{
		return params[idx];
	}

	public float getEndTime() {
		return endTime;
	}	
	
	/**
	 * A negative code applies every binding; otherwise only bindings whose index equals the code
	 * apply (0 and 1 for the first chain's pass and alternate, 10 and 11 for the second). Only
	 * String-type parameters are bound.
	 */
	void applyEffects(int no)
	{
		int count = effects.size();
		for(int i=0;i<count;i++)
		{
			Parameter p = effects.get(i);
			TimedEffect e = p.getTexture();
			if( e== null  || (p.getIndex() != no && no >= 0) )
				continue;
			if( p.getType() == ParamType.String )
			{
				StringParameter sp = (StringParameter)p;
				e.bindResources(sp.getName(), sp.getValue());
			}
		}
		
		if( program == null ) return;
	}
	
	public TimedEffect getProgram()
	{	
		return program;
	}
}
