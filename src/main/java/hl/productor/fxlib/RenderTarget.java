package hl.productor.fxlib;

import android.opengl.GLES20;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * 
 * The RenderTarget class represents an offscreen GL-render-target that will
 * render into a texture.<br>
 */
public class RenderTarget implements Initializable{

	int renderWidth=0;
	int renderHeight=0;
	
	int requestedWidth=0;
	int requestedHeight=0;
	
	/**
	 * An id of -1 means not allocated. isInitialized depends on these values.
	 */
	int framebufferId=-1;
	int renderbufferId=-1;
	int textureId=-1;
	float scaleX=1,scaleY=1;
	int[] savedViewport=new int[4];
	FxFrame texture=new FxFrame();
	
	/**
	 * Set by resize so that the next attachTexture reallocates the texture storage at the new
	 * size.
	 */
	boolean needsAllocate=false;
	
	int rotation=0;
	
	/**
	 * Create a RenderTarget with a default size of 128x128 pixels
	 * 
	 */
	public RenderTarget()
	{
		renderWidth=128;
		renderHeight=128;
		InitRegistry.register(this);
	}
	
	/**
	 * Create a RenderTarget with the given rotation
	 * 
	 */
	public RenderTarget(int r)
	{
		this();
		setRotation(r);
	}

	/**
	 * Returns a pointer to the FxFrame associated with this RenderTarget
	 * 
	 */
	public FxFrame getTexture()
	{
		return texture; 
	}
	
	public void setRotation(int r)
	{
		if(r>=0)
			rotation=r;
	}
	/**
	 * Resize the RenderTarget.
	 * 
	 * @param width The new width
	 * @param height The new height
	 * 
	 */
	public void resize(int width,int height)
	{
		// Nothing happens unless the size changes, which avoids needless reallocation.
		if(requestedWidth!=width||requestedHeight!=height)
		{
			requestedWidth=width;
			requestedHeight=height;
			
			Logger.log("RenderTarget", "resize:"+requestedWidth+"x"+requestedHeight);
			
			scaleX=1;
			scaleY=1;
			
			// pick the power of two closest to the requested size
			renderWidth=1;
			float last=10000;
			// The loop doubles while the distance keeps shrinking, then steps back once. For 300
			// it tries 256 and stops at 512, which gives 256.
			while((renderWidth-requestedWidth)<last)
			{
				last=Math.abs(renderWidth-requestedWidth);
				renderWidth*=2;
			}
			// This undoes the last doubling, so a request of 256 gives 256.
			renderWidth/=2;
			
			renderHeight=1;
			last=10000;
			while((renderHeight-requestedHeight)<last)
			{
				last=Math.abs(renderHeight-requestedHeight);
				renderHeight*=2;
			}
			renderHeight/=2;

			// For example 300/256 ≈ 1.17. Shaders scale the texture coordinates by this factor.
			scaleX=(float)requestedWidth/(float)renderWidth;
			scaleY=(float)requestedHeight/(float)renderHeight;
			
			needsAllocate=true;
		}
	}
	
	/**
	 * Activate the RenderTarget, i.e. further drawing operations will not be displayed,
	 * but rendered into the offscreen-texture.<br>
	 * 
	 */
	public void activate(boolean scaled)
	{
		if(scaled)
		{
			// Scaled mode draws only the requested area of the texture.
			GLES20.glViewport(0, 0, requestedWidth, requestedHeight);
			GLState.updateViewport();
			GLState.scaleX=scaleX;
			GLState.scaleY=scaleY;
		}
		else
		{
			GLES20.glViewport(0, 0, renderWidth, renderHeight);
			GLState.updateViewport();
			GLState.scaleX=1;
			GLState.scaleY=1;
		}

		attachTexture(textureId);
	}
	
	/**
	 * Deactivate the RenderTarget, i.e. subsequent drawing ops will be displayed
	 * 
	 */
	public void unbind()
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}
	
	public void attachTexture(int texId)
	{
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT,savedViewport,0);
		// The viewport is saved before the framebuffer is bound. When needsAllocate is set, the
		// storage is replaced with GLState.pixelFormat.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,framebufferId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texId);
		
		if(needsAllocate)
		{
			
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLState.pixelFormat,renderWidth,renderHeight,0,GLState.pixelFormat,GLState.pixelType,null);
			if(texId==textureId)
				texture.setTextureId(textureId, renderWidth, renderHeight);
			needsAllocate=false;
		}
	}
	
	protected void allocate(int width,int height)
	{
		int[] ids=new int[]{-1};

		GLES20.glGenFramebuffers(1, ids,0);
		framebufferId=ids[0];
		
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,framebufferId);
		
		ids[0]=-1;
		GLES20.glGenRenderbuffers(1, ids,0);
		renderbufferId=ids[0];
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderbufferId);
		
		// The renderbuffer is generated and bound but never attached to the framebuffer.
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderbufferId);
		
		int[] texIds=new int[1];
		
		GLES20.glGenTextures(1, texIds,0);
		textureId=texIds[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        
		// Allocated as RGB, while a later resize reallocates it as GLState.pixelFormat.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGB,width,height,0,GLES20.GL_RGB,GLES20.GL_UNSIGNED_BYTE,null);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_REPEAT);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_REPEAT);
		
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, textureId,0);
		// The FxFrame carries the power-of-two size, not the requested size.
		texture.setTextureId(textureId, renderWidth, renderHeight);
	}

	@Override
	public void initialize() {
		// Uses the current render size, 128x128 unless resize ran first. It then unbinds so that
		// drawing goes back to the screen.
		allocate(renderWidth, renderHeight);
		unbind();
	}

	@Override
	public boolean isInitialized() {
		return (textureId>=0)&&(framebufferId>=0);
	}
}
