/*
 * Builds the kaleidoscope settings dialog: a type spinner, a parameter seek bar whose range the
 * caller supplies, and angle and shift seek bars seeded from the stored pattern settings. Each
 * control forwards changes to an empty public hook, passing transient_ true for every progress
 * change and false once the user releases the bar. The spinner swallows its first selection event
 * so that seeding the stored type is not reported as a choice.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;

public class KaleidoscopicSettingsDialog extends BaseDialog {
    /**
     * Only the parameter bar is kept as a field, because setParameterRange can change its range
     * after construction; the angle and shift bars are locals.
     */
    private SeekBar seekBar;
    private boolean suppressSpinnerEvent;

    protected KaleidoscopicSettingsDialog(Activity activity, final String title, int maxParamValue, int currentParamValue) {
        super(activity, title, R.layout.dialog_kaleidoscopic_settings);

        final TextView caption = dialog.findViewById(R.id.settings_title);
        caption.setText(title);

        setupTypeSpinner();
        setupParameterSeekBar(maxParamValue, currentParamValue);
        setupAngleSeekBar();
        setupShiftSeekBar();
    }

    private void setupTypeSpinner() {
        final View spinnerContainer = dialog.findViewById(R.id.kaleidoscope_type_spinner);
        final TextView caption = spinnerContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.kaleidoscope_type));
        final Spinner spinner = spinnerContainer.findViewById(R.id.spinner);
        if(spinner!=null) {
            // Set before setSelection and cleared by the first onItemSelected, which is swallowed;
            // every later selection reaches onTypeSelected.
            suppressSpinnerEvent = true;
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.kal_types_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The stored shape is used directly as a position, so its values must match the order
            // of kal_types_array.
            spinner.setSelection(AppSettings.getInstance(activity).getPatternSettings().getShape());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (suppressSpinnerEvent)
                        suppressSpinnerEvent = false;
                    else
                        onTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { }
            });
        }
    }

    private void setupParameterSeekBar(int maxValue, int currentValue) {
        View seekbarContainer = dialog.findViewById(R.id.parameter_seekbar);
        final TextView caption = seekbarContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.parameter));
        seekBar = seekbarContainer.findViewById(R.id.seekbar);
        // Called before the listener is attached, so the initial range and progress trigger no
        // onParameterChanged.
        setParameterRange(maxValue, currentValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean transient_) {
                // The framework's from-user flag, named transient_ here, is ignored, so every
                // progress change is reported as transient.
                onParameterChanged(progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the final progress is reported once with transient_ false.
                onParameterChanged(seekBar.getProgress(), false);
            }
        });
    }

    /**
     * Must run after seekBar is assigned in setupParameterSeekBar; once the listener exists, a
     * progress change made here reaches onParameterChanged as transient.
     */
    protected void setParameterRange(int max, int initial) {
        seekBar.setMax(max);
        seekBar.setProgress(initial);
    }

    private void setupAngleSeekBar() {
        View seekbarContainer = dialog.findViewById(R.id.angle_seekbar);
        final TextView caption = seekbarContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.angle));
        final SeekBar seekBar = seekbarContainer.findViewById(R.id.seekbar);
        seekBar.setMax(720);
        // Progress 0..720 is the angle in half degrees; a rotation of 45.3 becomes 90 and reads
        // back as 45.0.
        seekBar.setProgress((int)(2 * AppSettings.getInstance(activity).getPatternSettings().getRotation()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean transient_) {
                onAngleChanged(progress / 2.0f, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onAngleChanged(seekBar.getProgress() / 2.0f, false);
            }
        });
    }

    private void setupShiftSeekBar() {
        View seekbarContainer = dialog.findViewById(R.id.shift_seekbar);
        final TextView caption = seekbarContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.shift));
        final SeekBar seekBar = seekbarContainer.findViewById(R.id.seekbar);
        seekBar.setMax(720);
        // Offset 0..1 is scaled to 0..720, so 0.25 becomes 180 and reads back as 180 / 720 = 0.25;
        // the cast truncates to steps of 1/720.
        seekBar.setProgress((int)(720 * AppSettings.getInstance(activity).getPatternSettings().getOffset()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean transient_) {
                onShiftChanged(progress / 720.f, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onShiftChanged(seekBar.getProgress() / 720f, false);
            }
        });
    }

    public void onTypeSelected(int index) {
        // override me
    }

    public void onParameterChanged(int progress, boolean transient_) {
        // override me
    }

    public void onAngleChanged(float value, boolean transient_) {
        // override me
    }

    public void onShiftChanged(float value, boolean transient_) {
        // override me
    }
}
