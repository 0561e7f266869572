/*
 * Builds a colour settings dialog from the dialog_global_settings layout and seeds every control
 * from the stored pattern settings: hue, saturation and brightness seek bars, an invert switch, an
 * effect-shape spinner and three effect switches. Each setter finds its container view by id,
 * labels its caption from a string resource and wires a listener that forwards changes to an empty
 * public hook. The three seek bars share this class as their listener, and each progress event
 * reads all three back, converts them to floats and reports them together through onParamsChanged.
 * Choosing a shape enables or disables the three effect switches, so that path depends on the
 * switch fields assigned by setColorFading, setBlur and setVignette.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cz.velnelin.novotnj3.kaleidoo.demo.R;

public class GlobalSettingsDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener {
    /**
     * Kept as fields because notifySettingsChanged reads all three on every change, so each must
     * be assigned before the user can move any of them.
     */
    private SeekBar hueSeekBar, saturationSeekBar, brightnessSeekBar;
    /**
     * Kept so setEffectsEnabled can toggle them together when the shape changes; the invert switch
     * is not among them.
     */
    private Switch colorFadingSwitch, blurSwitch, vignetteSwitch;

    protected GlobalSettingsDialog(Activity activity, String title) {
        super(activity, title, R.layout.dialog_global_settings);

        // Each control is seeded from the getter passed on the same line below.
        KaleidoConfig pset = AppSettings.getInstance(activity).getPatternSettings();
        setHue(pset.getHue());
        setSaturation(pset.getSaturation());
        setBrightness(pset.getBrightness());
        setInvertColors(pset.isInvert());
        setEffectType(pset.getEffectShape());
        setColorFading(pset.isColorFading());
        setBlur(pset.isBlur());
        setVignette(pset.isVignette());
    }

    private void setHue(float value) {
        View seekbarContainer = dialog.findViewById(R.id.hue);
        final TextView caption = seekbarContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.hue));
        hueSeekBar = seekbarContainer.findViewById(R.id.seekbar);
        // Progress 0..720 maps to hue -180..180 in half-degree steps, and 360 / 2 is the integer
        // 180. Example: hue 20 gives 2 * (180 + 20) = 400, and hueFromProgress(400) returns 20.
        // The cast truncates, so hue 20.3 becomes 400 and reads back as 20.0.
        hueSeekBar.setMax(720);
        hueSeekBar.setProgress((int) (2 * (360 / 2 + value)));
        // The listener is attached only after the seeded progress is set, so seeding triggers no
        // onParamsChanged; the other bars follow the same order.
        hueSeekBar.setOnSeekBarChangeListener(GlobalSettingsDialog.this);
    }

    private void setSaturation(float value) {
        View seekbarContainer = dialog.findViewById(R.id.saturation);
        final TextView caption = seekbarContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.saturation));
        saturationSeekBar = seekbarContainer.findViewById(R.id.seekbar);
        // Progress 0..200 maps to saturation 0..2; for example, 1.0 becomes 100 and reads back as
        // 1.0.
        saturationSeekBar.setMax(200);
        saturationSeekBar.setProgress((int) (value * 100));
        saturationSeekBar.setOnSeekBarChangeListener(GlobalSettingsDialog.this);
    }

    private void setBrightness(float value) {
        View seekbarContainer = dialog.findViewById(R.id.brightness);
        final TextView caption = seekbarContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.brightness));
        brightnessSeekBar = seekbarContainer.findViewById(R.id.seekbar);
        brightnessSeekBar.setMax(200);
        // Offset by 100 so brightness -1..1 fits progress 0..200; for example, -0.25 becomes 75,
        // and brightnessFromProgress gives (75 - 100) / 100 = -0.25.
        brightnessSeekBar.setProgress((int) (value * 100 + 100));
        brightnessSeekBar.setOnSeekBarChangeListener(GlobalSettingsDialog.this);
    }

    private void setInvertColors(boolean enabled) {
        View switchContainer = dialog.findViewById(R.id.invert_colors);
        final TextView caption = switchContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.invert_colors));
        Switch invertSwitch = switchContainer.findViewById(R.id.switch_button);
        // Checked before the listener exists, so the stored value is not echoed back through
        // onInvertChanged.
        invertSwitch.setChecked(enabled);
        invertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onInvertChanged(checked);
            }
        });
    }

    private void setEffectType(AppSettings.Shape currentOption) {
        final View spinnerContainer = dialog.findViewById(R.id.effect_type);
        final TextView caption = spinnerContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.effect_type));
        final Spinner spinner = spinnerContainer.findViewById(R.id.spinner);
        // If the layout has no spinner, nothing is wired here and the effect switches keep
        // whatever enabled state they start with.
        if (spinner != null) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                    R.array.vignette_types, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Registered before the seeded selection below, so a selection event reported for the
            // stored shape takes the same enable-and-notify path as a user choice.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Positions must follow the order of the vignette_types array: 0 is NONE and
                    // disables the three effect switches, while 1 and 2 are ELLIPTIC and CIRCLE
                    // and enable them. Any other position is ignored.
                    switch (position) {
                        case 0:
                            setEffectsEnabled(false);
                            onEffectTypeChanged(AppSettings.Shape.NONE);
                            break;
                        case 1:
                            setEffectsEnabled(true);
                            onEffectTypeChanged(AppSettings.Shape.ELLIPTIC);
                            break;
                        case 2:
                            setEffectsEnabled(true);
                            onEffectTypeChanged(AppSettings.Shape.CIRCLE);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Maps the stored shape back to the same positions; a null shape throws
            // NullPointerException in this switch.
            switch (currentOption) {
                case NONE:
                    spinner.setSelection(0);
                    break;
                case ELLIPTIC:
                    spinner.setSelection(1);
                    break;
                case CIRCLE:
                    spinner.setSelection(2);
                    break;
            }
        }
    }

    /**
     * Needs colorFadingSwitch, blurSwitch and vignetteSwitch already assigned by their setters.
     */
    private void setEffectsEnabled(boolean enabled) {
        colorFadingSwitch.setEnabled(enabled);
        blurSwitch.setEnabled(enabled);
        vignetteSwitch.setEnabled(enabled);
    }

    private void setColorFading(boolean enabled) {
        View switchContainer = dialog.findViewById(R.id.color_fading);
        final TextView caption = switchContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.color_fading));
        colorFadingSwitch = switchContainer.findViewById(R.id.switch_button);
        colorFadingSwitch.setChecked(enabled);
        colorFadingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onColorFadingChanged(checked);
            }
        });

    }

    private void setBlur(boolean enabled) {
        View switchContainer = dialog.findViewById(R.id.blur);
        final TextView caption = switchContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.blur));
        blurSwitch = switchContainer.findViewById(R.id.switch_button);
        blurSwitch.setChecked(enabled);
        blurSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onBlurChanged(checked);
            }
        });
    }

    private void setVignette(boolean enabled) {
        View switchContainer = dialog.findViewById(R.id.vignette);
        final TextView caption = switchContainer.findViewById(R.id.caption);
        caption.setText(activity.getString(R.string.vignette));
        vignetteSwitch = switchContainer.findViewById(R.id.switch_button);
        vignetteSwitch.setChecked(enabled);
        vignetteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onVignetteChanged(checked);
            }
        });
    }

    /**
     * Receives hue in -180..180, saturation 0..2 and brightness -1..1; transient_ is true for each
     * progress change and false once the user releases a bar.
     */
    public void onParamsChanged(float hue, float saturation, float brightness, boolean transient_) {
        // override me
    }

    public void onInvertChanged(boolean isChecked) {
        // override me
    }

    public void onEffectTypeChanged(AppSettings.Shape shape) {
        // override me
    }

    public void onColorFadingChanged(boolean isChecked) {
        // override me
    }

    public void onBlurChanged(boolean isChecked) {
        // override me
    }

    public void onVignetteChanged(boolean isChecked) {
        // override me
    }

    /**
     * Reads all three bars together, so a change to any single bar reports a full hue, saturation
     * and brightness triple.
     */
    private void notifySettingsChanged(boolean transient_) {
        onParamsChanged(hueFromProgress(hueSeekBar.getProgress()),
                saturationFromProgress(saturationSeekBar.getProgress()),
                brightnessFromProgress(brightnessSeekBar.getProgress()),
                transient_);
    }

    private static float hueFromProgress(int progress) {
        // Inverse of the seeding formula in setHue: progress 0 gives -180 and 720 gives 180.
        return progress * .5f - 360 / 2;
    }

    private static float saturationFromProgress(int progress) {
        return progress / 100.0f;
    }

    private static float brightnessFromProgress(int progress) {
        return (progress - 100) / 100.0f;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean transient_) {
        // The SeekBar's own from-user flag, named transient_ here, is ignored, so every change,
        // whether programmatic or dragged, is reported as transient.
        notifySettingsChanged(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing a bar reports the final values once, with transient_ false.
        notifySettingsChanged(false);
    }
}
