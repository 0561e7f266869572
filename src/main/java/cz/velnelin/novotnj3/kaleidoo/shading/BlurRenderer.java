/*
 * Runs RenderScript passes over a bitmap in place. The bitmap is uploaded into an input and an
 * output allocation, and a custom kernel is configured from the pattern settings and run from
 * input to output. The result is then copied back into the same bitmap. renderBlurred can first
 * run the intrinsic blur and pass that result to the kernel. The allocations and the last seen
 * size are kept between calls, so repeated calls on bitmaps of one size reuse them.
 */
package cz.velnelin.novotnj3.kaleidoo.shading;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoConfig;

public class BlurRenderer {

    private RenderScript renderScript;
    private ScriptKernel kernel;
    private ScriptIntrinsicBlur blurScript;

    private Allocation inAllocation;
    private Allocation outAllocation;

    private int lastWidth = 0;
    private int lastHeight = 0;

    private KaleidoConfig settings;

    /**
     * The settings object is fetched once here, and shape, blur and fading are read from it on
     * every render call. U8_4 means four 8-bit channels per pixel.
     */
    public BlurRenderer(final Context context) {
        AppSettings patternSettings = AppSettings.getInstance(context);
        this.settings = patternSettings.getPatternSettings();
        this.renderScript = RenderScript.create(context);
        this.kernel = new ScriptKernel(renderScript);
        this.blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    // Reuses the allocations while the bitmap dimensions stay the same
    private void uploadBitmap(Bitmap bitmap) {
        // Example: 800x600 followed by 800x600 copies the pixels into the existing input
        // allocation. A switch to 600x800 destroys both allocations and creates new ones. The
        // first call always creates them, because inAllocation is still null.
        boolean reallocate = lastWidth != bitmap.getWidth() || lastHeight != bitmap.getHeight();

        if (reallocate) {
            lastWidth = bitmap.getWidth();
            lastHeight = bitmap.getHeight();
        }

        if (inAllocation != null && !reallocate) {
            inAllocation.copyFrom(bitmap);
        } else {
            if (inAllocation != null) {
                inAllocation.destroy();
                outAllocation.destroy();
            }
            inAllocation = Allocation.createFromBitmap(renderScript, bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            outAllocation = Allocation.createFromBitmap(renderScript, bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
        }
    }

    public void render(Bitmap bitmap) {
        uploadBitmap(bitmap);

        kernel.setEffectShape(shapeToInt(settings.getEffectShape()));
        kernel.setWidth(bitmap.getWidth());
        kernel.setHeight(bitmap.getHeight());

        kernel.forEachRender(inAllocation, outAllocation);
        // Overwrites the caller's bitmap with the kernel output, so the input and the result are
        // one object.
        outAllocation.copyTo(bitmap);
    }

    private int shapeToInt(AppSettings.Shape shape) {
        // NONE maps to 0, CIRCLE to 1 and ELLIPTIC to 2. Any other shape leaves -1.
        int symInt = -1;
        switch (shape) {
            case NONE:
                symInt = 0;
                break;
            case CIRCLE:
                symInt = 1;
                break;
            case ELLIPTIC:
                symInt = 2;
                break;
        }
        return symInt;
    }

    private static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    public void renderBlurred(Bitmap bitmap) {
        uploadBitmap(bitmap);

        kernel.setEffectShape(shapeToInt(settings.getEffectShape()));
        kernel.setWidth(bitmap.getWidth());
        kernel.setHeight(bitmap.getHeight());

        // The same setting switches both the blur pass and the kernel's blur flag.
        final boolean blurEnabled = settings.isBlur();
        kernel.setBlur(boolToInt(blurEnabled));
        kernel.setColorFading(boolToInt(settings.isColorFading()));

        // With blur on, the output allocation first holds the radius-9 blur of the input and is
        // passed to the kernel. The kernel then writes its result into that same allocation.
        if (blurEnabled) {
            blurScript.setInput(inAllocation);
            blurScript.setRadius(9f);
            blurScript.forEach(outAllocation);

            kernel.setBlurredAllocation(outAllocation);
        }

        kernel.forEachRenderBlurred(inAllocation, outAllocation);
        outAllocation.copyTo(bitmap);
    }

}
