/*
 * Four-color horizontal gradient with two interior stops. The shader factory lays the colors at
 * positions 0, stop1, stop2 and 1 across the shape's width. configure sends the same colors and
 * stops into the kernel's first four color and three stop slots.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class FourColorGradient extends AbstractGradient {
    private int color1, color2, color3, color4;
    private float stop1, stop2;

    public FourColorGradient(final int color1, final int color2, final int color3, final int color4, final float stop1, final float stop2) {
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.stop1 = stop1;
        this.stop2 = stop2;

        // The factory captures the final constructor parameters and builds a new shader on each
        // resize. Height is ignored, so the gradient runs left to right only.
        shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        0f, 0f, width, 0f,
                        new int[]{color1, color2, color3, color4},
                        new float[]{0f, stop1, stop2, 1f},
                        Shader.TileMode.CLAMP);
            }
        };
    }

    /**
     * stop3 is fixed at 1 to match the trailing 1f in the shader positions. Colors 5 to 7 and
     * stops 4 to 6 are not sent here.
     */
    @Override
    public void configure(ColorGradientScript script) {
        script.setColor1(colorToFloat3(color1));
        script.setColor2(colorToFloat3(color2));
        script.setColor3(colorToFloat3(color3));
        script.setColor4(colorToFloat3(color4));

        script.setStop1(stop1);
        script.setStop2(stop2);
        script.setStop3(1f);
    }
}
