/*
 * Drives a Scene from the GL renderer callbacks with a staged start. After each surface creation,
 * the first frame only clears the colour buffer, the next creates the scene resources, and later
 * frames draw. The first drawn frame after each surface change notifies the listener once.
 */
package com.calleza.gl.engine;

import android.opengl.GLES20;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements EngineSurface.GlRenderer {

	private Scene scene;
	private long startTime;
	private boolean initialized;
	private boolean cleared;
	private boolean notified;
	private FirstFrameListener listener;
		
	public SceneRenderer( Scene scene ) {
		startTime = SystemClock.uptimeMillis();
		this.scene = scene;
	}
	
	public void setFirstFrameListener( FirstFrameListener listener ) {
		this.listener = listener;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		// first frame only clears, the scene is created on the next one
		if ( !initialized ) {
			if ( !cleared ) {
				GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
				cleared = true;
			} else {
				scene.createResources();
				initialized = true;
			}
		} else {
			if ( ! notified ) {
				notified = true;
				if ( listener != null ) {
					listener.onFirstFrame();
				}
			}
			scene.draw();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport( 0, 0, width, height );
		scene.resize(width, height);
		// Resetting here makes the listener fire again on the next drawn frame after a resize.
		notified = false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		scene.onSurfaceCreated();		
		// Clearing both flags repeats the clear-then-create sequence, so resources are created
		// again on the second frame after every new surface.
		initialized = false;
		cleared = false;
	}
	
	public interface FirstFrameListener {
		public void onFirstFrame();
	}
	
}
