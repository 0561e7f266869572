/*
 * Java binding for the gradient kernel. Its setters push flip, invert, up to seven float3 colors
 * and six float stops into the script's globals by slot number, and they also keep a Java-side
 * copy. process checks that the input and output allocations are both U8_4 and have identical
 * shape, then launches the kernel over them. Callers such as GradientRenderer set every global the
 * current gradient needs before calling process, because the kernel reads whatever values were
 * last sent to each slot.
 */
package cz.velnelin.novotnj3.kaleidoo.shading.gradient;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float3;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Binding for the "colorgradient" RenderScript kernel.
 */
public class ColorGradientScript extends ScriptC {
    /**
     * The Java copy starts at 1, but nothing reaches the kernel until setFlip is called; render
     * always calls it first.
     */
    private int flip = 1; // {0, 1}
    private int invert;
    private Float3 color1, color2, color3, color4, color5, color6, color7;
    private float stop1, stop2, stop3, stop4, stop5, stop6;

    private Element intElement;
    private Element float3Element;
    private Element floatElement;
    private Element rgbaElement;

    /**
     * Finds the compiled kernel as the raw resource named "colorgradient" in the application's own
     * package.
     */
    public ColorGradientScript(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier("colorgradient", "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * The elements are built once per script; rgbaElement is the one process compares both
     * allocations against.
     */
    public ColorGradientScript(RenderScript rs, Resources resources, int resId) {
        super(rs, resources, resId);
        intElement = Element.I32(rs);
        invert = 0;
        float3Element = Element.F32_3(rs);
        floatElement = Element.F32(rs);
        rgbaElement = Element.U8_4(rs);
    }

    /**
     * setVar slot numbers follow the kernel's global order: flip 0, invert 1, colors 2-8, stops
     * 9-14. Renumbering on either side silently sends values to the wrong variable.
     */
    public synchronized void setFlip(int v) {
        setVar(0, v);
        flip = v;
    }

    public synchronized void setInvert(int v) {
        setVar(1, v);
        invert = v;
    }

    /**
     * The packer is 16 bytes because a float3 global occupies four floats of storage; the
     * dimension array {1} marks a single value. Colors 2 to 7 repeat this with slots 3 to 8.
     */
    public synchronized void setColor1(Float3 v) {
        color1 = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        setVar(2, fp, float3Element, new int[] {1});
    }

    public synchronized void setColor2(Float3 v) {
        color2 = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        setVar(3, fp, float3Element, new int[] {1});
    }

    public synchronized void setColor3(Float3 v) {
        color3 = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        setVar(4, fp, float3Element, new int[] {1});
    }

    public synchronized void setColor4(Float3 v) {
        color4 = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        setVar(5, fp, float3Element, new int[] {1});
    }

    public synchronized void setColor5(Float3 v) {
        color5 = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        setVar(6, fp, float3Element, new int[] {1});
    }

    public synchronized void setColor6(Float3 v) {
        color6 = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        setVar(7, fp, float3Element, new int[] {1});
    }

    public synchronized void setColor7(Float3 v) {
        color7 = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        setVar(8, fp, float3Element, new int[] {1});
    }

    /**
     * Stops are plain float globals in slots 9 to 14; each gradient's configure sends 1f as its
     * last stop.
     */
    public synchronized void setStop1(float v) {
        setVar(9, v);
        stop1 = v;
    }

    public synchronized void setStop2(float v) {
        setVar(10, v);
        stop2 = v;
    }

    public synchronized void setStop3(float v) {
        setVar(11, v);
        stop3 = v;
    }

    public synchronized void setStop4(float v) {
        setVar(12, v);
        stop4 = v;
    }

    public synchronized void setStop5(float v) {
        setVar(13, v);
        stop5 = v;
    }

    public synchronized void setStop6(float v) {
        setVar(14, v);
        stop6 = v;
    }

    /**
     * Rejects mismatched buffers before launch: both must be 4-byte RGBA, and the count, X, Y, Z,
     * faces and mipmaps must all match, so the kernel writes each output cell from the input cell
     * at the same position.
     */
    public void process(Allocation ain, Allocation aout) {
        // check ain Type
        Type t0 = ain.getType();
        if (!t0.getElement().isCompatible(rgbaElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout Type
        Type t1 = aout.getType();
        if (!t1.getElement().isCompatible(rgbaElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        t0 = ain.getType();
        t1 = aout.getType();
        if ((t0.getCount() != t1.getCount()) ||
                (t0.getX() != t1.getX()) ||
                (t0.getY() != t1.getY()) ||
                (t0.getZ() != t1.getZ()) ||
                (t0.hasFaces() != t1.hasFaces()) ||
                (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Index 1 selects the kernel by its position in the script, and no script-global
        // allocations are passed via the trailing null.
        forEach(1, ain, aout, null);
    }
}
