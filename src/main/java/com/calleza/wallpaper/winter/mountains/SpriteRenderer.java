/*
 * Draws one Drawable2 per call with the colour shader: prepare may skip it, then the camera matrix
 * times the drawable's transform becomes the MVP uniform, its texture is bound to unit 0, and its
 * vertex and texture-coordinate buffers feed indexed triangles. Both buffer targets are unbound
 * afterwards, and mvpMatrix is reused on every call.
 */
package com.calleza.wallpaper.winter.mountains;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calleza.gl.camera.MatrixProvider;

/**
 * Draws a Drawable2 with the colour shader, placed by the camera's matrix times its transform.
 */
public class SpriteRenderer {

    private ColorShaderProgram program;
    private float[] mvpMatrix = new float[16];

    public SpriteRenderer(ColorShaderProgram program) {
        this.program = program;
    }

    public void draw(MatrixProvider camera, Drawable2 drawable) {
        if (!drawable.prepare()) {
            return;
        }
        program.use();
        // Camera on the left: a vertex is moved by the drawable's transform first and then by the
        // camera matrix.
        Matrix.multiplyMM(mvpMatrix, 0, camera.getMatrix(), 0, drawable.getTransform(), 0);
        GLES20.glUniformMatrix4fv(program.getMvpMatrixLocation(), 1, false, mvpMatrix, 0);
        GLES20.glUniform4fv(program.getColorLocation(), 1, drawable.getColor(), 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawable.getTextureId());
        GLES20.glUniform1i(program.getTextureLocation(), 0);

        // Three position floats and two texture floats per vertex, each from its own buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, drawable.getVertexBuffer());
        GLES20.glEnableVertexAttribArray(program.getPositionLocation());
        GLES20.glVertexAttribPointer(program.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, drawable.getTexCoordBuffer());
        GLES20.glEnableVertexAttribArray(program.getTexCoordLocation());
        GLES20.glVertexAttribPointer(program.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, drawable.getIndexBuffer());
        // Indices are unsigned 16-bit shorts, as BufferCreator's short overload uploads, so a mesh
        // can address at most 65536 vertices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawable.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
