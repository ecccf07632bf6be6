package com.calleza.graphics.bitmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * Decodes a picture from the assets. Returns null, and logs, when it cannot be read.
	 */
	public static Bitmap loadFromAssets( AssetManager assets, String path ) {
		try ( InputStream in = assets.open( path ) ) {
			return BitmapFactory.decodeStream( in );
		} catch ( IOException e ) {
			Log.e( "BitmapUtils", "Error loading asset " + path );
			return null;
		}
	}
}
