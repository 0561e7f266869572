/*
 * Base for the gradient sources, holding the shader factory that each subclass constructor assigns
 * and a helper that converts packed colors for the kernel.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.renderscript.Float3;

abstract class AbstractGradient implements GradientSource {
    ShapeDrawable.ShaderFactory shaderFactory;

    @Override
    public ShapeDrawable.ShaderFactory getShaderFactory() {
        return shaderFactory;
    }

    /**
     * Each channel from 0 to 255 is divided by 255 and alpha is dropped, so 0xFF8000 becomes (1,
     * about 0.502, 0).
     */
    static Float3 colorToFloat3(int color) {
        return new Float3(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
    }
}
