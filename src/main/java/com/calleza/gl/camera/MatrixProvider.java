/*
 * Supplies the 16-float matrix SpriteRenderer multiplies before each drawable's transform.
 */
package com.calleza.gl.camera;

public interface MatrixProvider {

	float[] getMatrix();
}
