/*
 * Drives each options menu item the way a user would and checks its result. The items covered are
 * save, the three settings dialogs, the custom picture, about, help and rate. Each test starts a
 * fresh activity through the base class. It opens a menu item, changes controls found by row and
 * inner id, and reads the live preset back through settings(). Spinner changes are followed by
 * idle() so their selection callbacks run first, while seek bar and switch changes are asserted at
 * once.
 */
package cz.velnelin.novotnj3.kaleidoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {

    @Test
    public void saveWritesTheChosenFormatAndSizeAndRegistersIt() throws Exception {
        // Saving needs mounted external storage and the write permission, both granted before
        // start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // The first resolution entry lists the view's own size, height first, in the same "h x w"
        // form as the other entries.
        String viewSize = view.getViewRect().height() + " x " + view.getViewRect().width();
        menu(R.id.action_save);
        Spinner resolutions = control(R.id.resolution_selector, R.id.spinner);
        assertEquals(viewSize, resolutions.getItemAtPosition(0));
        ((Spinner) control(R.id.format_selector, R.id.spinner)).setSelection(1);
        // Position 4 is the 800 x 480 entry; the label gives height first, so the file is expected
        // 480 wide and 800 high.
        resolutions.setSelection(4);
        assertEquals("800 x 480", resolutions.getSelectedItem());
        dialog().findViewById(R.id.ok_button).performClick();

        assertEquals(activity.getString(R.string.message_file_saved_successfully), ShadowToast.getTextOfLatestToast());
        // The saved image is registered through a content resolver insert, and its DATA column
        // holds the written file's path.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        // The file must sit in a folder named by the folder string resource, directly under
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder)), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header, so the MIME type and size are filled in
            // without decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            assertEquals("image/png", options.outMimeType);
            assertEquals(480, options.outWidth);
            assertEquals(800, options.outHeight);
        }
    }

    @Test
    public void kaleidoscopeSettingsChangeTypeZoomAngleAndShift() {
        start();
        menu(R.id.action_kaleidoscopic_settings);
        ((Spinner) control(R.id.kaleidoscope_type_spinner, R.id.spinner)).setSelection(3);
        idle();
        assertEquals(3, settings().getShape());
        assertEquals(8, settings().getZoom(), 0);
        SeekBar parameter = control(R.id.parameter_seekbar, R.id.seekbar);
        // The bar's max is the pattern's count minus one, so every progress value 0 to max names
        // one pattern entry.
        assertEquals(Levels.PATTERNS[3].getCount() - 1, parameter.getMax());

        parameter.setProgress(5);
        // Progress 5 selects entry 5 of the pattern, whose value is 18.
        assertEquals(18, settings().getZoom(), 0);
        assertEquals(5, settings().getZoomIndex());
        ((SeekBar) control(R.id.angle_seekbar, R.id.seekbar)).setProgress(181);
        // Odd progress 181 must give 90.5, which a bar of half a degree per step produces, so a
        // changed step or rounding fails here.
        assertEquals(90.5f, settings().getRotation(), 0);
        ((SeekBar) control(R.id.shift_seekbar, R.id.seekbar)).setProgress(180);
        // 180 must give 0.25, a quarter of the 0 to 1 offset range.
        assertEquals(0.25f, settings().getOffset(), 0);
    }

    @Test
    public void pictureSettingsChangePictureColourMapAndInversion() {
        start();
        menu(R.id.action_bitmap_settings);
        Spinner pictures = control(R.id.bitmap_selector, R.id.spinner);
        // The spinner opens on the first preset's picture, because start applies that preset.
        assertEquals(Levels.LEVELS[0].getPictureIndex(), pictures.getSelectedItemPosition());
        // The hint entry after the 41 pictures stays hidden.
        assertEquals(41, pictures.getCount());

        // A flagged picture moves the colour map off 0; an unflagged one puts it back.
        pictures.setSelection(5);
        idle();
        assertEquals(5, settings().getPictureIndex());
        assertEquals(1, settings().getColorMapIndex());
        pictures.setSelection(2);
        idle();
        assertEquals(2, settings().getPictureIndex());
        assertEquals(0, settings().getColorMapIndex());

        ((Spinner) control(R.id.colormap_selector, R.id.spinner)).setSelection(7);
        idle();
        // The colour map spinner sets the index directly, overriding what the picture choice set
        // above.
        assertEquals(7, settings().getColorMapIndex());
        ((Switch) control(R.id.invert_gradient, R.id.switch_button)).setChecked(true);
        assertTrue(settings().isInvertGradient());
    }

    @Test
    public void customPictureIsPickedCroppedAndUsed() throws Exception {
        // Covers the whole custom picture path: pick, crop, then draw.
        start();
        menu(R.id.action_bitmap_settings);
        // The custom row's button must start an ACTION_PICK activity for result.
        dialog().findViewById(R.id.bitmap_custom).findViewById(R.id.button).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The size is kept so the test can show the cropped picture is scaled back to the same
        // working size.
        int size = view.getCurrentBitmapSize();
        int colour = Color.rgb(200, 40, 90);
        // A single flat colour makes every drawn pixel the same, whatever the pattern's geometry,
        // so the centre pixel can be checked exactly.
        Bitmap picture = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding RESULT_OK with the file's Uri back to the activity must make it start the
        // cropper.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop request comes back under request code 203, which the activity's result handler
        // must recognise.
        assertEquals(203, crop.requestCode);

        // The cropper activity runs for real, and its own result code and intent are handed back
        // unchanged.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(view.hasCustomBitmap());
        // A custom picture puts the colour map back to 0.
        assertEquals(0, settings().getColorMapIndex());
        assertEquals(size, view.getCurrentBitmapSize());
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The centre pixel must be the flat colour unchanged, so colour map 0 with the start
        // preset's effects must leave it as is.
        assertEquals(colour, screen.getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    @Test
    public void effectsSettingsChangeColoursAndEffectShape() {
        start();
        menu(R.id.action_settings);
        ((SeekBar) control(R.id.hue, R.id.seekbar)).setProgress(450);
        ((SeekBar) control(R.id.saturation, R.id.seekbar)).setProgress(150);
        ((SeekBar) control(R.id.brightness, R.id.seekbar)).setProgress(50);
        // The expected 45, 1.5 and -0.5 come from progress 450, 150 and 50; each fixes one point
        // of its bar's scale.
        assertEquals(45, settings().getHue(), 0);
        assertEquals(1.5f, settings().getSaturation(), 0);
        assertEquals(-0.5f, settings().getBrightness(), 0);
        ((Switch) control(R.id.invert_colors, R.id.switch_button)).setChecked(true);
        assertTrue(settings().isInvert());

        Spinner shape = control(R.id.effect_type, R.id.spinner);
        // Position 0 is the NONE shape, and with it the blur switch is disabled.
        shape.setSelection(0);
        idle();
        assertEquals(AppSettings.Shape.NONE, settings().getEffectShape());
        assertFalse(control(R.id.blur, R.id.switch_button).isEnabled());
        // Position 2 is CIRCLE, which enables blur again.
        shape.setSelection(2);
        idle();
        assertEquals(AppSettings.Shape.CIRCLE, settings().getEffectShape());
        assertTrue(control(R.id.blur, R.id.switch_button).isEnabled());

        ((Switch) control(R.id.color_fading, R.id.switch_button)).setChecked(!settings().isColorFading());
        ((Switch) control(R.id.blur, R.id.switch_button)).setChecked(!settings().isBlur());
        ((Switch) control(R.id.vignette, R.id.switch_button)).setChecked(!settings().isVignette());
        assertEquals(!Levels.LEVELS[0].isColorFading(), settings().isColorFading());
        assertEquals(!Levels.LEVELS[0].isBlur(), settings().isBlur());
        assertEquals(!Levels.LEVELS[0].isVignette(), settings().isVignette());
    }

    @Test
    public void aboutShowsTheVersionAndItsButtonsOpenTheStore() {
        start();
        menu(R.id.action_about);
        AlertDialog about = (AlertDialog) dialog();
        // The about text must contain the version string "2.0".
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().contains("2.0"));
        about.findViewById(R.id.about_button_crazy_words).performClick();
        // Both buttons must open a market: Uri, checked only by its scheme.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        about.findViewById(R.id.about_button_circolorum).performClick();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void helpShowsTheHelpText() {
        start();
        // Start already showed the help toast as a first run, so it is cleared to prove the menu
        // shows it again.
        ShadowToast.reset();
        menu(R.id.action_help);
        assertEquals(activity.getString(R.string.help_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateAsksAndOpensTheAppsStorePage() {
        start();
        menu(R.id.action_rate);
        AlertDialog rate = (AlertDialog) dialog();
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(rate).getTitle().toString());
        // Yes must open the store page of the app's own package.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void noAdFillsSoSaveOpensAtOnceAndAnalyticsLogsTheSelection() {
        start();
        // No interstitial ever fills, so Save opens its dialog at once.
        menu(R.id.action_save);
        assertNotNull(dialog().findViewById(R.id.resolution_selector));
        // The menu selection is logged under the FirebaseAnalytics tag, and the message must name
        // both the item and the event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("action_save") && log.msg.contains("options_item_selected")));
    }
}
