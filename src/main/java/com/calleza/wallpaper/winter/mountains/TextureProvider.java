/*
 * Picks a texture set from the default display size when built and hands SnowScene its texture map
 * by key. getTextures calls load on each call, and load builds a new map holding a new snow
 * ImageTexture.
 */
package com.calleza.wallpaper.winter.mountains;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.calleza.gl.texture.model.ImageTexture;
import com.calleza.gl.texture.model.TextureInfo;
import com.calleza.wallpaper.winter.mountains.application.App;

import java.util.HashMap;
import java.util.Map;

public class TextureProvider {
    private TextureSource source;

    @SuppressLint("NewApi")
    public TextureProvider() {
        Display display = ((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int width, height;

        // The Point-based getSize is tried first, and a NoSuchMethodError sends older platforms to
        // the width and height getters.
        try {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } catch (NoSuchMethodError ignore) {
            width = display.getWidth();
            height = display.getHeight();
        }

        // The small set is used only when both sides are under 1024, so an 800 x 1280 display gets
        // the large set.
        if (width < 1024 && height < 1024) {
            source = new SmallScreenTextures();
        } else {
            source = new LargeScreenTextures();
        }
    }

    public Map<String, TextureInfo> getTextures() {
        return source.load();
    }

    /**
     * Both implementations register the texture under "snow", the key SnowScene reads and casts to
     * ImageTexture.
     */
    private interface TextureSource {
        public Map<String, TextureInfo> load();
    }

    private static class SmallScreenTextures implements TextureSource {
        private Map<String, TextureInfo> textures;

        @Override
        public Map<String, TextureInfo> load() {
            textures = new HashMap<String, TextureInfo>();
            textures.put("snow", new ImageTexture("textures/snow.png", "snow", 32, 32, true));
            return textures;
        }
    }

    private static class LargeScreenTextures implements TextureSource {
        private Map<String, TextureInfo> textures;

        @Override
        public Map<String, TextureInfo> load() {
            textures = new HashMap<String, TextureInfo>();
            textures.put("snow", new ImageTexture("textures/snow.png", "snow", 32, 32, true));
            return textures;
        }
    }
}
