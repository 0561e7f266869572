/*
 * Three-color horizontal gradient with a movable middle color. The shader factory places start,
 * middle and end at 0, midPosition and 1. configure sends the three colors into the first three
 * color slots, with midPosition and 1 as the first two stops.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class ThreeColorGradient extends AbstractGradient {
    private int startColor;
    private int middleColor;
    private int endColor;
    private float midPosition;

    public ThreeColorGradient(final int startColor, final int middleColor, final int endColor, final float midPosition) {
        this.startColor = startColor;
        this.middleColor = middleColor;
        this.endColor = endColor;
        this.midPosition = midPosition;

        // Built fresh on each resize from the captured arguments, spanning x from 0 to the width
        // at y = 0. For example, midPosition 0.5 centers the middle color.
        shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        0f, 0f, width, 0f,
                        new int[]{startColor, middleColor, endColor},
                        new float[]{0f, midPosition, 1f},
                        Shader.TileMode.CLAMP);
            }
        };
    }

    /**
     * Slots above color3 and stop2 are not written, so they keep the values from the last source
     * that set them.
     */
    @Override
    public void configure(ColorGradientScript script) {
        script.setColor1(colorToFloat3(startColor));
        script.setColor2(colorToFloat3(middleColor));
        script.setColor3(colorToFloat3(endColor));
        script.setStop1(midPosition);
        script.setStop2(1f);
    }
}
