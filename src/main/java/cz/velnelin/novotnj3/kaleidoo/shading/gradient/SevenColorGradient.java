/*
 * Seven-color horizontal gradient with five interior stops. The shader factory places the colors
 * at 0, stop1 through stop5, and 1 across the shape's width. configure sends all seven colors and
 * six stops, using every color and stop slot the script has, so this is the only gradient that
 * overwrites all of them.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class SevenColorGradient extends AbstractGradient {
    private int color1, color2, color3, color4, color5, color6, color7;
    private float stop1, stop2, stop3, stop4, stop5;

    public SevenColorGradient(final int color1, final int color2, final int color3, final int color4, final int color5, final int color6, final int color7,
                              final float stop1, final float stop2, final float stop3, final float stop4, final float stop5) {
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
        this.color6 = color6;
        this.color7 = color7;
        this.stop1 = stop1;
        this.stop2 = stop2;
        this.stop3 = stop3;
        this.stop4 = stop4;
        this.stop5 = stop5;

        // Built from the captured constructor arguments on each resize. Height is unused, so the
        // color changes only along x. For example, with stop1 = 0.2, the second color lands 20% of
        // the way across.
        shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        0f, 0f, width, 0f,
                        new int[]{color1, color2, color3, color4, color5, color6, color7},
                        new float[]{0f, stop1, stop2, stop3, stop4, stop5, 1f},
                        Shader.TileMode.CLAMP);
            }
        };
    }

    /**
     * The six stops sent here are the five given ones plus a closing 1f. They mirror the shader's
     * positions without the leading 0f, which the stop slots do not carry.
     */
    @Override
    public void configure(ColorGradientScript script) {
        script.setColor1(colorToFloat3(color1));
        script.setColor2(colorToFloat3(color2));
        script.setColor3(colorToFloat3(color3));
        script.setColor4(colorToFloat3(color4));
        script.setColor5(colorToFloat3(color5));
        script.setColor6(colorToFloat3(color6));
        script.setColor7(colorToFloat3(color7));

        script.setStop1(stop1);
        script.setStop2(stop2);
        script.setStop3(stop3);
        script.setStop4(stop4);
        script.setStop5(stop5);
        script.setStop6(1f);
    }
}
