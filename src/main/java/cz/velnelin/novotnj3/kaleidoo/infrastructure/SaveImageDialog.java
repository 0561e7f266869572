/*
 * Lets the user pick an image file format and output resolution, then hands the choice to
 * onSave(), which subclasses override. The constructor stores the screen size before building the
 * two spinners, because the first resolution entry is formatted from it. OK parses the selections
 * in confirm() and hides the dialog; Cancel only hides it. The base constructor has already shown
 * the dialog by the time the widgets are filled in.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.shading.ImageSaver;

public class SaveImageDialog extends BaseDialog {

    /**
     * Indexed by the format spinner's position, so this order has to follow the image_formats
     * array that fills that spinner.
     */
    private static final ImageSaver.ImageFormat[] formats = new ImageSaver.ImageFormat[] {
            ImageSaver.ImageFormat.JPEG,
            ImageSaver.ImageFormat.PNG
    };

    private Spinner formatSpinner;
    private Spinner resolutionSpinner;
    private int width;
    private int height;

    protected SaveImageDialog(Activity activity, String title, int screenWidth, int screenHeight) {
        super(activity, title, R.layout.dialog_save_image);
        // Stored before setupResolutionSelector(), which reads both values.
        width = screenWidth;
        height = screenHeight;

        TextView settingsTitle = dialog.findViewById(R.id.settings_title);
        settingsTitle.setText(title);

        setupFormatSelector();
        setupResolutionSelector();
        setupButtons();
    }

    private void setupFormatSelector() {
        // Both selector layouts reuse the caption and spinner ids, so each lookup is scoped to its
        // own sub-layout.
        View formatSelectorLayout = dialog.findViewById(R.id.format_selector);
        TextView caption = formatSelectorLayout.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.file_format));

        Spinner spinner = formatSelectorLayout.findViewById(R.id.spinner);
        formatSpinner = spinner;
        if (spinner != null) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    activity, R.array.image_formats, android.R.layout.simple_spinner_item);
            spinner.setAdapter(adapter);
        }
    }

    private void setupResolutionSelector() {
        View resolutionSelectorLayout = dialog.findViewById(R.id.resolution_selector);
        TextView caption = resolutionSelectorLayout.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.resolution));

        Spinner spinner = resolutionSelectorLayout.findViewById(R.id.spinner);
        resolutionSpinner = spinner;
        if (spinner != null) {
            Resources resources = activity.getResources();
            String[] resolutions = resources.getStringArray(R.array.resolutions);
            // Only the first entry is used as a format string, filled with height then width; the
            // other entries are shown as written.
            resolutions[0] = String.format(resolutions[0], height, width);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, resolutions);
            spinner.setAdapter(adapter);
        }
    }

    private void setupButtons() {
        Button ok = dialog.findViewById(R.id.ok_button);
        ok.setText(activity.getString(android.R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
                // Hiding rather than dismissing keeps the Dialog for a later show().
                dialog.hide();
            }
        });

        Button cancel = dialog.findViewById(R.id.cancel_button);
        cancel.setText(activity.getString(android.R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
    }

    private void confirm() {
        int formatPos = formatSpinner.getSelectedItemPosition();
        // getSelectedItemPosition() returns -1 when nothing is selected; the clamp turns that into
        // 0 (JPEG) and any position past the end into the last format.
        formatPos = Math.max(0, Math.min(formats.length - 1, formatPos));
        ImageSaver.ImageFormat format = formats[formatPos];

        // Entries must split on whitespace with numbers at the first and third tokens: "1920 x
        // 1080" gives w 1920 and h 1080; otherwise parseInt or the array access throws.
        String resolutionText = resolutionSpinner.getSelectedItem().toString();
        String[] parts = resolutionText.split("\\s+");
        int w = Integer.parseInt(parts[0]);
        int h = Integer.parseInt(parts[2]);
        // Height goes before width to match the parameter order of onSave().
        onSave(format, h, w);
    }

    // Override this method to receive the chosen format and resolution.
    public void onSave(ImageSaver.ImageFormat format, int height, int width) {
    }
}
