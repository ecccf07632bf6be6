/*
 * Supplies the colour shader's GLSL from raw resources and keeps the attribute and uniform
 * locations SpriteRenderer binds: position, texture coordinate, MVP matrix, tint colour and
 * texture sampler. The fields stay 0 until onProgramCreated reads them from the program.
 */
package com.calleza.wallpaper.winter.mountains;

import android.opengl.GLES20;

import com.calleza.gl.ShaderProgram;

/**
 * A textured sprite tinted by a colour and placed by an MVP matrix.
 */
public class ColorShaderProgram extends ShaderProgram {

    private int positionLocation;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int colorLocation;
    private int textureLocation;

    @Override
    public String getVertexShaderSource() {
        return readRawResource(R.raw.color_vertex);
    }

    @Override
    public String getFragmentShaderSource() {
        return readRawResource(R.raw.color_fragment);
    }

    /**
     * glGetAttribLocation and glGetUniformLocation return -1 for a name the shaders do not declare
     * or the GLSL compiler dropped as unused, so these strings must match the raw resources.
     */
    @Override
    public void onProgramCreated(int program) {
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMvpMatrix");
        colorLocation = GLES20.glGetUniformLocation(program, "uColor");
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    public int getMvpMatrixLocation() {
        return mvpMatrixLocation;
    }

    public int getColorLocation() {
        return colorLocation;
    }

    public int getTextureLocation() {
        return textureLocation;
    }
}
