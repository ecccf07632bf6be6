/*
 * Keeps the wallpaper settings in static fields, read from the private "settings"
 * SharedPreferences file, with defaults taken from resources. init must run before any getter or
 * startListening, because it sets both the preferences and the change handler they use. After
 * startListening registers that handler, each preference change refreshes the matching cached
 * field and then passes the changed key to every registered SettingChangeListener.
 */
package com.calleza.wallpaper.winter.mountains.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.calleza.wallpaper.winter.mountains.R;

import java.util.LinkedList;
import java.util.List;

public class Settings {
    private static SharedPreferences preferences;
    /**
     * Listeners are called in the order they were added; the list keeps duplicates, so a listener
     * added twice gets each change twice.
     */
    private static List<SettingChangeListener> listeners = new LinkedList<>();

    private static String background;
    private static String defaultBackground;

    private static int snowCount;
    private static int defaultSnowCount;

    private static int snowSize;
    private static int defaultSnowSize;

    private static float snowSizeScale;
    private static float snowSpeedScale;

    private static int snowSpeed;
    private static int defaultSnowSpeed;

    private static int fps;
    private static int defaultFpsCount;

    private static PreferenceChangeHandler preferenceChangeHandler;

    public static interface SettingChangeListener {
        public void onSettingChanged(String key);
    }

    /**
     * Throws NullPointerException if init has not run, since preferences is still null then.
     */
    public static void startListening() {
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeHandler);
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Resources resources = context.getResources();
        defaultBackground = resources.getString(R.string.default_background);
        defaultSnowCount = resources.getInteger(R.integer.default_snow_count);
        defaultSnowSize = resources.getInteger(R.integer.default_snow_size);
        defaultSnowSpeed = resources.getInteger(R.integer.default_snow_speed);
        defaultFpsCount = resources.getInteger(R.integer.default_fps_count);

        background = preferences.getString("background", defaultBackground);
        snowCount = preferences.getInt("snow_count", defaultSnowCount);
        snowSize = preferences.getInt("snow_size", defaultSnowSize);
        snowSpeed = preferences.getInt("snow_speed", defaultSnowSpeed);
        fps = preferences.getInt("fps", defaultFpsCount);
        // Stored values are percentages, so a snow_speed of 50 gives a speed scale of 0.5.
        snowSizeScale = ((float) snowSize) / 100;
        snowSpeedScale = ((float) snowSpeed) / 100;

        preferenceChangeHandler = new PreferenceChangeHandler();
    }

    public static void addListener(SettingChangeListener listener) {
        Settings.listeners.add(listener);
    }

    /**
     * A listener that adds or removes listeners during this loop makes the LinkedList iterator
     * throw ConcurrentModificationException.
     */
    public static void notifyListeners(String key) {
        for (SettingChangeListener listener : listeners) {
            listener.onSettingChanged(key);
        }
    }

    /**
     * Unregisters the handler created in init; changes made while stopped are not reflected in the
     * cached fields.
     */
    public static void stopListening() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeHandler);
    }

    public static void removeListener(SettingChangeListener listener) {
        listeners.remove(listener);
    }

    public static String getBackground() {
        return background;
    }

    public static int getSnowCount() {
        return snowCount;
    }

    public static float getSnowSizeScale() {
        return snowSizeScale;
    }

    public static float getSnowSpeedScale() {
        return snowSpeedScale;
    }

    public static int getDefaultFpsCount() {
        return defaultFpsCount;
    }

    public static int getFps() {
        return fps;
    }

    /**
     * Each change rereads only the affected key from the preferences instance passed in.
     */
    private static class PreferenceChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // A removed key makes getString or getInt fall back to the resource default.
            if ("background".equals(key)) {
                Settings.background = preferences.getString("background", Settings.defaultBackground);
            } else if ("snow_count".equals(key)) {
                Settings.snowCount = preferences.getInt("snow_count", Settings.defaultSnowCount);
            } else if ("snow_size".equals(key)) {
                Settings.snowSize = preferences.getInt("snow_size", Settings.defaultSnowSize);
                // The scale is recomputed whenever the raw percentage changes, so the two values
                // stay in step.
                Settings.snowSizeScale = ((float) Settings.snowSize) / 100;
            } else if ("snow_speed".equals(key)) {
                Settings.snowSpeed = preferences.getInt("snow_speed", Settings.defaultSnowSpeed);
                Settings.snowSpeedScale = ((float) Settings.snowSpeed) / 100;
            } else if ("fps".equals(key)) {
                Settings.fps = preferences.getInt("fps", Settings.defaultFpsCount);
            }
            // Listeners are notified for every key, including keys not cached here, so they must
            // filter by key.
            Settings.notifyListeners(key);
        }
    }
}
