/*
 * Exposes the GL texture name that a texture such as ImageTexture holds.
 */
package com.calleza.gl.texture.model;

public interface TextureInfo {

	int getTextureId();
}
