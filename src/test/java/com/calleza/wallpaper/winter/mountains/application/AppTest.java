/*
 * Checks App's startup and the Settings facade over the "settings" shared preferences file. The
 * first test checks the defaults, the random source and the snow texture that App loads. The
 * second test shows that values saved before init win over the defaults, and that listeners hear
 * edits only between startListening and stopListening.
 */
package com.calleza.wallpaper.winter.mountains.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.calleza.gl.texture.model.ImageTexture;
import com.calleza.gl.util.StartupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startLoadsDefaultSettingsTheRandomSourceAndTheSnowTexture() {
        // Robolectric creates the application class named in the manifest, so App's startup has
        // already run.
        assertTrue(app instanceof App);
        assertEquals("blue_peak.png", Settings.getBackground());
        assertEquals(150, Settings.getSnowCount());
        assertEquals(1f, Settings.getSnowSizeScale(), 0f);
        assertEquals(1f, Settings.getSnowSpeedScale(), 0f);
        assertEquals(30, Settings.getFps());
        assertTrue(StartupHelper.nextInt(10) < 10);
        ImageTexture snow = (ImageTexture) App.getTextureProvider().getTextures().get("snow");
        // a 64x64 sheet of 32x32 cells
        assertEquals(4, snow.getRegions().size());
    }

    @Test
    public void savedValuesWinAndChangesAreFollowedOnlyWhileListening() {
        SharedPreferences preferences = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferences.edit().putInt("snow_size", 150).putString("background", "green_peak.png").commit();
        Settings.init(app);
        // Settings stores size and speed as percentages, so 150 gives a scale of 1.5.
        assertEquals(1.5f, Settings.getSnowSizeScale(), 0f);
        assertEquals("green_peak.png", Settings.getBackground());

        List<String> keys = new ArrayList<>();
        // The listener collects the key of each change it is told about.
        Settings.SettingChangeListener listener = keys::add;
        Settings.addListener(listener);
        Settings.startListening();
        // The unrelated key "other" is reported too, so listeners hear every changed key, not only
        // the ones Settings reads.
        preferences.edit().putInt("snow_speed", 50).putString("other", "x").commit();
        Settings.stopListening();
        // This edit comes after stopListening, so fps stays at 30 and no key is added.
        preferences.edit().putInt("fps", 60).commit();
        Settings.removeListener(listener);
        assertEquals(0.5f, Settings.getSnowSpeedScale(), 0f);
        assertEquals(30, Settings.getFps());
        assertEquals(2, keys.size());
        assertTrue(keys.containsAll(List.of("snow_speed", "other")));
    }
}
