package com.calleza.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class GlUtils {

	private GlUtils() {
	}

	/**
	 * Throws when glGetError reports an error from an earlier GL call on this thread.
	 */
	public static void checkGlError() {
		int error = GLES20.glGetError();
		if ( error != GLES20.GL_NO_ERROR ) {
			throw new RuntimeException( "GL error 0x" + Integer.toHexString( error ) );
		}
	}

	/**
	 * Uploads the bitmap into the texture, linearly filtered and clamped at the edges, with
	 * mipmaps when asked. Leaves no texture bound.
	 */
	public static void uploadTexture( int textureId, Bitmap bitmap, boolean mipmap ) {
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureId );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
		GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
		if ( mipmap ) {
			GLES20.glGenerateMipmap( GLES20.GL_TEXTURE_2D );
		}
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
	}
}
