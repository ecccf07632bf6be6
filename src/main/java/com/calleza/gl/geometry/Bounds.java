package com.calleza.gl.geometry;

/**
 * A rectangle with y growing upward, so top is greater than bottom.
 */
public class Bounds {

	public float left;
	public float top;
	public float right;
	public float bottom;

	public Bounds( float left, float top, float right, float bottom ) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
