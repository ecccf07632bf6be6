package com.calleza.wallpaper.winter.mountains;

/**
 * The attribute sets that the preference controls read, each in ascending id order as
 * obtainStyledAttributes asks; the controls read them by index.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] GalleryPreference = {
                R.attr.fromAssets,
                R.attr.entries,
                R.attr.dialogLayout,
                R.attr.minReachedMessage,
                R.attr.minSelections,
                R.attr.maxReachedMessage,
                R.attr.maxSelections,
                R.attr.multiSelect,
                R.attr.assetDir,
                R.attr.removeValuePattern,
                R.attr.removeValueReplacement,
                R.attr.entryValues
        };

        // Index 0 is read by none.
        public static final int[] SeekBarPreference = {
                android.R.attr.defaultValue,
                R.attr.stepSize,
                R.attr.max,
                R.attr.min,
                R.attr.format
        };
    }
}
