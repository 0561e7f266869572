/*
 * Settings dialog with a bitmap spinner, a custom-bitmap button, a colormap spinner and an invert
 * switch. Each control starts from the shared pattern settings in AppSettings and reports user
 * changes through empty hook methods that subclasses override. The bitmap spinner can show a hint
 * entry instead of a real choice, and picking a bitmap can also move the colormap spinner
 * according to that bitmap's flip flag. Two suppress flags swallow the first selection callback of
 * each spinner, so the selection made during setup does not reach the hooks.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.shading.Presets;

public class BitmapSettingsDialog extends BaseDialog {
    /**
     * The settings object held by AppSettings; here it only supplies the initial values of the
     * controls.
     */
    private KaleidoConfig settings;
    private Spinner colormapSpinner;
    private boolean showPlaceholder;
    /**
     * Stays true until the bitmap spinner's first selection callback, which it then swallows.
     */
    private boolean suppressBitmapEvent;
    private boolean suppressColormapEvent;

    protected BitmapSettingsDialog(final Activity activityContext, final String title, boolean isPlaceholder) {
        super(activityContext, title, R.layout.dialog_bitmap_settings);

        settings = AppSettings.getInstance(activityContext).getPatternSettings();
        showPlaceholder = isPlaceholder;
        ((TextView)dialog.findViewById(R.id.settings_title)).setText(title);

        // The bitmap listener uses colormapSpinner, which is assigned only in
        // setupColormapSelector; this works because the listener runs after the constructor has
        // finished.
        setupBitmapSelector();
        setupCustomButton();
        setupColormapSelector();
        setupInvertSwitch();
    }

    private void setupBitmapSelector() {
        final View elem = dialog.findViewById(R.id.bitmap_selector);
        ((TextView)elem.findViewById(R.id.caption)).setText(activity.getString(R.string.bitmap));
        final Spinner spinner = elem.findViewById(R.id.spinner);

        if (spinner != null) {
            suppressBitmapEvent = true;
            String[] bitmapNames = activity.getResources().getStringArray(R.array.bitmaps_array);
            // The adapter reports one item fewer than the string array holds, so the last name
            // never appears in the drop-down list but can still be selected from code as a hint.
            final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_spinner_item, bitmapNames) {
                @Override
                public int getCount() {
                    final int count = super.getCount();
                    // The last item is never shown in the spinner.
                    // This allows displaying hint by setting selection to it.
                    return count - 1;
                }
            };
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

            spinner.setAdapter(adapter);
            if (showPlaceholder) {
                // getCount already excludes the hint, so it equals the hint's index: with five
                // names getCount returns 4, and selecting 4 shows the fifth, hidden name.
                spinner.setSelection(adapter.getCount());
            } else {
                spinner.setSelection(settings.getPictureIndex());
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Swallows the callback caused by the initial selection, so only a later
                    // change reaches onBitmapChanged.
                    if (suppressBitmapEvent) {
                        suppressBitmapEvent = false;
                        return;
                    }

                    final int ndx;
                    // Maps the spinner position to its resource value in Presets.imageResources; a
                    // position outside that array passes 0 instead.
                    if (position >= 0 && position < Presets.imageResources.length) {
                        ndx = Presets.imageResources[position];
                    } else {
                        ndx = 0;
                    }
                    onBitmapChanged(position, ndx);

                    // Positions without a flip flag leave the colormap spinner alone.
                    if (position < 0 || position >= Presets.flipFlags.length) {
                        return;
                    }

                    // A bitmap whose flag is false resets the colormap to entry 0. One whose flag
                    // is true moves entry 0 to entry 1 and keeps any other entry. Changing that
                    // selection can in turn reach onColormapChanged through the colormap listener.
                    if (!Presets.flipFlags[position]) {
                        colormapSpinner.setSelection(0);
                    } else if (colormapSpinner.getSelectedItemPosition() == 0) {
                        colormapSpinner.setSelection(1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    // override this method to handle event in subclass
    public void onBitmapChanged(int positionInSpinner, int resourceIndex) {

    }

    /**
     * The button first calls the hook and then hides the dialog.
     */
    private void setupCustomButton() {
        final View elem = dialog.findViewById(R.id.bitmap_custom);
        final Button b = elem.findViewById(R.id.button);
        if (b != null) {
            b.setText(activity.getString(R.string.custom_bitmap));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCustomBitmapRequested();
                    hide();
                }
            });
        }
    }

    // override this method to handle event in subclass
    public void onCustomBitmapRequested() {

    }

    private void setupColormapSelector() {
        final View elem = dialog.findViewById(R.id.colormap_selector);
        ((TextView)elem.findViewById(R.id.caption)).setText(activity.getString(R.string.color_map));
        final Spinner spinner = elem.findViewById(R.id.spinner);
        // Kept in a field so the bitmap listener can change the colormap selection.
        colormapSpinner = spinner;

        if (spinner != null) {
            suppressColormapEvent = true;
            spinner.setAdapter(new GradientSpinnerAdapter(activity,
                    R.layout.gradient_spinner_item,
                    Presets.gradients));

            // Selected before the listener is set; the callback that follows is swallowed by
            // suppressColormapEvent.
            spinner.setSelection(settings.getColorMapIndex());

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (suppressColormapEvent) {
                        suppressColormapEvent = false;
                        return;
                    }
                    final int ndx;
                    // Positions outside Presets.gradients are reported as gradient 0.
                    if (position >= 0 && position < Presets.gradients.length) {
                        ndx = position;
                    } else {
                        ndx = 0;
                    }
                    onColormapChanged(ndx);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    // override this method to handle event in subclass
    public void onColormapChanged(int gradientIndex) {

    }

    /**
     * setChecked runs before the listener is attached, so the initial state is never reported as a
     * change and no suppress flag is needed.
     */
    private void setupInvertSwitch() {
        final View elem = dialog.findViewById(R.id.invert_gradient);
        ((TextView)elem.findViewById(R.id.caption)).setText(activity.getString(R.string.invert_gradient));
        final Switch s = elem.findViewById(R.id.switch_button);
        s.setChecked(settings.isInvertGradient());
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onInvertChanged(isChecked);
            }
        });
    }

    // override this method to handle event in subclass
    public void onInvertChanged(boolean isChecked) {

    }
}
