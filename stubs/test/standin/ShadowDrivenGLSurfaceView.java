/*
 * Stand-in for the device's GL thread behind android.opengl.GLSurfaceView, supplied on this host
 * as a Robolectric shadow. Under Robolectric GLES20 calls do nothing and the platform's GL thread
 * never gets a surface, so nothing would ever call the renderer. Here a plain thread takes its
 * place: once the view is attached and laid out it calls the renderer's onSurfaceCreated and
 * onSurfaceChanged (again whenever the view's size changes), then onDrawFrame about 25 times a
 * second, or on requestRender in RENDERMODE_WHEN_DIRTY; queueEvent runs on that thread, onPause
 * and onResume stop and restart drawing, and the thread ends when the view is detached or its
 * application is gone. The GL10 and EGLConfig arguments are null: no GL context exists.
 */
package standin;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowDrivenGLSurfaceView extends ShadowGLSurfaceView {

    static final long FRAME_MS = 40;

    @RealObject
    GLSurfaceView view;

    GLSurfaceView.Renderer renderer;
    volatile int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    volatile boolean renderRequested = true;
    volatile boolean paused = false;
    final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
    Thread thread;

    /** The renderer the thread drives, for tests. */
    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer r) {
        if (thread != null) throw new IllegalStateException("setRenderer has already been called for this instance.");
        renderer = r;
        thread = new Thread(new Runnable() {
            public void run() {
                drive();
            }
        }, "GLThread stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    void drive() {
        // The thread belongs to the application that made the view; it ends when that
        // application is gone (Robolectric starts a new one for each test).
        Object application = RuntimeEnvironment.getApplication();
        boolean created = false;
        boolean wasAttached = false;
        int width = 0;
        int height = 0;
        while (RuntimeEnvironment.getApplication() == application) {
            Runnable event;
            while ((event = events.poll()) != null) event.run();
            boolean attached = view.isAttachedToWindow();
            if (wasAttached && !attached) break;
            wasAttached |= attached;
            int w = view.getWidth();
            int h = view.getHeight();
            if (!paused && attached && w > 0 && h > 0) {
                // Never reset on onPause, so resuming does not call onSurfaceCreated again, though
                // on a device a paused view may lose and recreate its context.
                if (!created) {
                    renderer.onSurfaceCreated(null, null);
                    created = true;
                }
                if (w != width || h != height) {
                    width = w;
                    height = h;
                    renderer.onSurfaceChanged(null, width, height);
                    renderRequested = true;
                }
                if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested) {
                    renderRequested = false;
                    renderer.onDrawFrame(null);
                }
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    @Implementation
    protected void setRenderMode(int mode) {
        // Any int is kept here; GLSurfaceView throws IllegalArgumentException for modes other than
        // the two RENDERMODE constants.
        renderMode = mode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        renderRequested = true;
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        // A null runnable throws NullPointerException here, where GLSurfaceView throws
        // IllegalArgumentException.
        events.add(r);
    }

    @Implementation
    @Override
    protected void onPause() {
        paused = true;
    }

    @Implementation
    @Override
    protected void onResume() {
        paused = false;
        renderRequested = true;
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }
}
