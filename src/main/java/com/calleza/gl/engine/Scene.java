package com.calleza.gl.engine;

/**
 * What a SceneRenderer draws and a RenderThread steps. The surface size is kept until init has
 * created the resources, so setSize always follows init, and step and draw follow setSize.
 */
public abstract class Scene {

	private int width;
	private int height;
	private boolean created;

	/**
	 * Runs on attach, before any other call; subclasses may override it for work that needs no GL.
	 */
	public void initialize() {
	}

	/**
	 * A new GL context has no resources yet: sizes wait for the next createResources.
	 */
	void onSurfaceCreated() {
		created = false;
	}

	/**
	 * Package-private, so subclasses can have a resize of their own.
	 */
	void resize( int width, int height ) {
		this.width = width;
		this.height = height;
		if ( created ) {
			setSize( width, height );
		}
	}

	void createResources() {
		init();
		created = true;
		setSize( width, height );
	}

	/**
	 * Creates the GL resources, on the GL thread.
	 */
	public abstract void init();

	public abstract void setSize( int width, int height );

	public abstract void step( float deltaTime );

	public abstract void draw();

	public abstract void release();
}
