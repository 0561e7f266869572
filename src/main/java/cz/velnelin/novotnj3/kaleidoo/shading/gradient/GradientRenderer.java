/*
 * Runs gradients through the kernel on bitmaps. setInput must come first: it creates the input and
 * output allocations on the first call and only refreshes input pixels afterwards. render then
 * configures the script and runs it, writing the result back into a caller bitmap.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

public class GradientRenderer {
    private ColorGradientScript script;
    private RenderScript renderScript;
    private Allocation inputAllocation, outputAllocation;

    public GradientRenderer(Context context) {
        renderScript = RenderScript.create(context);
        script = new ColorGradientScript(renderScript);
    }

    /**
     * The first bitmap fixes the allocations' size and format. Later bitmaps are only copied in,
     * so they must match it.
     */
    public void setInput(Bitmap bitmap) {
        if (inputAllocation == null) {
            inputAllocation = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        } else {
            inputAllocation.copyFrom(bitmap);
        }
    }

    /**
     * Flip and invert are set before configure, and both are sent on every render. The output
     * bitmap must match the allocation's shape for copyTo.
     */
    public void render(GradientSource source, boolean flip, boolean invert, Bitmap bitmap) {
        script.setFlip(flip ? 1 : 0);
        script.setInvert(invert ? 1 : 0);
        source.configure(script);
        script.process(inputAllocation, outputAllocation);

        outputAllocation.copyTo(bitmap);
    }
}
