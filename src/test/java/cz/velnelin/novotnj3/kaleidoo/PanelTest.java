/*
 * Exercises the panel buttons: presets, reset, randomize, the control popup with its animation and
 * motion modes, and share. Tests go through the base class's start, click and settings helpers and
 * read the live preset after each action. The control tests pause the Choreographer and step the
 * clock themselves, so animations advance only as far as each test chooses. Sensors come from
 * Robolectric's sensor manager shadow, which the tests fill or make fail before start.
 */
package cz.velnelin.novotnj3.kaleidoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.PopupMenu;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.ControlMenuController;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.ControlMenuController.ControlMode;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;

public class PanelTest extends AppTestBase {

    @Test
    public void presetsButtonShowsAllPresetsAndAppliesTheChosenOne() {
        start();
        click(R.id.preset_button);
        GridView grid = dialog().findViewById(R.id.grid_view);
        // The grid lists every preset in the table.
        assertEquals(Levels.LEVELS.length, grid.getAdapter().getCount());

        // Position 12 applies preset 12, and the dialog must close after the choice.
        grid.performItemClick(null, 12, 12);
        assertPreset(Levels.LEVELS[12], settings());
        assertFalse(dialog().isShowing());
        // A position past the table falls back to the first preset.
        activity.onItemClick(grid, null, 40, 40);
        assertPreset(Levels.LEVELS[0], settings());
    }

    @Test
    public void resetAsksAndYesRestoresTheChosenPreset() {
        // The copy is taken before start, so changes made while the test runs cannot alter the
        // expected values.
        KaleidoConfig chosen = Levels.LEVELS[0].copy();
        start();
        view.setAngleAndRedraw(10);
        click(R.id.reset_settings);
        // No must leave the rotation of 10 in place.
        dialog().findViewById(R.id.no_button).performClick();
        assertEquals(10, settings().getRotation(), 0);

        click(R.id.reset_settings);
        dialog().findViewById(R.id.yes_button).performClick();
        assertPreset(chosen, settings());
    }

    @Test
    public void randomizeMakesANewPatternWithNeutralColours() {
        start();
        // Non-neutral colours are set first so the test shows that randomize resets them to
        // brightness 0 and saturation 1.
        settings().setBrightness(0.5f);
        settings().setSaturation(2);
        KaleidoConfig before = settings().copy();
        click(R.id.randomize);
        assertEquals(0, settings().getBrightness(), 0);
        assertEquals(1, settings().getSaturation(), 0);
        // A random rotation equal to the old one would fail this check; the chance is negligible.
        assertNotEquals(before.getRotation(), settings().getRotation());
        // The zoom is the pattern's value at the drawn segment index.
        assertEquals(Levels.PATTERNS[settings().getShape()].getValueAt(settings().getZoomIndex()), settings().getZoom(), 0);
    }

    @Test
    public void controlPopupStartsPulseAndContinuousAnimationsAndHidesMotionWithoutSensors() {
        // A device without sensors: registering a listener fails.
        shadowOf(sensors()).setForceListenersToFail(true);
        start();
        click(R.id.control);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Without sensors, the motion item is hidden and touch is the checked default mode.
        assertFalse(popup.getMenu().findItem(R.id.control_motion).isVisible());
        assertTrue(popup.getMenu().findItem(R.id.control_touch).isChecked());

        // Frames come only as the test advances the clock: the two animations never end, and
        // frames that advanced it themselves would keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // Each animation must change the rotation within 60 frames; picking continuous last leaves
        // it as the mode.
        for (int id : new int[] {R.id.control_pulse, R.id.control_continuous}) {
            float rotation = settings().getRotation();
            choose(id);
            runFrames(60);
            assertNotEquals(rotation, settings().getRotation());
        }
        assertEquals(ControlMode.CONTINUOUS, controller().getMode());

        // Going back to touch stops the animation: 60 more frames leave the rotation unchanged.
        choose(R.id.control_touch);
        assertEquals(ControlMode.TOUCH, controller().getMode());
        float rotation = settings().getRotation();
        runFrames(60);
        assertEquals(rotation, settings().getRotation(), 0);
    }

    @Test
    public void motionModeMovesThePatternWithTheSensors() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors must be present for the motion item to show.
        shadowOf(sensors()).addSensor(accelerometer);
        shadowOf(sensors()).addSensor(magnetometer);
        start();
        choose(R.id.control_motion);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.control_motion).isVisible());

        float offset = settings().getOffset();
        // The magnetometer reading is sent first, then the two accelerometer readings, with a
        // short real pause between them.
        sense(magnetometer, 0, 30, -30);
        // The device lies still, then turns on its side: the step is clamped to 0.06.
        sense(accelerometer, 0, 0, 9.8f);
        Thread.sleep(25);
        sense(accelerometer, 9.8f, 0, 0);
        // Expects the old offset plus the clamped 0.06, wrapped into 0 to 1.
        assertEquals((offset + 0.06f) % 1, settings().getOffset(), 0.0001);
    }

    /**
     * Each step advances the main looper's clock by 16 ms and runs what falls due, so 60 steps are
     * about one second of frames.
     */
    private static void runFrames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static void sense(Sensor sensor, float... values) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /**
     * Opens the control popup, which checks the current mode, and picks an item.
     */
    private void choose(int id) {
        click(R.id.control);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item goes straight to the listener the popup holds, which is how the controller
        // receives a selection in these tests.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    @Test
    public void shareSendsTheViewAsJpegThroughTheFileProvider() throws Exception {
        start();
        click(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getText(R.string.send_to), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(activity.getText(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getText(R.string.share_text), send.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getText(R.string.share_title), send.getCharSequenceExtra(Intent.EXTRA_TITLE));

        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content Uri is built from the provider's authority and the images path in the cache
        // folder.
        assertEquals("content://cz.velnelin.example.kaleidoo/images/kaleidoo.jpg", uri.toString());
        try (InputStream in = new FileInputStream(new File(activity.getCacheDir(), "images/kaleidoo.jpg"))) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            // Only the width is compared with the view's bitmap, which shows the whole view was
            // shared.
            assertEquals(view.getViewBitmap().getWidth(), shared.getWidth());
        }
    }

    private ControlMenuController controller() {
        // The popup's listener is the controller itself; a different listener makes this cast
        // throw.
        return (ControlMenuController) shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener();
    }

    /**
     * Compares shape, zoom, picture, colour map, rotation, offset and effect shape; colours and
     * effect switches are left out.
     */
    static void assertPreset(KaleidoConfig expected, KaleidoConfig actual) {
        assertEquals(expected.getShape(), actual.getShape());
        assertEquals(expected.getZoom(), actual.getZoom(), 0);
        assertEquals(expected.getPictureIndex(), actual.getPictureIndex());
        assertEquals(expected.getColorMapIndex(), actual.getColorMapIndex());
        assertEquals(expected.getRotation(), actual.getRotation(), 0);
        assertEquals(expected.getOffset(), actual.getOffset(), 0);
        assertEquals(expected.getEffectShape(), actual.getEffectShape());
    }
}
