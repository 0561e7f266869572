/*
 * Static helpers that build an android ColorMatrix step by step. setInverted resets the target to
 * identity or to a channel inversion, and the apply methods then post-concatenate saturation, hue
 * rotation or brightness onto it. Each step runs after the ones already in the matrix. The helpers
 * share static scratch matrices that are overwritten on every call.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.graphics.ColorMatrix;

public class ColorMatrixHelper {
    private static ColorMatrix saturationMatrix = new ColorMatrix();
    private static ColorMatrix hueMatrix = new ColorMatrix();
    private static ColorMatrix brightnessMatrix = new ColorMatrix();
    /**
     * Maps each color channel c to 255 - c and keeps alpha. For example, red 200 becomes 55.
     */
    private static ColorMatrix invertMatrix = new ColorMatrix(new float[]{
            -1, 0,  0,  0, 255,
            0,  -1, 0,  0, 255,
            0,  0,  -1, 0, 255,
            0,  0,  0,  1,   0,
    });

    /**
     * Starts a chain, because it overwrites cm with identity or the inversion and discards any
     * earlier transforms.
     */
    public static void setInverted(ColorMatrix cm, boolean inverted) {
        if (!inverted) {
            cm.reset();
        } else {
            cm.set(invertMatrix);
        }
    }

    public static void applySaturation(ColorMatrix cm, float value) {
        saturationMatrix.setSaturation(value);
        cm.postConcat(saturationMatrix);
    }

    /**
     * These are per-channel luminance weights. They sum to 1, so the rotation leaves gray pixels
     * unchanged.
     */
    private static final float LUMR = 0.213f;
    private static final float LUMG = 0.715f;
    private static final float LUMB = 0.072f;
    public static void applyHueRotation(ColorMatrix dst, float value) {
        // The value is in degrees, clamped to ±180 and converted to radians, so 90 becomes π/2.
        // Zero returns with dst untouched. At zero, cos is 1 and sin is 0, so a = LUMR + (1 -
        // LUMR) = 1 and b = 0, which gives identity.
        value = clamp(value, 180f) / 180f * (float) Math.PI;
        if (value == 0)
            return;

        float cosVal = (float) Math.cos(value);
        float sinVal = (float) Math.sin(value);

        // Hue rotation around the luminance axis
        float a = LUMR + cosVal * (1 - LUMR) + sinVal * (-LUMR);
        float b = LUMG + cosVal * (-LUMG) + sinVal * (-LUMG);
        float c = LUMB + cosVal * (-LUMB) + sinVal * (1 - LUMB);
        float d = LUMR + cosVal * (-LUMR) + sinVal * (0.143f);
        float e = LUMG + cosVal * (1 - LUMG) + sinVal * (0.140f);
        float f = LUMB + cosVal * (-LUMB) + sinVal * (-0.283f);
        float g = LUMR + cosVal * (-LUMR) + sinVal * (-(1 - LUMR));
        float h = LUMG + cosVal * (-LUMG) + sinVal * (LUMG);
        float i = LUMB + cosVal * (1 - LUMB) + sinVal * (LUMB);

        hueMatrix.set(new float[] {
                a, b, c, 0, 0,
                d, e, f, 0, 0,
                g, h, i, 0, 0,
                0, 0, 0, 1, 0,
        });
        dst.postConcat(hueMatrix);
    }

    /**
     * The value is a fraction of full scale added to R, G and B. For example, 0.1 adds 25.5 and -1
     * drives every channel to 0, while alpha is unchanged.
     */
    public static void applyBrightness(ColorMatrix dst, float value) {
        float adj = value * 255;
        brightnessMatrix.set(new float[]{
                1, 0, 0, 0, adj,
                0, 1, 0, 0, adj,
                0, 0, 1, 0, adj,
                0, 0, 0, 1,   0
        });
        dst.postConcat(brightnessMatrix);
    }

    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }
}
