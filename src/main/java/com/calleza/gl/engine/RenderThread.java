package com.calleza.gl.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene's update thread: it runs the queued events and steps the scene at the frame rate. It
 * starts paused, and pauseRendering pauses it again, until the next onFirstFrameRendered, so the
 * scene is only touched once its resources and size exist.
 */
public class RenderThread extends Thread {

	private final Scene scene;
	private final List<Runnable> events = new ArrayList<Runnable>();
	private long tickMillis = 33;
	private float deltaTime = 1f;
	private boolean paused = true;
	private boolean exit;

	public RenderThread( Scene scene ) {
		super( "RenderThread" );
		this.scene = scene;
	}

	public synchronized void queueEvent( Runnable event ) {
		events.add( event );
	}

	/**
	 * Takes the default and the chosen frame rate: a step every 1000 / fps ms, each defaultFps / fps
	 * long, so the scene moves at the same speed at any rate. Called on this thread, as an event.
	 */
	public void setFrameRate( int defaultFps, int fps ) {
		tickMillis = 1000 / fps;
		deltaTime = (float) defaultFps / fps;
	}

	public synchronized void pauseRendering() {
		paused = true;
	}

	public synchronized void onFirstFrameRendered() {
		paused = false;
		notifyAll();
	}

	public synchronized void requestExit() {
		exit = true;
		notifyAll();
	}

	@Override
	public void run() {
		List<Runnable> pending = new ArrayList<Runnable>();
		try {
			while ( true ) {
				synchronized ( this ) {
					while ( paused && !exit ) {
						wait();
					}
					if ( exit ) {
						return;
					}
					pending.addAll( events );
					events.clear();
				}
				for ( Runnable event : pending ) {
					event.run();
				}
				pending.clear();
				scene.step( deltaTime );
				synchronized ( this ) {
					if ( !exit ) {
						wait( tickMillis );
					}
				}
			}
		} catch ( InterruptedException e ) {
			// an interrupt ends the thread as requestExit does
		}
	}
}
