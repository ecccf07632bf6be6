/*
 * Writes one quad's data into a batch array and reports whether anything changed.
 */
package com.calleza.wallpaper.winter.mountains;

public interface FlakeVertexSource {
    boolean writePositions(float[] target, int effectOffset);

    boolean writeTexCoords(float[] target, int effectOffset);

}
