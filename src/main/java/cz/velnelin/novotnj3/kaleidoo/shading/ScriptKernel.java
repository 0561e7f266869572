/*
 * Wraps a RenderScript script so Java code can set its globals and launch its two kernels. Callers
 * first set the shape, size, fading and blur values and the blurred allocation through the
 * synchronized setters, each writing one numbered global slot. They then call forEachRender or
 * forEachRenderBlurred to run a kernel from an input to an output allocation. Slot and kernel
 * numbers must match the script's declaration order, or values land in the wrong global.
 */
package cz.velnelin.novotnj3.kaleidoo.shading;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Binding for the "kernel" RenderScript kernel, which draws the effect shape and applies colour
 * fading and blur toward its edge.
 */
public class ScriptKernel extends ScriptC {

    public ScriptKernel(RenderScript rs) {
        // The script's resource id is looked up by name at run time, so it must be packaged as raw
        // "kernel" in the application's own package.
        super(rs, rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier("kernel", "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * setVar slot numbers follow the kernel's global order: shape 0, width 1, height 2,
     * colorFading 3, blur 4, blurred 5.
     */
    public synchronized void setEffectShape(int v) {
        setVar(0, v);
    }

    public synchronized void setWidth(int v) {
        setVar(1, v);
    }

    public synchronized void setHeight(int v) {
        setVar(2, v);
    }

    public synchronized void setColorFading(int v) {
        setVar(3, v);
    }

    public synchronized void setBlur(int v) {
        setVar(4, v);
    }

    /**
     * The blurred allocation goes in by reference through the same slot mechanism, so it must be
     * set before a kernel that reads it runs.
     */
    public synchronized void setBlurredAllocation(Allocation v) {
        setVar(5, v);
    }

    /**
     * Kernel slots follow their order in the source: render 1, renderBlurred 2.
     */
    public void forEachRender(Allocation ain, Allocation aout) {
        forEach(1, ain, aout, null);
    }

    public void forEachRenderBlurred(Allocation ain, Allocation aout) {
        forEach(2, ain, aout, null);
    }
}
