/*
 * Checks EglConfigChooser against a fake EGL10 whose configs are plain maps of attribute sizes.
 * config registers an anonymous EGLConfig with its sizes in configs, and Egl answers the chooser's
 * two queries from that map: eglGetConfigAttrib reads one size, and eglChooseConfig filters by the
 * spec as minimums. The single test changes configs step by step, so each assertion sees only the
 * configs left by the steps before it, and the chooser always gets a null display.
 */
package com.calleza.gl.engine;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglConfigChooserTest {

    /**
     * Order of the sizes config takes: position i of its arguments is stored under ATTRIBUTES[i].
     */
    private static final int[] ATTRIBUTES = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
            EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};

    /**
     * HashMap iteration order is unspecified, so eglChooseConfig lists its matches in no fixed
     * order.
     */
    private final Map<EGLConfig, Map<Integer, Integer>> configs = new HashMap<>();

    /**
     * A config with red, green, blue, alpha, depth and stencil sizes, in that order.
     */
    private EGLConfig config(int... sizes) {
        EGLConfig config = new EGLConfig() {
        };
        Map<Integer, Integer> values = new HashMap<>();
        // Fewer than six sizes leave the later attributes absent, which eglChooseConfig counts as
        // matching any minimum.
        for (int i = 0; i < sizes.length; i++) {
            values.put(ATTRIBUTES[i], sizes[i]);
        }
        configs.put(config, values);
        return config;
    }

    /**
     * An EGL10 of this test's configs: eglChooseConfig matches each size as a minimum, as EGL does.
     * A class of its own, since a Proxy would load EGL10's native parts.
     */
    private class Egl implements EGL10 {
        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            // An attribute the config lacks throws a NullPointerException when the null Integer is
            // unboxed; otherwise this always reports success.
            value[0] = configs.get(config).get(attribute);
            return true;
        }

        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] found, int size, int[] count) {
            List<EGLConfig> matches = new ArrayList<>();
            for (Map.Entry<EGLConfig, Map<Integer, Integer>> entry : configs.entrySet()) {
                boolean match = true;
                // The spec is attribute and value pairs ended by EGL_NONE. Example: a red minimum
                // of 8 rejects the 565 config, since 5 is below 8.
                for (int i = 0; spec[i] != EGL10.EGL_NONE; i += 2) {
                    Integer value = entry.getValue().get(spec[i]);
                    match &= value == null || value >= spec[i + 1];
                }
                if (match) {
                    matches.add(entry.getKey());
                }
            }
            // A null array is the count-only query; otherwise the first size matches are copied,
            // and subList throws when size exceeds the number of matches.
            if (found != null) {
                matches.subList(0, size).toArray(found);
            }
            // The total number of matches, not the number copied.
            count[0] = matches.size();
            return true;
        }

        // not called by the chooser
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object o) { throw new UnsupportedOperationException(); }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw new UnsupportedOperationException(); }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] a) { throw new UnsupportedOperationException(); }
        public EGLContext eglGetCurrentContext() { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetCurrentDisplay() { throw new UnsupportedOperationException(); }
        public EGLSurface eglGetCurrentSurface(int r) { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetDisplay(Object d) { throw new UnsupportedOperationException(); }
        public int eglGetError() { throw new UnsupportedOperationException(); }
        public boolean eglInitialize(EGLDisplay d, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw new UnsupportedOperationException(); }
        public String eglQueryString(EGLDisplay d, int n) { throw new UnsupportedOperationException(); }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglReleaseThread() { throw new UnsupportedOperationException(); }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglTerminate(EGLDisplay d) { throw new UnsupportedOperationException(); }
        public boolean eglWaitGL() { throw new UnsupportedOperationException(); }
        public boolean eglWaitNative(int e, Object b) { throw new UnsupportedOperationException(); }
    }

    @Test
    public void prefersExact888Then565ThenTheClosestAndFailsWhenNoneFits() {
        EglConfigChooser chooser = new EglConfigChooser();
        EGLConfig rgba8888 = config(8, 8, 8, 8, 24, 8);
        EGLConfig rgb565 = config(5, 6, 5, 0, 16, 0);
        EGLConfig rgb888 = config(8, 8, 8, 0, 16, 0);
        // With an 8888 config also present, the exact 8-8-8 config without alpha wins.
        assertSame(rgb888, chooser.chooseConfig(new Egl(), null));

        configs.remove(rgb888);
        // Without 888, the exact 565 config is chosen over the 8888 one.
        assertSame(rgb565, chooser.chooseConfig(new Egl(), null));

        configs.remove(rgb565);
        EGLConfig rgb666 = config(6, 6, 6, 0, 16, 0);
        // With neither exact format left, the 666 config is picked over the 8888 one as the
        // closest.
        assertSame(rgb666, chooser.chooseConfig(new Egl(), null));

        configs.clear();
        // The only difference from the 888 config chosen earlier is depth 0, so a config without a
        // depth buffer does not fit.
        config(8, 8, 8, 0, 0, 0);
        assertThrows(IllegalArgumentException.class, () -> chooser.chooseConfig(new Egl(), null));
    }
}
