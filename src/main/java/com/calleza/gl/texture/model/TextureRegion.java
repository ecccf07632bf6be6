package com.calleza.gl.texture.model;

/**
 * A part of a texture in texture coordinates: u grows rightward, v downward from the top row.
 */
public class TextureRegion {

	public final float left;
	public final float top;
	public final float right;
	public final float bottom;

	public TextureRegion( float left, float top, float right, float bottom ) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
