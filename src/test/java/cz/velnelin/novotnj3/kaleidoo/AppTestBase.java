/*
 * Shared base for the app tests. Before each test it wipes two static caches that would otherwise
 * carry state from one test's application into the next. start() launches MainActivity, fills the
 * controller, activity and view fields, and creates the surface. The click, menu and dialog
 * helpers then act on those fields and idle the main looper after each action, so the asserts see
 * its effects. start() must run before any helper that reads these fields.
 */
package cz.velnelin.novotnj3.kaleidoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoConfig;
import cz.velnelin.novotnj3.kaleidoo.views.KaleidoscopeView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected KaleidoscopeView view;

    /**
     * AppSettings keeps its instance in a static field, which outlives each test's app.
     */
    @Before
    public void forgetSettings() throws Exception {
        // The reflected name must match AppSettings' field exactly, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Passing null as the target sets the static field, so each test begins with no settings
        // instance.
        instance.set(null, null);
    }

    /**
     * FileProvider keeps each authority's folders in a static cache, but every test's app has a
     * cache folder of its own.
     */
    @Before
    public void forgetSharedFolders() throws Exception {
        // The field name is FileProvider's private cache, and a cast failure or a missing field
        // stops every test here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected MainActivity start() {
        // setup() runs create, start, resume and making the activity visible, the order a launcher
        // start goes through.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.kaleidoscope_view);
        // A window creates the view's surface; Robolectric has none.
        view.surfaceCreated(view.getHolder());
        // Runs what surface creation and resuming posted, so callers get a drawn, settled
        // activity.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected KaleidoConfig settings() {
        return view.getActualPreset();
    }

    /**
     * Idling after the click lets any work the click posted finish before the caller asserts.
     */
    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * Returns the most recently shown dialog, so after a second dialog opens, helpers see that one
     * and not the first.
     */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A control inside one of the latest dialog's rows, such as the seek bar of the hue row.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T control(int row, int id) {
        // Looks up two levels because rows reuse the same inner ids; the cast is unchecked, so a
        // wrong type fails with ClassCastException where the caller assigns the result.
        return (T) dialog().findViewById(row).findViewById(id);
    }
}
