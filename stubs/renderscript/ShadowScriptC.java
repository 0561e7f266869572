/*
 * Stand-in for the RenderScript script runtime, which Robolectric (this app's host here) lacks: a
 * Robolectric shadow, registered in robolectric.properties, that gives every ScriptC script a
 * handle without loading its bitcode. Variables and kernel launches then reach no script, so
 * pixels pass through the kernels unchanged.
 */
package renderscript;

import android.content.res.Resources;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptC.class)
public class ShadowScriptC {

    @Implementation
    protected static long internalCreate(RenderScript rs, Resources resources, int resourceID) {
        // Any nonzero value passes ScriptC's failed-load check; the real method loads the script's
        // bitcode.
        return 1;
    }
}
