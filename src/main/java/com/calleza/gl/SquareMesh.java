/*
 * Unit square centred on the origin in the z=0 plane, indexed either as a triangle strip or as two
 * separate triangles depending on the draw mode.
 */
package com.calleza.gl;

import android.opengl.GLES20;

public class SquareMesh extends Mesh {
	
	private final short[] indices;
	private final int indexCount;
	
	public SquareMesh() {
		this(GLES20.GL_TRIANGLE_STRIP);
	}
	
	public SquareMesh(int drawMode) {
		indices = createIndices(drawMode);
		indexCount = indices.length;
	}
	
	private short[] createIndices(int drawMode) {
		short[] indices;

		// Only GL_TRIANGLES gets six indices (triangles 0-1-2 and 2-1-3); every other mode,
		// including the strip default, gets the strip order 0,1,2,3.
		switch (drawMode) {
			case GLES20.GL_TRIANGLES:
				indices = new short[] {0, 1, 2, 2, 1, 3};
				break;
			default:
				indices = new short[] {0, 1, 2, 3};
				break;
		}
		return indices;
	}

	@Override
	public float[] getVertices() {

		float[] vertices =
			{
				-0.5f,  0.5f, 0.0f, // top left
				-0.5f, -0.5f, 0.0f, // bottom left
				0.5f,  0.5f, 0.0f, // top right
				0.5f, -0.5f, 0.0f  // bottom right 
			};
		
		return vertices;
	}

	@Override
	public short[] getIndices() {
		return indices;
	}
	
	public int getIndexCount() {
		return indexCount;
	}
	
}
