package com.calleza.gl.texture;

import com.calleza.gl.texture.model.TextureRegion;

public final class RegionUtil {

	private RegionUtil() {
	}

	/**
	 * Returns the 8 texture coordinates of a quad's corners in the order top left, bottom left,
	 * top right, bottom right.
	 */
	public static float[] toVertices( TextureRegion region ) {
		return new float[] {
				region.left, region.top,
				region.left, region.bottom,
				region.right, region.top,
				region.right, region.bottom
		};
	}
}
