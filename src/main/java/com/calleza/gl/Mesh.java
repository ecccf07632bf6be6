/*
 * Base for meshes that copy their vertex and index arrays into GL buffers and keep the buffer
 * handles for drawing.
 */
package com.calleza.gl;

import android.opengl.GLES20;

import com.calleza.gl.util.BufferCreator;

public abstract class Mesh {
	
	private int vertexBuffer;
	private int indexBuffer;
	
	public abstract float[] getVertices();
	public abstract short[] getIndices();
	
	/**
	 * Needs a current GL context, and both getters return 0 until this has run.
	 */
	public void uploadBuffers() {
		vertexBuffer = BufferCreator.createBuffer(GLES20.GL_ARRAY_BUFFER, getVertices());
		indexBuffer = BufferCreator.createBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, getIndices());
	}

	public int getVertexBuffer() {
		return vertexBuffer;
	}

	public int getIndexBuffer() {
		return indexBuffer;
	}
}
