/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView. chooseConfig asks EGL for every
 * config that passes the fixed configSpec filter. selectBestConfig then reads each candidate's
 * attributes through readAttribute and ranks them. First comes an exact RGBA match with enough
 * depth and stencil and multisampling, regular or coverage; then the first exact RGBA match
 * without it; then the first 565 RGB config without alpha. The sizes given to the constructor are
 * used only in that ranking.
 */
package app.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
    private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

    protected int redSize;
    protected int greenSize;
    protected int blueSize;
    protected int alphaSize;
    protected int depthSize;
    protected int stencilSize;
    protected int sampleCount;

    /**
     * Attribute list passed to eglChooseConfig, ended by EGL_NONE; its values are fixed and do not
     * depend on the constructor arguments.
     */
    protected final int[] configSpec;
    /**
     * One-element out buffer reused by every readAttribute call, so the chooser's attribute reads
     * must not overlap.
     */
    private int[] scratchValue = new int[1];

    public EglConfigChooser(int rs, int gs, int bs, int as, int ds, int ss, int ssaa) {
        redSize = rs;
        greenSize = gs;
        blueSize = bs;
        alphaSize = as;
        depthSize = ds;
        stencilSize = ss;
        sampleCount = ssaa;

        // @formatter:off
        configSpec = new int[]{
                EGL10.EGL_RED_SIZE, 4, 
                EGL10.EGL_GREEN_SIZE, 4, 
                EGL10.EGL_BLUE_SIZE, 4, 
                EGL10.EGL_RENDERABLE_TYPE, 4, 
                EGL10.EGL_NONE
        };
        // @formatter:on
    }

    /**
     * Returns defaultValue when eglGetConfigAttrib fails; every caller passes 0, so an unreadable
     * size reads as zero bits.
     */
    private int readAttribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, scratchValue)) {
            return scratchValue[0];
        }

        return defaultValue;
    }

    /**
     * Returns null when no candidate fits any tier. Example: with 8,8,8,8 colour, depth 16,
     * stencil 0 and 4 samples requested, config A (8888, depth 24, no sample buffers) becomes
     * bestRgbDepthStencilMatch. Config B (8888, depth 24, one sample buffer, 4 samples) becomes
     * bestMatch, so B is returned.
     */
    public EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig bestMatch = null;
        EGLConfig bestRgbMatch = null;
        EGLConfig bestRgbDepthStencilMatch = null;

        for (EGLConfig config : configs) {
            // Skip configs with less than the required depth or stencil bits.
            int d = readAttribute(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = readAttribute(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            // Depth and stencil only need at least the requested bits, while the colour sizes
            // below must match exactly.
            if (d < depthSize || s < stencilSize)
                continue;

            int r = readAttribute(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = readAttribute(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = readAttribute(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = readAttribute(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

            // Remember the first 565 RGB config without alpha as a fallback.
            if (bestRgbMatch == null && r == 5 && g == 6 && b == 5 && a == 0)
                bestRgbMatch = config;

            // First config with the requested RGBA sizes; enough when no
            // multisampling is requested.
            if (bestRgbDepthStencilMatch == null && r == redSize && g == greenSize && b == blueSize
                    && a == alphaSize) {
                bestRgbDepthStencilMatch = config;

                // With no multisampling requested, the first exact RGBA match wins outright.
                // bestMatch can never be set before it, because both multisample branches below
                // also need an exact RGBA match.
                if (sampleCount == 0)
                    break;
            }

            // Requested RGBA sizes with regular multisampling.
            int ss = readAttribute(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
            int sc = readAttribute(egl, display, config, EGL10.EGL_SAMPLES, 0);
            if (bestMatch == null && ss == 1 && sc >= sampleCount && r == redSize && g == greenSize
                    && b == blueSize && a == alphaSize) {
                bestMatch = config;
                continue;
            }

            // Otherwise requested RGBA sizes with NVIDIA coverage sampling.
            int cb = readAttribute(egl, display, config, EGL_COVERAGE_BUFFERS_NV, 0);
            int cs = readAttribute(egl, display, config, EGL_COVERAGE_SAMPLES_NV, 0);
            if (bestMatch == null && cb == 1 && cs >= sampleCount && r == redSize && g == greenSize
                    && b == blueSize && a == alphaSize)
                bestMatch = config;
        }

        // Without a multisampled match, fall back to the requested RGBA sizes.
        if (bestMatch == null && bestRgbDepthStencilMatch != null)
            bestMatch = bestRgbDepthStencilMatch;

        // Fall back to 565 RGB.
        if (bestMatch == null && bestRgbMatch != null)
            bestMatch = bestRgbMatch;

        return bestMatch;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // The first call passes a null array only to learn how many configs match; the second call
        // fills an array of that size.
        egl.eglChooseConfig(display, configSpec, null, 0, num_config);
        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);

        return selectBestConfig(egl, display, configs);
    }
}
