package com.calleza.gl.engine;

/**
 * Every method except the constructors needs attach to have run first, because the fields stay
 * null until then.
 */
public class GlSurfaceController {

	private RenderThread renderThread;
	private SceneRenderer renderer;
	private EngineSurface view;
	private Scene scene;
	private int mode = 0;
	
	public GlSurfaceController() {
	}
	
	public GlSurfaceController( int mode ) {
		this.mode = mode;
	}
	
	/**
	 * Waits until the thread ends, retrying after each interrupt. The interrupt itself is
	 * swallowed.
	 */
	private void joinThread( Thread thread ) {
		boolean retry = true;
		while ( retry ) {
			try {
				thread.join();
				retry = false;
			} catch ( InterruptedException e) {
				/* just try again */
			}
		}
	}
	
	public void onPause() {
		view.onPause();
		renderThread.pauseRendering();
	}
	
	/**
	 * Runs setFrameRate on the render thread rather than the caller's thread.
	 */
	public void queueFrameRate(final int defaultFps, final int  fps) {
		renderThread.queueEvent( new Runnable() {
			@Override
			public void run() {
				renderThread.setFrameRate( defaultFps, fps );
			}
		});
	}
	
	/**
	 * The scene is initialized before the renderer and the render thread use it. The render thread
	 * starts before the view receives its renderer.
	 */
	public void attach(EngineSurface view, final Scene scene) {
		this.scene = scene;
		this.scene.initialize();
		
		renderer = new SceneRenderer( this.scene );
		
		// The first-frame callback is passed on to the render thread.
		renderer.setFirstFrameListener(new SceneRenderer.FirstFrameListener() {
			@Override
			public void onFirstFrame() {			
				renderThread.onFirstFrameRendered();
			}
		});
		
		renderThread = new RenderThread( this.scene );
		renderThread.start();
		
		this.view = view;
		this.view.setEGLConfigChooser( new EglConfigChooser() );
		this.view.setEGLContextClientVersion( 2 );
		this.view.setPreserveEGLContextOnPause( true );
		this.view.setRenderer( renderer );
	
	}
	
	public void queueEvent( Runnable event ) {
		renderThread.queueEvent( event );
	}
	
	public void onResume() {
		view.onResume();
	}
	
	/**
	 * Joins the render thread before releasing the scene, so the scene is never released while that
	 * thread may still be using it.
	 */
	public void onDestroy() {
		renderThread.requestExit();
		joinThread( renderThread );
		
		scene.release();
		view.onDetachedFromWindow();
	}
	
}
