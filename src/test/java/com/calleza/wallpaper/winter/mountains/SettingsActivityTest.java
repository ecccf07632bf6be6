/*
 * Drives the settings screen under Robolectric and checks what it writes to the "settings" shared
 * preferences file and what Settings reports afterwards. open() builds a fresh activity before
 * each test and keeps its list of preference rows. openGallery is the common path to a gallery
 * row's dialog: it clicks the row and returns the grid inside whichever dialog opened last.
 * Settings follows edits to the file only between startListening and stopListening, so the gallery
 * test wraps its tap in those two calls.
 */
package com.calleza.wallpaper.winter.mountains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calleza.preference.GalleryPreference;
import com.calleza.preference.SeekBarPreference;
import com.calleza.wallpaper.winter.mountains.application.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * This is the same file the preference manager is checked to use, so reads here see exactly
     * what the screen saved.
     */
    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = activity.getListView();
    }

    /**
     * Idling the looper before the click lets the list settle; idling after it lets the dialog
     * show. The tapped row must open a dialog that holds R.id.gridview, or the lookup finds
     * nothing.
     */
    private GridView openGallery(int row) {
        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(row);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void showsEveryRowOnTheSettingsFile() {
        assertEquals("settings", activity.getPreferenceManager().getSharedPreferencesName());
        // The screen has eight rows, and each one is inflated to show that no row fails to build
        // its view.
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertNotNull(list.getAdapter().getView(i, null, list));
        }
        // the rows' defaults are what Settings uses
        assertEquals(Settings.getBackground(), preferences.getString("background", null));
        assertEquals(Settings.getSnowCount(), preferences.getInt("snow_count", -1));
        assertEquals(Settings.getFps(), preferences.getInt("fps", -1));
    }

    @Test
    public void galleryTapSavesTheChosenPictureAndSettingsFollow() {
        // Listening has to begin before the tap, or the saved value would reach the file but not
        // Settings.getBackground.
        Settings.startListening();
        GridView grid = openGallery(0);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("green_peak.png", grid.getAdapter().getItem(1));
        // The tap is at position 1 with id 1, the green_peak.png item checked just above.
        grid.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Settings.stopListening();
        assertEquals("green_peak.png", preferences.getString("background", null));
        assertEquals("green_peak.png", Settings.getBackground());
        // A single-select gallery closes its dialog once a picture is tapped.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void multiSelectGalleryRefusesTogglesPastItsLimitsWithTheirMessages() {
        // The stored value is the selected file name with "_peak.png" replaced by "s", so
        // green_peak.png is saved as "greens". The selection may hold between one and two
        // pictures.
        GalleryPreference gallery = new GalleryPreference(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "pictures")
                .addAttribute(R.attr.fromAssets, "true")
                .addAttribute(R.attr.assetDir, "backgrounds")
                .addAttribute(R.attr.removeValuePattern, "_peak\\.png$")
                .addAttribute(R.attr.removeValueReplacement, "s")
                .addAttribute(R.attr.dialogLayout, "@layout/gallery_dialog")
                .addAttribute(R.attr.multiSelect, "true")
                .addAttribute(R.attr.minSelections, "1")
                .addAttribute(R.attr.minReachedMessage, "Keep one")
                .addAttribute(R.attr.maxSelections, "2")
                .addAttribute(R.attr.maxReachedMessage, "Two at most")
                .build());
        // The new preference goes after the eight existing rows, so it is row 8.
        activity.getPreferenceScreen().addPreference(gallery);
        GridView grid = openGallery(8);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Items 0 and 1 are already selected, so this third toggle would pass the maximum of two
        // and is refused.
        grid.performItemClick(null, 2, 2);
        assertEquals("Two at most", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        // Item 0 was just cleared, so clearing item 1 as well would leave none; it is refused, and
        // only green_peak.png stays selected.
        grid.performItemClick(null, 1, 1);
        assertEquals("Keep one", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("greens", preferences.getString("pictures", null));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void sliderClampsAndRoundsToItsStepAndSavesOnRelease() {
        SeekBarPreference count = (SeekBarPreference) activity.findPreference("snow_count");
        View row = list.getAdapter().getView(1, null, list);
        SeekBar bar = row.findViewById(R.id.seekBar);
        TextView value = row.findViewById(R.id.seekBarValue);
        // Progress 120 stands for the default of 150, so the bar counts up from 30 and its maximum
        // of 270 means 300.
        assertEquals(270, bar.getMax());
        assertEquals(120, bar.getProgress());

        // Progress 97 means 127, which the label shows as 130 after rounding to the step.
        bar.setProgress(97);
        assertEquals("130", value.getText().toString());
        // Moving the bar only updates the label; the file still holds 150 until the touch ends.
        assertEquals(150, preferences.getInt("snow_count", -1));
        count.onStopTrackingTouch(bar);
        assertEquals(130, preferences.getInt("snow_count", -1));
        // Out-of-range progress is clamped: 400 shows the top of 300, and -50 shows the bottom of
        // 30.
        count.onProgressChanged(bar, 400, true);
        assertEquals("300", value.getText().toString());
        count.onProgressChanged(bar, -50, true);
        assertEquals("30", value.getText().toString());

        // Row 4 is the frame-rate slider, whose label adds " fps" to its default of 30.
        View fps = list.getAdapter().getView(4, null, list);
        assertEquals("30 fps", ((TextView) fps.findViewById(R.id.seekBarValue)).getText().toString());
    }
}
