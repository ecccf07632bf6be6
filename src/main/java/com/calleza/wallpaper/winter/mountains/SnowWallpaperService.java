/*
 * Runs the live wallpaper: each engine builds an EngineSurface on its own SurfaceHolder, a
 * SnowScene, a GlSurfaceController attached to both, and a SettingsListener registered with
 * Settings. Surface callbacks from the wallpaper framework are passed to the EngineSurface,
 * visibility pauses or resumes the controller, and home-screen offsets and touch drags become
 * listener calls. Settings listens from service creation until destruction, and each engine
 * removes its listener before its controller is destroyed.
 */
package com.calleza.wallpaper.winter.mountains;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.calleza.gl.engine.EngineSurface;
import com.calleza.gl.engine.GlSurfaceController;
import com.calleza.wallpaper.winter.mountains.application.Settings;

/**
 * The live wallpaper: each engine draws its own SnowScene on a GL surface and follows the settings.
 */
public class SnowWallpaperService extends WallpaperService {

    /**
     * Settings has one process-wide handler, so it listens as long as the service and all its engines live.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Settings.startListening();
    }

    @Override
    public void onDestroy() {
        Settings.stopListening();
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new SnowEngine();
    }

    class SnowEngine extends Engine {
        EngineSurface surface;
        SnowScene scene;
        GlSurfaceController controller;
        SettingsListener listener;
        private float lastTouchX;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surface = new EngineSurface(SnowWallpaperService.this, surfaceHolder);
            scene = new SnowScene();
            controller = new GlSurfaceController();
            controller.attach(surface, scene);
            listener = new SettingsListener(controller, scene);
            Settings.addListener(listener);
            // Applies the saved frame rate once; later changes arrive through the listener.
            listener.onFpsChanged();
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surface.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            surface.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The EngineSurface hears of the loss before super returns, so its GL thread lets go
            // of the surface while it still exists.
            surface.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                controller.onResume();
            } else {
                controller.onPause();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // xOffset runs from 0 on the first home screen to 1 on the last; the other offsets are
            // ignored.
            listener.onProgress(xOffset);
        }

        /**
         * A drag to the left pans right, as the launcher's pages do.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Example: a move from x 300 to x 260 passes 40, a positive scroll.
                listener.onScroll(lastTouchX - event.getX());
            }
            // Every event, the down included, records x, so the first move is measured from where
            // the finger landed.
            lastTouchX = event.getX();
        }

        @Override
        public void onDestroy() {
            // The listener goes first, so no settings change reaches a controller that is being
            // destroyed.
            Settings.removeListener(listener);
            controller.onDestroy();
            super.onDestroy();
        }
    }
}
