/*
 * Runs the wallpaper service's engine under Robolectric, calling its GL renderer by hand, and
 * checks the scene, panning, pausing and live settings. start() creates the service and an engine,
 * draws its first frames, and keeps the renderer that was read out of the engine's surface.
 * destroy() ends the engine unless a test has already ended it and set the field to null. The
 * engine moves the scene on its own render thread, so tests read that state through await, holding
 * the scene's lock. Private fields are reached through Robolectric's ReflectionHelpers.
 */
package com.calleza.wallpaper.winter.mountains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.calleza.gl.camera.MatrixCamera;
import com.calleza.gl.engine.RenderThread;
import com.calleza.wallpaper.winter.mountains.application.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SnowEngineTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SnowWallpaperService service;
    private SnowWallpaperService.SnowEngine engine;
    private GLSurfaceView.Renderer renderer;

    /**
     * Waits up to five seconds for the render thread, checking under the scene's lock.
     */
    static boolean await(Object scene, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (scene) {
                if (condition.getAsBoolean()) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Creates an engine of the service and draws its first frames through the renderer that the
     * surface's GL thread would call; no surface is handed to it.
     */
    private SnowWallpaperService.SnowEngine startAndDraw() {
        SnowWallpaperService.SnowEngine started = (SnowWallpaperService.SnowEngine) service.onCreateEngine();
        started.onCreate(started.getSurfaceHolder());
        // The renderer is read from GLSurfaceView's private mRenderer field, because no GL thread
        // calls it.
        GLSurfaceView.Renderer glRenderer = getField(started.surface, "mRenderer");
        glRenderer.onSurfaceCreated(null, null);
        // A 480x800 portrait size. The three frames that follow take the scene from cleared, to
        // flakes made, to background loaded, as SnowSceneTest checks.
        glRenderer.onSurfaceChanged(null, 480, 800);
        for (int i = 0; i < 3; i++) {
            glRenderer.onDrawFrame(null);
        }
        // The engine is made visible only after the frames are drawn.
        started.onVisibilityChanged(true);
        return started;
    }

    @Before
    public void start() {
        service = Robolectric.setupService(SnowWallpaperService.class);
        engine = startAndDraw();
        renderer = getField(engine.surface, "mRenderer");
    }

    @After
    public void destroy() {
        if (engine != null) {
            engine.onDestroy();
        }
    }

    private FlakeField field() {
        return getField(engine.scene, "flakeField");
    }

    private float scroll() {
        return getField(engine.scene, "scroll");
    }

    private void drag(float fromX, float toX) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 100, 0));
    }

    @Test
    public void startBuildsTheSceneFollowsSavedSettingsAndEndsItsThreads() throws Exception {
        // 150 is the default snow count.
        assertEquals(150, field().getFlakes().size());
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("snow_count", 60).commit();
        // The engine applies the saved count on its own, so the test waits for the flake list to
        // shrink to 60.
        assertTrue(await(engine.scene, () -> field().getFlakes().size() == 60));

        // Both threads are taken before onDestroy. The render thread is already dead when
        // onDestroy returns.
        RenderThread renderThread = getField(engine.controller, "renderThread");
        Thread glThread = getField(engine.surface, "mGLThread");
        engine.onDestroy();
        assertFalse(renderThread.isAlive());
        // it reports its end just before run() returns
        glThread.join(5000);
        assertFalse(glThread.isAlive());
        // The engine's listener must be gone from Settings' static list, or it would outlive the
        // engine.
        assertFalse(((List<?>) getStaticField(Settings.class, "listeners")).contains(engine.listener));
        // Clearing the field keeps destroy() from ending the engine a second time.
        engine = null;
    }

    @Test
    public void panningFollowsOffsetsAndClampedDrags() throws Exception {
        // Element 12 of the camera matrix is its x translation.
        MatrixCamera camera = getField(engine.scene, "camera");
        engine.onOffsetsChanged(1f, 0f, 0f, 0f, 0, 0);
        // the field is 720 wide: offset 1 shows its right edge, 120 px right of the centre
        assertTrue(await(engine.scene, () -> Math.abs(camera.getMatrix()[12] + 0.5f) < 0.001f));
        engine.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0);
        assertTrue(await(engine.scene, () -> Math.abs(camera.getMatrix()[12] - 0.5f) < 0.001f));

        // a drag to the left by half a screen pans a quarter of the way
        drag(400, 160);
        assertTrue(await(engine.scene, () -> scroll() == 0.25f));
        // A drag left of 1480 px goes past the end of the range and clamps scroll at 1.
        drag(480, -1000);
        assertTrue(await(engine.scene, () -> scroll() == 1f));
        // A long drag right clamps scroll back to 0.
        drag(0, 5000);
        assertTrue(await(engine.scene, () -> scroll() == 0f));
    }

    @Test
    public void pauseHoldsStepsAndEventsUntilTheNextFrame() throws Exception {
        // Hiding the engine pauses its render thread.
        engine.onVisibilityChanged(false);
        RenderThread renderThread = getField(engine.controller, "renderThread");
        // a step already under way ends before the thread waits for the next frame
        assertTrue(await(engine.scene, () -> renderThread.getState() == Thread.State.WAITING));
        Flake flake = field().getFlakes().get(0);
        float y;
        // The flake is moved under the scene's lock so the render thread cannot step it at the
        // same moment.
        synchronized (engine.scene) {
            setField(flake, "y", 0f);
            y = getField(flake, "y");
        }
        engine.onOffsetsChanged(1f, 0f, 0f, 0f, 0, 0);
        // After 300 ms, a paused engine must have applied neither a step to the flake nor the new
        // offset to scroll.
        Thread.sleep(300);
        synchronized (engine.scene) {
            assertEquals(y, getField(flake, "y"), 0f);
            assertEquals(0f, scroll(), 0f);
        }

        // Showing the engine again and drawing one frame releases both the held offset, so scroll
        // reaches 1, and stepping, so the flake falls below its y.
        engine.onVisibilityChanged(true);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        assertTrue(await(engine.scene, () -> scroll() == 1f && (float) getField(flake, "y") < y));
    }

    @Test
    public void liveSettingsReachTheRunningScene() throws Exception {
        // a second engine, such as the picker's preview, ends before the edit
        startAndDraw().onDestroy();
        // Five keys are committed in one edit, and all of them must reach the running scene.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("snow_count", 90).putInt("snow_size", 200).putInt("snow_speed", 50)
                .putString("background", "green_peak.png").putInt("fps", 60).commit();
        BackgroundSprite background = getField(engine.scene, "backgroundSprite");
        RenderThread renderThread = getField(engine.controller, "renderThread");
        // Size 200 doubles each flake's base size. 60 fps gives steps of 0.5 every 16 ms.
        assertTrue(await(engine.scene, () -> field().getFlakes().size() == 90
                && field().getFlakes().stream().allMatch(
                        f -> (float) getField(f, "size") == 2 * (float) getField(f, "baseSize"))
                && "green_peak.png".equals(getField(background, "imageName"))
                && (float) getField(renderThread, "deltaTime") == 0.5f
                && (long) getField(renderThread, "tickMillis") == 16));
        // The new picture name is taken at once, but the picture is loaded only when a GL frame is
        // drawn.
        renderer.onDrawFrame(null);
        assertEquals("green_peak.png", getField(background, "loadedName"));

        // The whole check holds the scene's lock, so the render thread cannot move the flake
        // between setting it and reading it.
        synchronized (engine.scene) {
            Flake flake = field().getFlakes().get(0);
            setField(flake, "x", 0f);
            setField(flake, "y", 0f);
            engine.scene.step(2f);
            float x = getField(flake, "x");
            float y = getField(flake, "y");
            // at half speed a step of 2 moves a flake by its fall speed
            assertEquals((float) getField(flake, "fallSpeed"), (float) Math.hypot(x, y), 0.001f);
        }
    }
}
