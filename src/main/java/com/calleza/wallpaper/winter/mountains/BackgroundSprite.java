package com.calleza.wallpaper.winter.mountains;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calleza.gl.AppContext;
import com.calleza.gl.GlUtils;
import com.calleza.gl.SquareMesh;
import com.calleza.gl.util.BufferCreator;
import com.calleza.graphics.bitmap.BitmapUtils;

/**
 * The background picture from the assets folder "backgrounds", scaled to cover the viewport while
 * keeping its aspect ratio. All GL work but release happens in prepare, on the GL thread; the
 * picture name may be set from any thread.
 */
public class BackgroundSprite implements Drawable2 {

    private static final String ASSET_DIR = "backgrounds/";

    // SquareMesh vertex order: top left, bottom left, top right, bottom right.
    private static final float[] TEX_COORDS = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private SquareMesh mesh;
    private float[] transform = new float[16];
    private float[] color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private int texCoordBuffer;
    private int textureId;
    private volatile String imageName;
    private volatile String loadedName;
    private int imageWidth;
    private int imageHeight;
    private int viewportWidth;
    private int viewportHeight;

    public BackgroundSprite(SquareMesh mesh) {
        this.mesh = mesh;
    }

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setImageName(String name) {
        imageName = name;
    }

    /**
     * Deletes the picture's texture and buffer; without a current GL context, as after the scene has
     * ended, the context's own teardown frees them instead. A later prepare loads the picture again.
     */
    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        GLES20.glDeleteBuffers(1, new int[]{texCoordBuffer}, 0);
        textureId = 0;
        texCoordBuffer = 0;
        imageWidth = 0;
        loadedName = null;
    }

    @Override
    public boolean prepare() {
        String name = imageName;
        if (name != null && !name.equals(loadedName)) {
            loadedName = name;
            upload(BitmapUtils.loadFromAssets(AppContext.getContext().getAssets(), ASSET_DIR + name));
        }
        boolean loaded = imageWidth > 0;
        if (loaded) {
            // The smallest scale at which the picture fills both sides of the viewport.
            float scale = Math.max((float) viewportWidth / imageWidth, (float) viewportHeight / imageHeight);
            Matrix.setIdentityM(transform, 0);
            Matrix.scaleM(transform, 0, imageWidth * scale, imageHeight * scale, 1f);
        }
        return loaded;
    }

    /**
     * A missing picture keeps the one loaded before, if any.
     */
    private void upload(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (texCoordBuffer == 0) {
            texCoordBuffer = BufferCreator.createBuffer(GLES20.GL_ARRAY_BUFFER, TEX_COORDS);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }
        GlUtils.uploadTexture(textureId, bitmap, false);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        bitmap.recycle();
    }

    @Override
    public float[] getTransform() {
        return transform;
    }

    @Override
    public float[] getColor() {
        return color;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public int getVertexBuffer() {
        return mesh.getVertexBuffer();
    }

    @Override
    public int getTexCoordBuffer() {
        return texCoordBuffer;
    }

    @Override
    public int getIndexBuffer() {
        return mesh.getIndexBuffer();
    }

    @Override
    public int getIndexCount() {
        return mesh.getIndexCount();
    }
}
