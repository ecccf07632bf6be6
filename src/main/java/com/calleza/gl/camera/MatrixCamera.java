/*
 * Orthographic look-at camera that exposes the product of projection and view through getMatrix.
 * setViewport rebuilds both matrices, while translate rebuilds only the view and reuses the last
 * projection, so setViewport must run first.
 */
package com.calleza.gl.camera;

import android.opengl.Matrix;

public class MatrixCamera implements MatrixProvider {

	private float eye[]    = new float[] {0f, 0f, 10f};
	private float center[] = new float[] {0f, 0f, 0f};
	private float up[]     = new float[] {0f, 1f, 0f};
	
	private float[] viewMatrix;
	private float[] projectionMatrix;
	private float[] mvpMatrix;
	
	public MatrixCamera() {
		viewMatrix = new float[16];
		projectionMatrix = new float[16];
		mvpMatrix = new float[16];
	}	
	
	private void updateView() {
		Matrix.setLookAtM( 
				viewMatrix, 0, 
				eye[0], eye[1], eye[2],
				center[0], center[1], center[2],
				up[0], up[1], up[2] );
	}
	
	/**
	 * Gives one unit per pixel with the origin at the centre: an 800x480 viewport spans x
	 * -400..400, y -240..240 and depth -2000..2000.
	 */
	private void updateProjection( int width, int height ) {
		float w = width / 2f;
		float h = height / 2f;
		Matrix.orthoM(projectionMatrix, 0, -w, +w, -h, h, -2000f, 2000f);
	}
	
	@Override
	public float[] getMatrix() {
		return mvpMatrix;
	}
	
	/**
	 * Offsets do not accumulate, because the view is rebuilt from eye, center and up before each
	 * shift.
	 */
	public void translate( float x, float y, float z ) {
		updateView();
		Matrix.translateM( viewMatrix, 0, x, y , z );
		Matrix.multiplyMM( mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
	}

	public void setViewport( int width, int height ) {
		this.updateView();
		this.updateProjection( width, height );
		Matrix.multiplyMM( mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
	}
	
}
