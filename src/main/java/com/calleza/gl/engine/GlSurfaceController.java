package com.calleza.gl.engine;

/**
 * Every method except the constructors needs attach to have run first, because the fields stay
 * null until then.
 */
public class GlSurfaceController {

	private RenderThread renderThread;
	private SceneRenderer renderer;
	private EngineSurface view;
	private Scene host;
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
	 * Runs setSize on the render thread rather than the caller's thread.
	 */
	public void queueResize(final int width, final int  height) {
		renderThread.queueEvent( new Runnable() {
			@Override
			public void run() {
				renderThread.setSize( width, height );
			}
		});
	}
	
	/**
	 * The host is initialized before the renderer and the render thread use it. The render thread
	 * starts before the view receives its renderer.
	 */
	public void attach(EngineSurface view, final Scene host) {
		this.host = host;
		this.host.initialize();
		
		renderer = new SceneRenderer( this.host );
		
		// The first-frame callback is passed on to the render thread.
		renderer.setFirstFrameListener(new SceneRenderer.FirstFrameListener() {
			@Override
			public void onFirstFrame() {			
				renderThread.onFirstFrameRendered();
			}
		});
		
		renderThread = new RenderThread( this.host );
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
	 * Joins the render thread before releasing the host, so the host is never released while that
	 * thread may still be using it.
	 */
	public void onDestroy() {
		renderThread.requestExit();
		joinThread( renderThread );
		
		host.release();
		view.onDetachedFromWindow();
	}
	
}
