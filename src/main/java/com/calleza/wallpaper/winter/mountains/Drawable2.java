package com.calleza.wallpaper.winter.mountains;

/**
 * Something SpriteRenderer draws: indexed triangles from GL buffers with one texture, tinted by a
 * colour and placed by a model transform.
 */
public interface Drawable2 {
    float[] getTransform();

    float[] getColor();

    int getTextureId();

    int getVertexBuffer();

    int getTexCoordBuffer();

    int getIndexBuffer();

    int getIndexCount();

    /**
     * Runs on the GL thread before each draw; false skips the draw.
     */
    boolean prepare();
}
