/*
 * Runs once when the application process starts: it initializes the Google Mobile Ads SDK and
 * other startup code, loads the saved settings, and creates one shared TextureProvider that other
 * code reads through a static getter.
 */
package com.calleza.wallpaper.winter.mountains.application;

import com.appbrain.d_2;
import com.calleza.gl.AppContext;
import com.calleza.gl.util.StartupHelper;
import com.calleza.wallpaper.winter.mountains.TextureProvider;
import com.google.android.gms.ads.MobileAds;

public class App extends AppContext {

    private static TextureProvider textureProvider;

    /**
     * Returns null until onCreate has run.
     */
    public static TextureProvider getTextureProvider() {
        return textureProvider;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        d_2.a(this);
        d_2.a("PLACEHOLDER_ID");
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        
        Settings.init(this);
        StartupHelper.initialize();

        textureProvider = new TextureProvider();
    }


}
