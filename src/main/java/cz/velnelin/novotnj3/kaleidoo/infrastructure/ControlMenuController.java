/*
 * Holds the current input mode of the kaleidoscope screen and switches it from a popup menu. Each
 * pick stops or starts the animator as needed, leaving motion mode turns off the view's filtering,
 * and dismissing the menu toggles the screen's action bar. It passes itself to the
 * MotionSensorController it creates. checkCurrentItem marks the menu entry for the current mode.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.view.MenuItem;
import android.widget.PopupMenu;

import cz.velnelin.novotnj3.kaleidoo.MainActivity2;
import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.views.KaleidoscopeView;

/**
 * This class helps to handle presence of pop-up menu for control selection
 */
public class ControlMenuController implements PopupMenu.OnDismissListener, PopupMenu.OnMenuItemClickListener{
    private MainActivity2 screen;
    private KaleidoscopeView kaleidoscopeView;
    private KaleidoscopeAnimator animation;
    private MotionSensorController motionSensorController;
    /**
     * Starts as TOUCH and changes only through onMenuItemClick or resetToTouch.
     */
    private ControlMode mode;
    // Currently chosen input mode that may affect resulting pattern
    public enum ControlMode {TOUCH, MOTION, PULSE, CONTINUOUS}

    public ControlMenuController(MainActivity2 screen, KaleidoscopeView kaleidoscopeView, KaleidoscopeAnimator animation) {
        this.screen = screen;
        this.kaleidoscopeView = kaleidoscopeView;
        this.animation = animation;

        motionSensorController = new MotionSensorController(screen, kaleidoscopeView, this);
        mode = ControlMode.TOUCH;
    }

    public void resetToTouch() {
        animation.cancelAnimation();
        mode = ControlMode.TOUCH;
    }

    public MotionSensorController getMotionSensorController() {
        return motionSensorController;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The checked item is the current mode, so picking it again changes nothing and is still
        // reported as handled.
        if (item.isChecked()) {
            return true;
        }

        // Leaving motion mode turns filtering off and redraws before the new mode starts.
        if (mode == ControlMode.MOTION) {
            kaleidoscopeView.disableFiltering();
            kaleidoscopeView.invalidateView();
        }

        switch (item.getItemId()) {
            case R.id.control_touch:
                resetToTouch();
                break;
            case R.id.control_motion:
                animation.cancelAnimation();
                mode = ControlMode.MOTION;
                break;
            // Pulse runs the animation once through start, while continuous runs it through
            // startLooping; both set the mode before starting.
            case R.id.control_pulse:
                mode = ControlMode.PULSE;
                animation.start();
                break;
            case R.id.control_continuous:
                mode = ControlMode.CONTINUOUS;
                animation.startLooping();
                break;
            default:
                // Unknown ids are not consumed and leave the mode unchanged.
                return false;
        }

        return true;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        screen.toggleActionBar();
    }

    /**
     * Maps each of the four modes to its menu id; the -1 branch cannot be reached because every
     * enum value has a case.
     */
    private int getCheckedItemId() {
        final int id;
        switch (mode) {
            case MOTION: id = R.id.control_motion; break;
            case PULSE: id = R.id.control_pulse; break;
            case CONTINUOUS: id = R.id.control_continuous; break;
            case TOUCH: id = R.id.control_touch; break;
            default: id = -1;
        }
        return id;
    }

    /**
     * Marking the current entry checked is what lets onMenuItemClick ignore a repeated pick of it.
     */
    public void checkCurrentItem(PopupMenu menu) {
        menu.getMenu().findItem(getCheckedItemId()).setChecked(true);
    }

    public ControlMode getMode() {
        return mode;
    }
}
