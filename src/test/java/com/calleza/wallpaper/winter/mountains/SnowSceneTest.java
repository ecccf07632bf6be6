/*
 * Checks SnowScene without a running GL thread. The first test catches the renderer that
 * GlSurfaceController gives the surface and calls its callbacks by hand. The second test drives a
 * SceneRenderer directly, then a RenderThread. Frames build the scene in stages (cleared, then
 * flakes made, then background loaded), so fields are read only after the matching frame.
 */
package com.calleza.wallpaper.winter.mountains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.calleza.gl.engine.EngineSurface;
import com.calleza.gl.engine.GlSurfaceController;
import com.calleza.gl.engine.RenderThread;
import com.calleza.gl.engine.SceneRenderer;
import com.calleza.wallpaper.winter.mountains.application.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnowSceneTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private GLSurfaceView.Renderer renderer;

    @Test
    public void framesClearThenCreateThenDrawSavedSnowOverTheBackground() {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("snow_count", 90).commit();
        // The count is saved first, and init rereads the file so the scene is built with 90
        // flakes.
        Settings.init(app);
        // the GL thread is never started: the test draws the frames itself
        EngineSurface surface = new EngineSurface(app, null) {
            @Override
            public void setRenderer(Renderer renderer) {
                // Keeps the renderer that attach passes in, so the test can call it.
                SnowSceneTest.this.renderer = renderer;
            }
        };
        SnowScene scene = new SnowScene();
        GlSurfaceController controller = new GlSurfaceController();
        controller.attach(surface, scene);

        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        // The first frame only clears, so no flakes exist yet.
        assertNull(getField(scene, "flakeField"));
        renderer.onDrawFrame(null);
        FlakeField field = getField(scene, "flakeField");
        assertEquals(90, field.getFlakes().size());
        for (Flake flake : field.getFlakes()) {
            // the field is 1.5 screens wide in portrait
            assertTrue(Math.abs((float) getField(flake, "x")) <= 360);
            // Flakes are centred on the origin: x within half of the 720-wide field, and y within
            // half of the 800 px height.
            assertTrue(Math.abs((float) getField(flake, "y")) <= 400);
        }
        renderer.onDrawFrame(null);
        BackgroundSprite background = getField(scene, "backgroundSprite");
        // With no saved choice the default picture loads, and it is 120 px wide.
        assertEquals("blue_peak.png", getField(background, "loadedName"));
        assertEquals(120, (int) getField(background, "imageWidth"));
        controller.onDestroy();
        // ending the scene frees the background picture's texture
        assertEquals(0, background.getTextureId());
    }

    @Test
    public void renderThreadStepsFlakesDownAndOnePastTheBottomReentersAtTheTop() throws Exception {
        SnowScene scene = new SnowScene();
        SceneRenderer sceneRenderer = new SceneRenderer(scene);
        sceneRenderer.onSurfaceCreated(null, null);
        sceneRenderer.onSurfaceChanged(null, 480, 800);
        sceneRenderer.onDrawFrame(null);
        // Two frames are needed before flakeField exists.
        sceneRenderer.onDrawFrame(null);
        FlakeField field = getField(scene, "flakeField");
        Flake flake = field.getFlakes().get(0);
        setField(flake, "y", 0f);
        // A nonzero spin speed makes the spin change visible after stepping.
        setField(flake, "spinSpeed", 0.1f);
        float spin = getField(flake, "spin");

        RenderThread thread = new RenderThread(scene);
        thread.start();
        thread.onFirstFrameRendered();
        // The result of await is not checked here; the assertions after join test the same
        // condition once the thread has ended.
        SnowEngineTest.await(scene, () -> (float) getField(flake, "y") < 0f);
        thread.requestExit();
        thread.join();
        assertTrue((float) getField(flake, "y") < 0f);
        assertNotEquals(spin, getField(flake, "spin"));

        // -450 lies past the bottom edge at -400, so one step moves the flake to the top at 400
        // plus its size.
        setField(flake, "y", -450f);
        scene.step(1f);
        assertEquals(400f + (float) getField(flake, "size"), getField(flake, "y"), 0.001f);
    }
}
