/*
 * Turns setting changes and scroll input into scene updates, posting each one through the
 * controller's event queue instead of touching the scene on the caller's thread. onSettingChanged
 * dispatches by key, while onScroll and onProgress are entry points for direct calls.
 */
package com.calleza.wallpaper.winter.mountains;

import com.calleza.gl.engine.GlSurfaceController;
import com.calleza.wallpaper.winter.mountains.application.Settings;

public final class SettingsListener implements Settings.SettingChangeListener {

    private GlSurfaceController controller;
    private SnowScene scene;

    public SettingsListener(GlSurfaceController controller, SnowScene scene) {
        this.controller = controller;
        this.scene = scene;
    }

    private void onBackgroundChanged() {
        controller.queueEvent(new Runnable() {
            @Override
            public void run() {
                scene.refreshBackground();
            }
        });
    }

    private void onSnowCountChanged() {
        controller.queueEvent(new Runnable() {
            @Override
            public void run() {
                scene.relayout();
            }
        });
    }

    private void onSnowSizeChanged() {
        controller.queueEvent(new Runnable() {
            @Override
            public void run() {
                scene.refreshFlakeSizes();
            }
        });
    }

    public void onFpsChanged() {
        // Fps changes go through queueFrameRate with the default and selected values.
        controller.queueFrameRate(Settings.getDefaultFpsCount(), Settings.getFps());
    }

    /**
     * delta is final so the queued Runnable can capture it; the scene clamps the resulting scroll.
     */
    public void onScroll(final float delta) {
        controller.queueEvent(new Runnable() {
            @Override
            public void run() {
                scene.applyScroll(delta);
            }
        });
    }

    @Override
    public void onSettingChanged(String key) {
        // Keys other than these four are ignored.
        if ("background".equals(key)) {
            onBackgroundChanged();
        } else if ("snow_count".equals(key)) {
            onSnowCountChanged();
        } else if ("snow_size".equals(key)) {
            onSnowSizeChanged();
        } else if ("fps".equals(key)) {
            onFpsChanged();
        }
    }

    /**
     * Unlike a scroll delta, the progress value is applied as is, with no clamping.
     */
    public void onProgress(final float progress) {
        controller.queueEvent(new Runnable() {
            @Override
            public void run() {
                scene.setProgress(progress);
            }
        });
    }
}
