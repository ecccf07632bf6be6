package com.calleza.gl.texture.model;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.calleza.gl.AppContext;
import com.calleza.gl.GlUtils;
import com.calleza.graphics.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A sprite sheet from the app's assets, uploaded as one GL texture when constructed, so it must be
 * built on the GL thread. The sheet is cut into cells of the given size, left to right and top to
 * bottom.
 */
public class ImageTexture implements TextureInfo {

	private final int cellWidth;
	private final int cellHeight;
	private int width;
	private int height;
	private int textureId;

	public ImageTexture( String assetPath, String name, int cellWidth, int cellHeight, boolean mipmap ) {
		// The name is the key that the texture is registered under; the texture itself needs only
		// the picture.
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;

		Bitmap bitmap = BitmapUtils.loadFromAssets( AppContext.getContext().getAssets(), assetPath );
		width = bitmap.getWidth();
		height = bitmap.getHeight();

		int[] textures = new int[1];
		GLES20.glGenTextures( 1, textures, 0 );
		textureId = textures[0];
		GlUtils.uploadTexture( textureId, bitmap, mipmap );
		// The pixels live on in the texture.
		bitmap.recycle();
	}

	@Override
	public int getTextureId() {
		return textureId;
	}

	/**
	 * One region per whole cell, row by row from the top left. Example: a 64x64 sheet of 32x32
	 * cells gives four regions.
	 */
	public List<TextureRegion> getRegions() {
		List<TextureRegion> regions = new ArrayList<TextureRegion>();
		for ( int top = 0; top + cellHeight <= height; top += cellHeight ) {
			for ( int left = 0; left + cellWidth <= width; left += cellWidth ) {
				regions.add( new TextureRegion(
						(float) left / width, (float) top / height,
						(float) ( left + cellWidth ) / width, (float) ( top + cellHeight ) / height ) );
			}
		}
		return regions;
	}

	/**
	 * Deletes the texture; without a current GL context, as after the scene has ended, the context's
	 * own teardown frees it instead.
	 */
	public void release() {
		GLES20.glDeleteTextures( 1, new int[] { textureId }, 0 );
		textureId = 0;
	}
}
