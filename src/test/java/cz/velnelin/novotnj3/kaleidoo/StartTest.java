/*
 * Checks start-up and lifecycle behaviour: full screen, first-run help, the first preset drawn,
 * and the panel hiding on a timer. It also checks that settings persist across a restart and that
 * destroy deletes the shared image. The remaining tests cover touch drags and taps, the menu and
 * back keys, and long-press hints. Touches go to the activity's onTouchEvent with times of 0. Each
 * check idles the main looper so posted work such as panel toggling has run.
 */
package cz.velnelin.novotnj3.kaleidoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsFirstPresetFullScreenWithHelpAndHidesPanel() {
        start();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The help toast shows because the base class cleared the settings, so this start counts
        // as a first run.
        assertEquals(activity.getString(R.string.help_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Levels.LEVELS[0].getPictureIndex(), settings().getPictureIndex());
        assertEquals(Levels.LEVELS[0].getRotation(), settings().getRotation(), 0);

        // The pattern fills the screen: its drawing differs across the view.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Only the centre pixel is checked: shifting the ARGB int right by 24 leaves its alpha,
        // which must not be 0.
        assertNotEquals(0, screen.getPixel(view.getWidth() / 2, view.getHeight() / 2) >>> 24);

        assertTrue(activity.getActionBar().isShowing());
        // Advancing the clock 4 seconds lets the panel's hide timer fire.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void settingsAreRestoredAtTheNextStartAndCacheIsClearedOnDestroy() throws Exception {
        start();
        // Preset 9 is chosen directly through the item click handler, and share then writes the
        // cached image.
        activity.onItemClick(null, null, 9, 9);
        click(R.id.share);
        File cached = new File(activity.getCacheDir(), "images/kaleidoo.jpg");
        assertTrue(cached.exists());
        // Destroy must delete the shared image from the cache folder.
        controller.pause().stop().destroy();
        assertFalse(cached.exists());

        // Saving runs on threads of its own: wait until the file holds the chosen preset.
        for (int i = 0; i < 100 && AppSettings.getInstance(activity).getPresetIndex() != 9; i++) {
            Thread.sleep(50);
            forgetSettings();
        }
        ShadowToast.reset();
        start();
        assertEquals(Levels.LEVELS[9].getPictureIndex(), settings().getPictureIndex());
        assertEquals(Levels.LEVELS[9].getShape(), settings().getShape());
        // A second start is not a first run, so no help toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragTurnsAndShiftsTapAndMenuKeyTogglePanelBackHidesThenLeaves() {
        start();
        float rotation = settings().getRotation();
        float offset = settings().getOffset();
        int width = view.getViewRect().right;
        int height = view.getViewRect().bottom;

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The expectations pair a tenth of the width with an offset step of 0.1, and an eighth of
        // the height with 45 degrees of rotation.
        touch(MotionEvent.ACTION_MOVE, 100 + width / 10f, 100 + height / 8f);
        touch(MotionEvent.ACTION_UP, 100 + width / 10f, 100 + height / 8f);
        // Both values wrap: rotation modulo 360 and offset modulo 1.
        assertEquals((rotation + 360 / 8f) % 360, settings().getRotation(), 0.01);
        assertEquals((offset + 0.1f) % 1, settings().getOffset(), 0.001);
        // Dragging back turns and shifts back.
        touch(MotionEvent.ACTION_DOWN, 100 + width / 10f, 100 + height / 8f);
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals(rotation, settings().getRotation(), 0.01);
        assertEquals(offset, settings().getOffset(), 0.001);
        assertTrue("a drag leaves the panel", activity.getActionBar().isShowing());

        // A move within the touch precision still counts as a tap.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 50.5f, 50);
        touch(MotionEvent.ACTION_UP, 50.5f, 50);
        idle();
        // The tap hides the panel, and the menu key then shows it again and reports the key as
        // handled.
        assertFalse(activity.getActionBar().isShowing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        idle();
        assertTrue(activity.getActionBar().isShowing());

        // The first back press only hides the panel; the second finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.getActionBar().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOnEachPanelButtonShowsItsHint() {
        start();
        int[][] hints = {
                {R.id.preset_button, R.string.preset_description}, {R.id.reset_settings, R.string.reset_settings},
                {R.id.randomize, R.string.randomize}, {R.id.control, R.string.control}, {R.id.share, R.string.share}};
        for (int[] hint : hints) {
            // performLongClick returns true only when a long-click listener handled the press.
            assertTrue(activity.findViewById(hint[0]).performLongClick());
            assertEquals(activity.getString(hint[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    private void touch(int action, float x, float y) {
        // Down and event times are 0 and meta state is 0; the event goes to the activity, not the
        // view, and is recycled afterwards.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }
}
