/*
 * Creates and holds the flakes for one bounded area and forwards per-frame movement and size
 * refreshes to each of them. spawn must run before advance or refreshSizes, because the list is
 * only assigned there.
 */
package com.calleza.wallpaper.winter.mountains;

import com.calleza.gl.geometry.Bounds;
import com.calleza.gl.texture.RegionUtil;
import com.calleza.gl.texture.model.ImageTexture;
import com.calleza.gl.texture.model.TextureRegion;
import com.calleza.gl.util.StartupHelper;

import java.util.LinkedList;
import java.util.List;

public class FlakeField {
    private ImageTexture texture;

    private List<Flake> flakes;
    private Bounds bounds;

    public FlakeField(ImageTexture texture, Bounds bounds) {
        this.texture = texture;
        this.bounds = bounds;
    }

    public void refreshSizes() {
        for (Flake flake : flakes) {
            flake.updateSize();
        }
    }

    public void advance(float deltaTime) {
        for (Flake flake : flakes) {
            flake.move(deltaTime);
        }
    }

    public void spawn(int numFlakes) {
        List<TextureRegion> regions = texture.getRegions();
        float[][] textureCoordinates = new float[regions.size()][];
        // Each texture region is turned into vertex data once, and flakes that pick the same
        // region share that array.
        for (int i = 0; i < textureCoordinates.length; i++) {
            textureCoordinates[i] = RegionUtil.toVertices(regions.get(i));
        }
        List<Flake> flakes = new LinkedList<Flake>();
        for (int i = 0; i < numFlakes; i++) {
            int img = StartupHelper.nextInt(textureCoordinates.length);
            // The loop index lets each flake derive its depth layer from its place in the spawn
            // order.
            Flake flake = new Flake(i, textureCoordinates[img], bounds);
            flake.reset();
            flakes.add(flake);
        }
        this.flakes = flakes;

    }

    public List<Flake> getFlakes() {
        return flakes;
    }

}
