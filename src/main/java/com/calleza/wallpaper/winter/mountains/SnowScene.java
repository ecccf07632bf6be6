/*
 * Runs the snow wallpaper scene. init creates the shader, meshes, background and a 300-flake
 * batch. setSize sizes a flake area wider than the screen and rebuilds the flakes, step moves
 * them, and draw paints the background and then the flakes. A scroll value from 0 to 1 pans the
 * camera across the extra width. Rebuilds and refreshes are synchronized with step and draw so
 * they don't interleave with a frame.
 */
package com.calleza.wallpaper.winter.mountains;

import android.opengl.GLES20;

import com.calleza.gl.SquareMesh;
import com.calleza.gl.camera.MatrixCamera;
import com.calleza.gl.engine.Scene;
import com.calleza.gl.geometry.Bounds;
import com.calleza.gl.texture.model.ImageTexture;
import com.calleza.gl.texture.model.TextureInfo;
import com.calleza.wallpaper.winter.mountains.application.App;
import com.calleza.wallpaper.winter.mountains.application.Settings;

import java.util.Map;

public class SnowScene extends Scene {
    private int screenWidth;
    private int screenHeight;
    private Map<String, TextureInfo> textures;
    private FlakeField flakeField;
    private float scroll;
    private MatrixCamera camera;
    private SpriteRenderer spriteRenderer;
    private SquareMesh spriteMesh;
    private BackgroundSprite backgroundSprite;
    private ColorShaderProgram shaderProgram;
    private ImageTexture snowTexture;
    private FlakeBatch flakeBatch;
    private float flakeWidth;
    private float flakeHeight;

    private void resize(int width, int height) {
        // Landscape screens get 10% extra width and portrait screens 50%, so a 1080 x 1920
        // portrait screen gives a 1620-wide area, 540 more than the screen. This reads
        // screenWidth, so setSize must store it first.
        flakeWidth = ((width > height) ? 1.1f : 1.5f) * screenWidth;
        flakeHeight = screenHeight;
        backgroundSprite.setViewport((int) flakeWidth, (int) flakeHeight);
        backgroundSprite.setImageName(Settings.getBackground());
    }

    private void rebuildFlakes(int width, int height) {
        int numFlakes = Settings.getSnowCount();
        // Bounds are centered on the origin, given as left, top, right, bottom. The new Flake
        // objects carry fresh texture coordinates, which clear lets the batch send again. The snow
        // count must not exceed the batch's 300-flake capacity.
        Bounds flakeBounds = new Bounds(-flakeWidth / 2.0f, +flakeHeight / 2.0f, +flakeWidth / 2.0f, -flakeHeight / 2.0f);
        flakeField = new FlakeField(snowTexture, flakeBounds);
        flakeField.spawn(numFlakes);
        flakeBatch.clear();
        flakeBatch.addFlakes(flakeField.getFlakes());
    }

    private void updateCamera(float scroll) {
        // Scroll 0 gives an x offset of half the extra width, 0.5 gives 0 and 1 gives minus half;
        // with 540 extra that is 270, 0 and -270.
        camera.translate((0.5f - scroll) * (flakeWidth - screenWidth), 0, 0);
    }

    @Override
    public synchronized void step(float deltaTime) {
        flakeField.advance(deltaTime);
    }

    @Override
    public synchronized void setSize(int width, int height) {
        // The flake area and flakes are rebuilt only when the dimensions change, but the camera
        // offset is reapplied on every call.
        if (screenWidth != width || screenHeight != height) {
            screenWidth = width;
            screenHeight = height;
            camera.setViewport(width, height);
            resize(width, height);
            rebuildFlakes(width, height);
        }
        updateCamera(scroll);
    }

    @Override
    public void init() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        textures = App.getTextureProvider().getTextures();
        snowTexture = (ImageTexture) textures.get("snow");
        camera = new MatrixCamera();
        shaderProgram = new ColorShaderProgram();
        // The shader is made current before the renderer is built from it. The batch constructor
        // issues GL calls, so it must run here with the context active.
        shaderProgram.create();
        shaderProgram.use();
        spriteMesh = new SquareMesh(GLES20.GL_TRIANGLES);
        spriteMesh.uploadBuffers();
        spriteRenderer = new SpriteRenderer(shaderProgram);
        backgroundSprite = new BackgroundSprite(spriteMesh);
        flakeBatch = new FlakeBatch(300, snowTexture);
    }

    public void applyScroll(float delta) {
        // A delta of half a screen width shifts scroll by 0.25; on a 1080-wide screen a delta of
        // 216 adds 0.1. Values at or below 0 become 0, and values at or above 1 become 1.
        scroll += 0.5f * (delta / screenWidth);
        if (scroll > 0) {
            if (scroll < 1) {
                // scroll is in range, take it as it is
            } else {
                scroll = 1;
            }
        } else {
            scroll = 0;
        }
        updateCamera(scroll);
    }

    @Override
    public void release() {
        snowTexture.release();
        backgroundSprite.release();
    }

    public void setProgress(float progress) {
        scroll = progress;
        updateCamera(progress);
    }

    @Override
    public synchronized void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        spriteRenderer.draw(camera, backgroundSprite);

        GLES20.glEnable(GLES20.GL_BLEND);
        // The result is source + destination * (1 - source), so white texels show fully white and
        // darker ones lighten the background rather than cover it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
        spriteRenderer.draw(camera, flakeBatch);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public synchronized void refreshBackground() {
        backgroundSprite.setImageName(Settings.getBackground());
    }

    public synchronized void relayout() {
        rebuildFlakes(screenWidth, screenHeight);
    }

    public synchronized void refreshFlakeSizes() {
        flakeField.refreshSizes();
    }
}
