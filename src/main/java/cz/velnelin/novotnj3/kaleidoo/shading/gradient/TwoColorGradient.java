/*
 * Two-color horizontal gradient from startColor at the left edge to endColor at the right. Both
 * the shader and the kernel use these two colors only, with no interior stops.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class TwoColorGradient extends AbstractGradient {
    private int startColor;
    private int endColor;

    public TwoColorGradient(final int startColor, final int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        // The shader spans the full width with positions 0 and 1 and ignores height.
        shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        0f, 0f, width, 0f,
                        new int[]{startColor, endColor},
                        new float[]{0f, 1f},
                        Shader.TileMode.CLAMP);
            }
        };
    }

    /**
     * Only the first two color slots and stop1 are written. Stop1 is 1, matching the shader's end
     * position.
     */
    @Override
    public void configure(ColorGradientScript script) {
        script.setColor1(colorToFloat3(startColor));
        script.setColor2(colorToFloat3(endColor));
        script.setStop1(1f);
    }
}
