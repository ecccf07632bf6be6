/*
 * Packs many flake quads into shared position, texture-coordinate and index buffers so they can be
 * drawn with one indexed call through the Drawable2 accessors. The constructor fills a fixed index
 * pattern and sends it once. addFlakes registers sources, and prepare asks every source to write
 * its slice of the flat arrays, then re-sends the arrays that changed. clear empties the list and
 * makes texture coordinates go out again for the next set of flakes.
 */
package com.calleza.wallpaper.winter.mountains;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calleza.gl.texture.model.TextureInfo;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.List;

public class FlakeBatch implements Drawable2 {

    /**
     * Unit square centered on the origin, as x, y, z for four corners; the constructor's index
     * pattern relies on this top-left, bottom-left, top-right, bottom-right order.
     */
    public static final float[] QUAD_VERTICES = {
            // top left
            -0.5f, 0.5f, 0.0f,
            // bottom left
            -0.5f, -0.5f, 0.0f,
            // top right
            0.5f, 0.5f, 0.0f,
            // bottom right
            0.5f, -0.5f, 0.0f
    };

    private int flakeCount;
    private int positionVbo;
    private FloatBuffer positionBuffer;
    private int indexVbo;
    private ShortBuffer indexBuffer;
    private List<FlakeVertexSource> flakeList;
    private short[] indexData;
    private float[] positionData;
    private FloatBuffer texCoordBuffer;
    private float[] texCoordData;
    private int texCoordVbo;
    /**
     * Set after the first texture-coordinate upload and reset only by clear, since texture
     * coordinates don't change while the same flakes stay in the list.
     */
    private boolean texCoordsUploaded;
    private int indexCount;
    private TextureInfo texture;
    private float[] modelMatrix = new float[16];
    private float[] color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    public FlakeBatch(int maxFlakes, TextureInfo texture) {
        int vb = 0;
        int ib = 0;
        this.texture = texture;
        flakeList = new LinkedList<FlakeVertexSource>();
        Matrix.setIdentityM(modelMatrix, 0);
        // The arrays are sized once for maxFlakes, so the total passed to addFlakes must not
        // exceed it.
        positionData = new float[maxFlakes * 4 * 3];
        texCoordData = new float[maxFlakes * 4 * 2];
        indexData = new short[maxFlakes * 6];
        // Each quad gets two triangles, (0, 1, 2) and (2, 1, 3) relative to its first vertex; for
        // the second flake vb is 4, giving 4, 5, 6, 6, 5, 7. Indices are shorts, so maxFlakes * 4
        // - 1 must stay within 32767.
        while (ib < maxFlakes * 6) {
            indexData[ib + 0] = (short) (vb + 0);
            indexData[ib + 1] = (short) (vb + 1);
            indexData[ib + 2] = (short) (vb + 2);
            indexData[ib + 3] = (short) (vb + 2);
            indexData[ib + 4] = (short) (vb + 1);
            indexData[ib + 5] = (short) (vb + 3);
            ib += 6;
            vb += 4;
        }
        clear();
        createBuffers();
    }

    private void createBuffers() {
        positionBuffer = FloatBuffer.wrap(positionData);
        texCoordBuffer = FloatBuffer.wrap(texCoordData);
        indexBuffer = ShortBuffer.wrap(indexData);
        int[] buffers = new int[3];
        // Needs a current GL context. Only the index buffer is filled here, at two bytes per
        // short; the other two buffers get their data in prepare.
        GLES20.glGenBuffers(3, buffers, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
        positionVbo = buffers[0];
        indexVbo = buffers[1];
        texCoordVbo = buffers[2];
    }

    private boolean updatePositions() {
        boolean changed = false;
        int pos = 0;
        for (FlakeVertexSource flake : flakeList) {
            // Each source owns 12 consecutive floats, x, y, z for four corners, in list order.
            changed |= flake.writePositions(positionData, pos);
            pos += 4 * 3;
        }
        return changed;
    }

    private boolean updateTexCoords() {
        boolean changed = false;
        int pos = 0;
        for (FlakeVertexSource flake : flakeList) {
            changed |= flake.writeTexCoords(texCoordData, pos);
            pos += 4 * 2;
        }
        return changed;
    }

    private void uploadPositions() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionVbo);
        // Sends only the filled part, flakeCount quads of 12 floats at 4 bytes each; 300 flakes
        // give 14,400 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, flakeCount * (4 * 3) * 4, positionBuffer, GLES20.GL_STATIC_DRAW);
    }

    private void uploadTexCoords() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, flakeCount * (4 * 2) * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
    }

    public void clear() {
        flakeList.clear();
        flakeCount = 0;
        indexCount = 0;
        // Makes the next prepare send texture coordinates for whatever flakes are added next.
        texCoordsUploaded = false;
    }

    public void addFlakes(List<? extends FlakeVertexSource> flakes) {
        flakeList.addAll(flakes);
        flakeCount = flakeList.size();
        // Six indices per quad, so a draw covers only the registered flakes even though the index
        // buffer holds maxFlakes quads.
        indexCount = flakeCount * 6;
    }

    @Override
    public float[] getTransform() {
        return modelMatrix;
    }

    @Override
    public float[] getColor() {
        return color;
    }

    @Override
    public int getTextureId() {
        return texture.getTextureId();
    }

    @Override
    public int getVertexBuffer() {
        return positionVbo;
    }

    @Override
    public int getTexCoordBuffer() {
        return texCoordVbo;
    }

    @Override
    public int getIndexBuffer() {
        return indexVbo;
    }

    @Override
    public int getIndexCount() {
        return indexCount;
    }

    @Override
    public boolean prepare() {
        // Positions are re-sent whenever any source reports a change.
        if (updatePositions()) {
            uploadPositions();
        }

        if (!texCoordsUploaded) {
            // If no source reports new data the flag stays false, and the check runs again on the
            // next frame.
            if (updateTexCoords()) {
                uploadTexCoords();
                texCoordsUploaded = true;
            }
        }
        return true;
    }
}
