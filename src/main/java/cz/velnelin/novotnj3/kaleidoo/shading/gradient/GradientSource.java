/*
 * Describes a gradient both as kernel parameters and as a drawable shader.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.graphics.drawable.ShapeDrawable;

public interface GradientSource {
    void configure(ColorGradientScript script);
    ShapeDrawable.ShaderFactory getShaderFactory();
}
