package com.calleza.wallpaper.winter.mountains;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: it edits the "settings" file that Settings reads and listens to.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.settings);
    }
}
