/*
 * Every method uses the public renderer field, so it must be assigned before any of them is called
 * or a NullPointerException follows.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.opengl.GLSurfaceView;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Thin GLSurfaceView wrapper that forwards queries to its GLPreviewRenderer.
 */
public class GLPreviewView extends GLSurfaceView {
    public GLPreviewRenderer renderer;

    protected GLPreviewView() {
        super(null);
    }

    public void requestRedraw() {
        requestRender();
    }

    public int getUpdateFlag() {
        // 1 while the renderer is inside onDrawFrame, 0 otherwise.
        return this.renderer.drawing;
    }

    public int[] getAbsoluteOffset() {
        return this.renderer.getOffset();
    }

    public int[] getCenterPosition() {
        return this.renderer.getCenterPosition();
    }

    public int[] getScreenSize() {
        return this.renderer.getScreenRect();
    }

    public int[] getVideoSize() {
        return this.renderer.getVideoSize();
    }

    public void setCurTimestamp(int i) {
        Logger.debug("VIDEOSHOW", "$$$ setCurTimestamp " + i);
        this.renderer.setTimestamp(i);
    }

    public void setUpdateBlocking(int i) {
        // The argument is ignored; this always sets the renderer's drawing flag to 0.
        this.renderer.drawing = 0;
    }


}
