/*
 * Drives the GLSurfaceView frame loop for one active TitleTrack. Playback time advances from
 * wall-clock deltas while not paused. Each frame sets the viewport and canvas size for either the
 * preview surface (scaled down by the playback setting) or the fixed output size. If the time
 * falls within the track's range, the track is rendered, and its output frame is drawn on a
 * full-screen quad. onSurfaceCreated must run before any drawing, because it creates the
 * stateBlock that drawScene uses.
 */
package hl.productor.fxlib;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.obrotix.videoshow.videoslide.tool.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FxRenderer implements GLSurfaceView.Renderer
{
	public final String name="FxRender";
	
	/**
	 * Static, so it is shared by all instances; it is set each frame to the width/height aspect
	 * ratio, or to 1 when the height is 0.
	 */
	public static float scale=1.0f;
	float time=0;
	
	boolean paused = true;
	/**
	 * -1 marks "no frame yet", so the first frame measures its delta from itself and gets roughly
	 * zero.
	 */
	long lastTime = -1;
	
	//场景
	Placeholder scene=null;
	
	//当前处于激活状态下的Node
	TitleTrack currentNode=null;
	
	int pixelScale = 1;
	Bitmap snapshot = null;
	
	//渲染模式
	RenderMode renderMode = RenderMode.Preview;
	
	int surfaceWidth = 0;
	int surfaceHeight = 0;
	
	int outputWidth = 0;
	int outputHeight = 0;
	
	boolean initialized = false;
	//清理输出缓冲区
	boolean clearOutput = FxConfig.enableDebugOverlay;
	
	String vertexSource = "uniform float scale_width;uniform float scale_height;void main(){\nvec4 pos=vec4(hlv_position.xyz,1);\npos.z*=0.001;\ngl_Position=pos;\nfloat uvx=hlv_texcoord.x*scale_width;float uvy=hlv_texcoord.y*scale_height;hlf_texcoord=vec2(uvx,uvy);\n}\n";
	
	ShaderProgram stateBlock = null;
	
	QuadMesh previewQuad = new QuadMesh(2.0f, 2.0f);
	QuadMesh outputQuad = new QuadMesh(2.0f, 2.0f, true);
	
	public float getTime() {
		return time;
	}
	
	public void setTime(float time) {
		this.time = time;
	}

	public void setSize(int width, int height) {
		this.outputWidth = width;
		this.outputHeight = height;	
		if( currentNode != null )
			currentNode.setCanvasSize(surfaceWidth, surfaceHeight);
	}
	
	public void setNode(TitleTrack node)
	{
		this.currentNode = node;
	}
	
	TimedEffect2 listener = null;
	
	public void setListener( TimedEffect2 listener )
	{
		this.listener = listener;
	}
	
	public void setMode(RenderMode mode)
	{
		renderMode = mode;
	}
	
	public void pause()
	{
		paused = true;
	}
	
	/**
	 * Resetting lastTime means the first delta after resuming does not include the paused
	 * interval.
	 */
	public void resume()
	{
		lastTime = System.currentTimeMillis();
		paused = false;
	}
	
	public void reset()
	{
		paused = true;
		time = 0;
	}
	
	public boolean isPlaying()
	{
		return !paused;
	}
	
	public boolean isPaused()
	{
		return paused;
	}
	
	public int getOutputWidth()
	{
		return outputWidth;
	}
	
	public int getOutputHeight()
	{
		return outputHeight;
	}
	
	public RenderMode getMode()
	{
		return renderMode;
	}
	
	/**
	 * Needs currentNode to be non-null and onSurfaceCreated to have run, since stateBlock is
	 * created there; output mode uses the separately built outputQuad.
	 */
	public void drawScene()
	{
		stateBlock.prepare();
		
		stateBlock.bindTexture(0, currentNode.getOutputFrame());
		if( renderMode == RenderMode.Output )
			outputQuad.draw();
		else
			previewQuad.draw();
		stateBlock.release();
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Runs pending initializers at the start of every frame on the GL thread, so work
		// registered since the last frame is done before drawing.
		InitRegistry.initializePending();
		
		//检查时间
		if( lastTime == -1 )
			lastTime = System.currentTimeMillis();
		//距离上一帧的时间
		float delta = (System.currentTimeMillis()-lastTime)/1000.0f;
		
		// Caps a frame's time step at 0.16 s, so a 0.5 s stall advances time by only 0.16 s.
		float frameTime = 0.16f;
		if( delta > frameTime )
		{
			Logger.log(name,"delta:"+delta + " frameTime:"+0.04f);
			delta = frameTime;
		}
		
		if( paused == false )
			time += delta;
		
		lastTime = System.currentTimeMillis();
		
		long t0 = System.currentTimeMillis();
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		if( renderMode == RenderMode.Preview )
		{
			 // In preview, the canvas and viewport are divided by this factor; with a factor of 2,
			 // a 1080x1920 surface renders at 540x960.
			 pixelScale = FxConfig.getPlaybackSpeed();
			 if( surfaceHeight == 0 ) scale = 1.0f;
			 else
				 scale = (float)surfaceWidth/(float)surfaceHeight;
			 // Preview mode checks currentNode for null, like the block below.
			 if( currentNode != null )
				 currentNode.setCanvasSize(surfaceWidth/pixelScale, surfaceHeight/pixelScale);
			 GLES20.glViewport(0, 0, surfaceWidth/pixelScale, surfaceHeight/pixelScale);
			 GLState.updateViewport();
		}
		
		if( renderMode == RenderMode.Output )
		{			
			 if( outputHeight == 0 ) scale = 1.0f;
			 else
				 scale = (float)outputWidth/(float)outputHeight;
			 if( currentNode != null )
				 currentNode.setCanvasSize(outputWidth,outputHeight);
			 
			 GLES20.glViewport(0,0, outputWidth,outputHeight);
			 GLState.updateViewport();
		}
		
		if( listener != null )
			listener.setTime(time);
		
		//先清空背景, 不透明即时背景
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		//渲染当前激活的Node
		if( currentNode != null && currentNode.minStartTime<=time && currentNode.maxEndTime>time)
		{
			// Rendered only while time is within [minStartTime, maxEndTime); outside that range
			// the frame stays cleared.
			currentNode.renderFrame(time);
			//恢复屏幕视口
			if( renderMode == RenderMode.Output )
			{
				// The full viewport is restored after the track renders, so drawScene stretches
				// the possibly reduced preview result across the whole surface.
				GLES20.glViewport(0, 0,outputWidth, outputHeight);
				GLState.updateViewport();
			}
			else
			{
				GLES20.glViewport(0, 0,surfaceWidth, surfaceHeight);
				GLState.updateViewport();
			}
			//结果显示到屏幕
			drawScene();
			
			if( listener != null )
				listener.setDuration(time);
		}
				
		//清理缓冲区并且刷新
		if( clearOutput == false &&  
			renderMode == RenderMode.Output )
		{
			//输出模式下,清理背景
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
		
		//测量耗时
		long t1 = System.currentTimeMillis();
		// Frames that take longer than 50 ms are logged with their duration.
		if( t1-t0 > 50 )
		{
			Logger.log(name, String.format("FxRender dt=%d", t1-t0));
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Surface sizes are recorded only in preview mode; output mode keeps using outputWidth and
		// outputHeight from setSize.
		if( renderMode == RenderMode.Preview )
		{
			surfaceWidth = width;
			surfaceHeight = height;
	
			GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
			GLState.updateViewport();
			if( currentNode != null )
				currentNode.setCanvasSize(surfaceWidth,surfaceHeight);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{		
		if( listener != null )
			listener.reset();
		GLState.reset();
		FxFrame.checkFormat();
		// A new program is created for each GL context, since objects from an earlier context
		// cannot be reused after the surface is recreated.
		stateBlock = new ShaderProgram();
		
		GLES20.glClearColor(0, 0, 0, 1.0f);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		InitRegistry.initializePending();
	}

}
