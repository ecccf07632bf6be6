package com.calleza.gl.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * The GL surface of a wallpaper engine: a GLSurfaceView that draws into the engine's SurfaceHolder.
 * The engine hands on its surface callbacks (surfaceCreated, surfaceChanged, surfaceDestroyed).
 */
public class EngineSurface extends GLSurfaceView {

	private SurfaceHolder holder;

	public EngineSurface( Context context, SurfaceHolder holder ) {
		super( context );
		this.holder = holder;
	}

	/**
	 * The view's own holder only while the super constructor runs, before the engine's is set.
	 */
	@Override
	public SurfaceHolder getHolder() {
		return holder == null ? super.getHolder() : holder;
	}

	/**
	 * Public, so the owner can end the GL thread when the engine is destroyed.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public interface ConfigChooser extends GLSurfaceView.EGLConfigChooser {
	}

	public interface GlRenderer extends GLSurfaceView.Renderer {
	}
}
