/*
 * Runs EglConfigChooser against a fake EGL10 whose attribute answers come from a per-test map from
 * each config object to its attribute values. The chooseConfig tests go through eglChooseConfig,
 * which the fake answers with the offered configs. The selectBestConfig tests hand over the
 * candidate array themselves, so only attribute queries reach the fake. Together they pin down
 * exact colour sizes, depth and stencil as minimums, the preference for the asked sample count,
 * the 565 fallback, a null result and the exception when nothing matches.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.jupiter.api.Test;

/**
 * The EGL config choice on a plain JVM: EGL10 is a hand-written fake that answers from a table of attributes
 * (a java.lang.reflect.Proxy would initialize EGL10, whose constants load Android's native EGL).
 */
class EglConfigChooserTest {
    /**
     * The fake never reads the display argument, so one empty display serves every call.
     */
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};

    /** A config with the given sizes; extra pairs (attribute, value) add sample attributes. */
    private static EGLConfig config(Map<EGLConfig, Map<Integer, Integer>> table, int r, int g, int b, int a,
            int depth, int stencil, int... extra) {
        // Each config is a fresh anonymous object without equals or hashCode, so the table keys it
        // by identity.
        EGLConfig config = new EGLConfig() {};
        Map<Integer, Integer> attributes = new HashMap<>();
        attributes.put(EGL10.EGL_RED_SIZE, r);
        attributes.put(EGL10.EGL_GREEN_SIZE, g);
        attributes.put(EGL10.EGL_BLUE_SIZE, b);
        attributes.put(EGL10.EGL_ALPHA_SIZE, a);
        attributes.put(EGL10.EGL_DEPTH_SIZE, depth);
        attributes.put(EGL10.EGL_STENCIL_SIZE, stencil);
        // Extra values are read in pairs; an odd count would make extra[i + 1] run past the end.
        for (int i = 0; i < extra.length; i += 2) attributes.put(extra[i], extra[i + 1]);
        table.put(config, attributes);
        return config;
    }

    /** eglGetConfigAttrib reads the table (a missing attribute is a failed query); eglChooseConfig offers all configs. */
    private static EGL10 egl(Map<EGLConfig, Map<Integer, Integer>> table, EGLConfig... offered) {
        return new FakeEgl() {
            @Override
            public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
                // Every config passed here must have been built by config into this same table, or
                // table.get returns null and the lookup throws.
                Integer v = table.get(config).get(attribute);
                if (v == null) return false;
                value[0] = v;
                return true;
            }

            @Override
            public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] count) {
                // A null array asks only for the count; otherwise at most size configs are copied.
                // Either way, count is set to the full offered length.
                if (configs != null) System.arraycopy(offered, 0, configs, 0, Math.min(size, offered.length));
                count[0] = offered.length;
                return true;
            }
        };
    }

    @Test
    void takesTheFirstExactColourConfigWithEnoughDepthAndStencil() {
        Map<EGLConfig, Map<Integer, Integer>> t = new HashMap<>();
        EGLConfig rgb565 = config(t, 5, 6, 5, 0, 24, 8);
        EGLConfig shallow = config(t, 8, 8, 8, 8, 0, 8);
        EGLConfig wrongAlpha = config(t, 8, 8, 8, 0, 24, 8);
        EGLConfig good = config(t, 8, 8, 8, 8, 24, 8);
        EGLConfig alsoGood = config(t, 8, 8, 8, 8, 16, 8);
        // Judged by the configs each test expects, the arguments are red, green, blue, alpha,
        // depth, stencil and sample count.
        EglConfigChooser chooser = new EglConfigChooser(8, 8, 8, 8, 16, 8, 0);

        // rgb565 fails on colour, shallow on depth 0 below 16, and wrongAlpha on alpha 0. good is
        // the first that passes, so alsoGood, which also passes with depth 16, is never reached.
        assertSame(good, chooser.chooseConfig(egl(t, rgb565, shallow, wrongAlpha, good, alsoGood), DISPLAY));
    }

    @Test
    void prefersAMultisampledConfigWhenSamplesAreAsked() {
        Map<EGLConfig, Map<Integer, Integer>> t = new HashMap<>();
        EGLConfig plain = config(t, 8, 8, 8, 0, 16, 0);
        EGLConfig twoSamples = config(t, 8, 8, 8, 0, 16, 0, EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 2);
        EGLConfig fourSamples = config(t, 8, 8, 8, 0, 16, 0, EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4);
        EGLConfig[] all = {plain, twoSamples, fourSamples};
        // Four samples are asked, so fourSamples wins over twoSamples and the plain config.
        EglConfigChooser chooser = new EglConfigChooser(8, 8, 8, 0, 16, 0, 4);

        assertSame(fourSamples, chooser.selectBestConfig(egl(t), DISPLAY, all));
        // NVIDIA coverage sampling counts as multisampling too.
        Map<EGLConfig, Map<Integer, Integer>> nv = new HashMap<>();
        EGLConfig nvPlain = config(nv, 8, 8, 8, 0, 16, 0);
        // Here the sample attributes use two raw codes instead of EGL_SAMPLE_BUFFERS and
        // EGL_SAMPLES, set to 1 and 8.
        EGLConfig coverage = config(nv, 8, 8, 8, 0, 16, 0, 0x30E0, 1, 0x30E1, 8);
        assertSame(coverage, chooser.selectBestConfig(egl(nv), DISPLAY, new EGLConfig[] {nvPlain, coverage}));
        // Without any multisampled config, the exact colour config is taken.
        assertSame(plain, chooser.selectBestConfig(egl(t), DISPLAY, new EGLConfig[] {plain, twoSamples}));
    }

    @Test
    void fallsBackTo565AndElseToNothing() {
        Map<EGLConfig, Map<Integer, Integer>> t = new HashMap<>();
        EGLConfig rgb565WithAlpha = config(t, 5, 6, 5, 8, 16, 0);
        EGLConfig rgb565 = config(t, 5, 6, 5, 0, 16, 0);
        EGLConfig rgb888 = config(t, 8, 8, 8, 0, 16, 0);
        EglConfigChooser rgba8888 = new EglConfigChooser(8, 8, 8, 8, 16, 0, 0);

        // rgb888 has alpha 0 where 8 is asked, and rgb565WithAlpha carries alpha 8. Only the plain
        // rgb565 qualifies for the fallback, even though it comes last.
        assertSame(rgb565, rgba8888.selectBestConfig(egl(t), DISPLAY, new EGLConfig[] {rgb565WithAlpha, rgb888, rgb565}));
        // With the plain 565 config gone neither candidate fits, and the result is null rather
        // than an exception.
        assertNull(rgba8888.selectBestConfig(egl(t), DISPLAY, new EGLConfig[] {rgb565WithAlpha, rgb888}));
        // Depth and stencil are minimums for the fallback too.
        EglConfigChooser deepStencil = new EglConfigChooser(8, 8, 8, 8, 24, 8, 0);
        // rgb565 has depth 16 and stencil 0, below the 24 and 8 asked, so even the fallback
        // refuses it.
        assertNull(deepStencil.selectBestConfig(egl(t), DISPLAY, new EGLConfig[] {rgb565, rgb888}));
    }

    @Test
    void refusesWhenNoConfigMatchesTheSpec() {
        EglConfigChooser chooser = new EglConfigChooser(5, 6, 5, 0, 16, 0, 0);
        // An empty table and no offered configs make eglChooseConfig report a count of 0.
        assertThrows(IllegalArgumentException.class, () -> chooser.chooseConfig(egl(new HashMap<>()), DISPLAY));
    }

    /** Every EGL call fails loudly, except the ones a test overrides. */
    private abstract static class FakeEgl implements EGL10 {
        /**
         * Built fresh for each throw, so every stack trace points at the EGL call that was not
         * expected.
         */
        private static UnsupportedOperationException no() { return new UnsupportedOperationException(); }
        public boolean eglChooseConfig(EGLDisplay d, int[] s, EGLConfig[] c, int n, int[] m) { throw no(); }
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw no(); }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw no(); }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw no(); }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw no(); }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw no(); }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw no(); }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw no(); }
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { throw no(); }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] m) { throw no(); }
        public EGLContext eglGetCurrentContext() { throw no(); }
        public EGLDisplay eglGetCurrentDisplay() { throw no(); }
        public EGLSurface eglGetCurrentSurface(int r) { throw no(); }
        public EGLDisplay eglGetDisplay(Object n) { throw no(); }
        public int eglGetError() { throw no(); }
        public boolean eglInitialize(EGLDisplay d, int[] v) { throw no(); }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw no(); }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw no(); }
        public String eglQueryString(EGLDisplay d, int n) { throw no(); }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw no(); }
        public boolean eglReleaseThread() { throw no(); }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw no(); }
        public boolean eglTerminate(EGLDisplay d) { throw no(); }
        public boolean eglWaitGL() { throw no(); }
        public boolean eglWaitNative(int e, Object b) { throw no(); }
    }
}
