/*
 * Checks ColorMatrixHelper by applying the ColorMatrix it builds to sample colours with the apply
 * helper. That helper computes on 0–255 channel values without clamping, so out-of-range results
 * such as 306 or negative channels stay visible in the assertions.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.ColorMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorMatrixHelperTest {

    @Test
    public void inversionReplacesAndTheOtherStepsFollowIt() {
        ColorMatrix matrix = new ColorMatrix();
        ColorMatrixHelper.setInverted(matrix, true);
        // Inversion maps each colour channel c to 255 − c and keeps alpha: 255, 127, 0 becomes 0,
        // 128, 255.
        assertArrayEquals(new float[] {0, 128, 255, 255}, apply(matrix, 255, 127, 0, 255), 0.5f);
        ColorMatrixHelper.applyBrightness(matrix, 0.2f);
        // Brightness 0.2 adds 0.2 × 255 = 51 to each colour channel on top of the inversion: 0,
        // 128, 255 becomes 51, 179, 306.
        assertArrayEquals(new float[] {51, 179, 306, 255}, apply(matrix, 255, 127, 0, 255), 0.5f);

        ColorMatrixHelper.setInverted(matrix, false);
        // Turning inversion off gives back the identity with the brightness dropped as well, so
        // setInverted replaces the whole matrix instead of combining with it.
        assertArrayEquals(new ColorMatrix().getArray(), matrix.getArray(), 0);
    }

    @Test
    public void saturationAndHueKeepGreyAndMoveColours() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 should turn pure red into a grey, with all three channels equal to within
        // half a unit.
        ColorMatrixHelper.applySaturation(matrix, 0);
        float[] grey = apply(matrix, 255, 0, 0, 255);
        assertEquals(grey[0], grey[1], 0.5f);
        assertEquals(grey[1], grey[2], 0.5f);

        ColorMatrix hue = new ColorMatrix();
        ColorMatrixHelper.applyHueRotation(hue, 0);
        assertArrayEquals(new ColorMatrix().getArray(), hue.getArray(), 0);
        ColorMatrixHelper.applyHueRotation(hue, 120);
        // Grey 100, 100, 100 has to come through a 120° turn unchanged.
        assertArrayEquals(new float[] {100, 100, 100, 255}, apply(hue, 100, 100, 100, 255), 0.5f);
        // A third of a turn takes red to green.
        float[] turned = apply(hue, 255, 0, 0, 255);
        // Red and blue go below zero here because apply does not clamp.
        assertTrue(turned[1] > 100 && turned[0] < 0 && turned[2] < 0);

        // Angles past half a turn are clamped to it.
        ColorMatrix half = new ColorMatrix();
        ColorMatrix beyond = new ColorMatrix();
        ColorMatrixHelper.applyHueRotation(half, 180);
        ColorMatrixHelper.applyHueRotation(beyond, 270);
        assertArrayEquals(half.getArray(), beyond.getArray(), 0);
    }

    /**
     * Reads the matrix as 4 rows of 5 in row-major order. Output row r is the offset m[r*5+4] plus
     * the dot product of m[r*5] to m[r*5+3] with the RGBA input, the same arithmetic ColorMatrix
     * uses, with no clamping to 0–255.
     */
    private static float[] apply(ColorMatrix matrix, float... rgba) {
        float[] m = matrix.getArray();
        float[] out = new float[4];
        for (int row = 0; row < 4; row++) {
            out[row] = m[row * 5 + 4];
            for (int col = 0; col < 4; col++) {
                out[row] += m[row * 5 + col] * rgba[col];
            }
        }
        return out;
    }
}
