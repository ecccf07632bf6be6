package com.calleza.gl.util;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Creates GL buffers holding the given data, for drawing from GL_STATIC_DRAW memory.
 */
public final class BufferCreator {

	private BufferCreator() {
	}

	public static int createBuffer( int target, float[] data ) {
		return createBuffer( target, FloatBuffer.wrap( data ), data.length * 4 );
	}

	public static int createBuffer( int target, short[] data ) {
		return createBuffer( target, ShortBuffer.wrap( data ), data.length * 2 );
	}

	/**
	 * Leaves no buffer bound to target afterwards.
	 */
	private static int createBuffer( int target, Buffer data, int sizeInBytes ) {
		int[] buffers = new int[1];
		GLES20.glGenBuffers( 1, buffers, 0 );
		GLES20.glBindBuffer( target, buffers[0] );
		GLES20.glBufferData( target, sizeInBytes, data, GLES20.GL_STATIC_DRAW );
		GLES20.glBindBuffer( target, 0 );
		return buffers[0];
	}
}
