/*
 * Sets up an OpenGL ES 2.0 surface view whose FxRenderer draws one TitleTrack node, and also
 * implements an EGL config chooser that asks for a 5-6-5 RGB surface. The constructor sets the
 * context version and config chooser before setRenderer, as GLSurfaceView requires, then attaches
 * a new TitleTrack to the renderer; the getters hand both objects out.
 */
package hl.productor.fxlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 
 * GLSurfaceView that hosts the effect renderer and its video track.<br>
 */
@SuppressLint("NewApi")
public class EffectSurfaceView extends GLSurfaceView implements GLSurfaceView.EGLConfigChooser {

	FxRenderer renderer=null;
	TitleTrack videoTrack = null;

	public EffectSurfaceView(Context context)
	{
		super(context);
		renderer=new FxRenderer();
		setEGLContextClientVersion(2);
		// isOld is true for every model except the one named here, and only then is a 5-6-5
		// chooser with no alpha, depth or stencil bits installed.
		boolean isOld=!android.os.Build.MODEL.equalsIgnoreCase("ZTE V987");
		if(isOld)
			setEGLConfigChooser(5,6,5,0,0,0);

		setRenderer(renderer);
		videoTrack = new TitleTrack();
		renderer.setNode(videoTrack);
	}
	

    @Override
    public EGLConfig chooseConfig(EGL10 egl,EGLDisplay display)
    {
        EGLConfig configs[]=new EGLConfig[1];
        int configCounts[]= new int[1];

        // Key/value pairs ended by EGL_NONE; slots 7 and 9 keep the array default of zero, so
        // alpha and depth are asked for at zero bits.
        int[] configSpec=new int[11];
        configSpec[0]=EGL10.EGL_RED_SIZE;
        configSpec[1]=5;
        configSpec[2]=EGL10.EGL_GREEN_SIZE;
        configSpec[3]=6;
        configSpec[4]=EGL10.EGL_BLUE_SIZE;
        configSpec[5]=5;
        configSpec[6]=EGL10.EGL_ALPHA_SIZE;
        configSpec[8]=EGL10.EGL_DEPTH_SIZE;
        configSpec[10]=EGL10.EGL_NONE;
        
        // Only one matching config is requested; if none matches, configs[0] stays null and null
        // is returned.
        egl.eglChooseConfig(display,configSpec,configs,1,configCounts);
        
        return configs[0];
    }
    
	public FxRenderer getRender() {
		return renderer;
	}
	
	public TitleTrack getVideoTrack() {
		return videoTrack;
	}


}
