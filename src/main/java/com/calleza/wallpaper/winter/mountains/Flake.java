/*
 * Models one snowflake as a rotating square sprite that drifts down through a rectangular area and
 * reappears above its top edge once it leaves the sides or bottom. reset places it anywhere inside
 * the area. move advances position and spin each frame and calls wrap when the flake is out of
 * view. writePositions and writeTexCoords fill a batch's flat vertex arrays through the
 * FlakeVertexSource contract. Size, drift angle and spin come from StartupHelper.nextInt, while
 * the depth layer follows from the flake's index and the snow count setting.
 */
package com.calleza.wallpaper.winter.mountains;

import com.calleza.gl.geometry.Bounds;
import com.calleza.gl.util.StartupHelper;
import com.calleza.wallpaper.winter.mountains.application.Settings;

public class Flake implements FlakeVertexSource {

    private Bounds bounds;
    private float x;
    private float y;

    private float size;
    private float baseSize;
    private int baseUnit = 5;
    private int layer;
    private float fallSpeed;
    private float fallAngle;
    /**
     * Starts true so the texture coordinates are written once; nothing sets it back, so every
     * later write reports no change.
     */
    private boolean dirty = true;
    private float spinSpeed;
    private float spin;
    private int index;
    private int snowCount;
    private float[] texCoords;

    public Flake(int index, float[] texCoords, Bounds bounds) {
        this.index = index;
        this.snowCount = Settings.getSnowCount();

        this.texCoords = texCoords;

        this.bounds = bounds;
    }

    /**
     * The top edge is not checked, so a flake that wrap places above the area counts as visible
     * and falls into view.
     */
    private boolean isVisible() {
        return x + size > bounds.left && x - size < bounds.right && y + size > bounds.bottom;
    }

    public void reset() {
        // Depth layer from the index: with a snow count of 300 the divisor is 100, so indices 0 to
        // 99 get layer 1, 100 to 199 layer 2 and 200 to 299 layer 3, and higher layers are larger
        // and fall faster.
        layer = index / (snowCount / 3) + 1;

        // For layer 2 the base is 2 * 5 * 0.5 = 5, plus a random offset bounded by that same 5;
        // the size setting then scales it.
        baseSize = layer * baseUnit * .5f + StartupHelper.nextInt((int) (layer * baseUnit * .5f));
        size = baseSize * Settings.getSnowSizeScale();

        x = bounds.left + StartupHelper.nextInt((int) (bounds.right - bounds.left));
        y = bounds.bottom + StartupHelper.nextInt((int) (bounds.top - bounds.bottom));

        fallSpeed = .1f + layer * .5f;
        // At 270 degrees cos is 0 and sin is -1, so the flake falls straight down; at 240 degrees
        // cos is -0.5, which adds a leftward drift.
        fallAngle = (float) Math.toRadians(240 + StartupHelper.nextInt(60));

        spin = (float) Math.toRadians(StartupHelper.nextInt(360));
        spinSpeed = (float) Math.toRadians(15 - StartupHelper.nextInt(30));
    }

    public void move(float deltaTime) {
        // The speed setting scales time itself, so it changes both the drift and the spin rate.
        deltaTime = deltaTime * Settings.getSnowSpeedScale();

        x += fallSpeed * Math.cos(fallAngle) * deltaTime;
        y += fallSpeed * Math.sin(fallAngle) * deltaTime;

        // One correction per step keeps spin within 0 to 2π as long as a single step turns less
        // than a full circle.
        spin -= deltaTime * spinSpeed;
        if (spin < 0) {
            spin += (float) (2 * Math.PI);
        } else if (spin > 2 * Math.PI) {
            spin -= (float) (2 * Math.PI);
        }
        if (!isVisible()) {
            wrap();
        }
    }

    /**
     * Copies the unit quad scaled by size into this flake's 12 floats, rotates each corner's x and
     * y about the origin by spin, then moves it to (x, y), leaving z at 0. Returns true every
     * time, so the batch re-sends positions each frame.
     */
    @Override
    public boolean writePositions(float[] target, int effectOffset) {
        for (int i = 0; i < 12; i++) {
            target[effectOffset + i] = FlakeBatch.QUAD_VERTICES[i] * size;
        }

        float sinx = (float) Math.sin(spin);
        float cosx = (float) Math.cos(spin);
        float x1 = target[effectOffset + 0];
        float y1 = target[effectOffset + 1];
        float x2 = target[effectOffset + 3];
        float y2 = target[effectOffset + 4];
        float x3 = target[effectOffset + 6];
        float y3 = target[effectOffset + 7];
        float x4 = target[effectOffset + 9];
        float y4 = target[effectOffset + 10];

        target[effectOffset + 0] = cosx * x1 - sinx * y1;
        target[effectOffset + 3] = cosx * x2 - sinx * y2;
        target[effectOffset + 6] = cosx * x3 - sinx * y3;
        target[effectOffset + 9] = cosx * x4 - sinx * y4;

        target[effectOffset + 1] = x1 * sinx + y1 * cosx;
        target[effectOffset + 4] = x2 * sinx + y2 * cosx;
        target[effectOffset + 7] = x3 * sinx + y3 * cosx;
        target[effectOffset + 10] = x4 * sinx + y4 * cosx;

        target[effectOffset + 0] += x;
        target[effectOffset + 3] += x;
        target[effectOffset + 6] += x;
        target[effectOffset + 9] += x;

        target[effectOffset + 1] += y;
        target[effectOffset + 4] += y;
        target[effectOffset + 7] += y;
        target[effectOffset + 10] += y;
        return true;
    }

    /**
     * Same as reset except that y is set to top + size, so the flake re-enters from just above the
     * area instead of appearing mid-screen.
     */
    public void wrap() {
        layer = index / (snowCount / 3) + 1;

        baseSize = layer * baseUnit * .5f + StartupHelper.nextInt((int) (layer * baseUnit * .5f));
        size = baseSize * Settings.getSnowSizeScale();

        x = bounds.left + StartupHelper.nextInt((int) (bounds.right - bounds.left));
        y = bounds.top + size;

        fallSpeed = .1f + layer * .5f;
        fallAngle = (float) Math.toRadians(240 + StartupHelper.nextInt(60));

        spin = (float) Math.toRadians(StartupHelper.nextInt(360));
        spinSpeed = (float) Math.toRadians(15 - StartupHelper.nextInt(30));
    }

    @Override
    public boolean writeTexCoords(float[] target, int effectOffset) {
        if (dirty) {
            // Eight floats, two per corner, matching the 4 * 2 slots the batch reserves for each
            // flake.
            System.arraycopy(texCoords, 0, target, effectOffset, 8);
            dirty = false;
            return true;
        }
        return false;
    }

    /**
     * Reapplies the size setting to the stored base size without drawing new random values, so a
     * setting change resizes flakes in place.
     */
    public void updateSize() {
        size = baseSize * Settings.getSnowSizeScale();
    }
}
