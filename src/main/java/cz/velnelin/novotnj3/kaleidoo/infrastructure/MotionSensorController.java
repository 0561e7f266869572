/*
 * Turns device motion into kaleidoscope rotation and shift while the control menu is in MOTION
 * mode. It registers for accelerometer and magnetometer updates: with both, it tracks azimuth,
 * pitch and roll via SensorManager, and otherwise it works on raw acceleration. Both paths compare
 * each reading with the previous one and pass clamped step sizes to view.rotateAndShift. After
 * more than half a second of near stillness they pause, calling AppSettings.saveAsync and
 * re-enabling filtering. A pause ends only when a reading changes fast enough to pass a higher
 * wake threshold.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cz.velnelin.novotnj3.kaleidoo.views.KaleidoscopeView;

public class MotionSensorController implements SensorEventListener {

    /**
     * Set from the constructor's registration: true only when the accelerometer registered, and
     * onSensorChanged does nothing while it is false.
     */
    private boolean active = false;

    public boolean isActive() {
        return active;
    }

    KaleidoscopeView view;
    private ControlMenuController controller;

    private SensorManager sensorManager;
    private Sensor accelerometer, magnetometer;

    private boolean accelerometerOnly;

    /**
     * Shared by both handlers; which handler runs is fixed by accelerometerOnly at the last
     * registration.
     */
    private float lastX, lastY, lastZ;
    private long lastTime;

    private float[] rotationMatrix, inclinationMatrix, orientation;
    private float[] gravity, geomagnetic;
    private long lastMotionTime;
    /**
     * Set after a still spell and cleared only when a reading's change rate passes the wake
     * threshold.
     */
    private boolean paused = false;

    MotionSensorController(Activity host, KaleidoscopeView view, ControlMenuController controller) {
        this.view = view;
        this.controller = controller;

        rotationMatrix = new float[9];
        inclinationMatrix = new float[9];
        orientation = new float[3];

        sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        active = registerSensors();
    }

    public boolean registerSensors() {
        unregisterSensors();

        boolean hasAccelerometer = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        boolean hasMagnetometer = sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

        // Without the magnetometer no rotation matrix can be built, so only linear motion is
        // handled.
        accelerometerOnly = hasAccelerometer && !hasMagnetometer;

        return hasAccelerometer;
    }

    public void unregisterSensors() {
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (controller.getMode() != ControlMenuController.ControlMode.MOTION || !active)
            return;

        if (accelerometerOnly) {
            // only the accelerometer is available here
            handleLinearMotion(sensorEvent);
        } else {
            // orientation from accelerometer and magnetometer
            handleOrientation(sensorEvent);
        }
    }

    private void handleLinearMotion(SensorEvent sensorEvent) {
        long now = System.currentTimeMillis();
        long elapsedSinceLastUpdate = now - lastTime;
        lastTime = now;

        final float x = sensorEvent.values[0];
        final float y = sensorEvent.values[1];
        final float z = sensorEvent.values[2];
        final float deltaX = Math.abs(x - lastX + (z - lastZ) * 0.3f);
        final float deltaY = Math.abs(y - lastY + (z - lastZ) * 0.3f);
        // Rate of change of the summed axes, scaled by 10000 per millisecond: a change of 0.03
        // over 20 ms gives 15, under 150 and so still, while a change of 2 over 20 ms gives 1000,
        // enough to wake from a pause. The first reading divides by the full epoch time and counts
        // as still. A nonzero change within one millisecond gives an infinite delta, which
        // refreshes the motion timer but never wakes a pause.
        final float delta = Math.abs(x + y + z - lastX - lastY - lastZ) / elapsedSinceLastUpdate * 10000;

        // deltaX and deltaY are absolute, so the steps land in 0..0.06; for example, deltaX 2
        // gives 0.04, and deltaX 5 is cut to 0.06.
        final float dX = clampDelta(deltaX * 0.02f);
        final float dY = clampDelta(deltaY * 0.02f);

        lastX = x;
        lastY = y;
        lastZ = z;

        if(delta < 150) {
            // Still for more than 500 ms since the last movement: save, restore filtering and
            // redraw, then stop moving the view.
            if (now - lastMotionTime > 500) {
                AppSettings.saveAsync(view.getContext());
                view.enableFiltering();
                view.invalidateView();
                paused = true;
                return;
            }
        } else {
            lastMotionTime = now;
        }

        // Deltas between 150 and 800 keep the motion timer fresh but do not end a pause.
        if(paused && !Float.isInfinite(delta) && delta > 800.0f) {
            paused = false;
        }

        if(paused) {
            return;
        }

        view.rotateAndShift(dY, dX);
        view.disableFiltering();
        view.invalidateView();
    }

    private void handleOrientation(SensorEvent sensorEvent) {
        // Each sensor type updates its own latest reading, and a rotation matrix is built only
        // once both have arrived.
        if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            gravity = sensorEvent.values;

        if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            geomagnetic = sensorEvent.values;

        boolean success = false;
        if(gravity != null && geomagnetic != null)
            success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic);

        if(success) {
            SensorManager.getOrientation(rotationMatrix, orientation);
            long now = System.currentTimeMillis();
            long elapsedSinceLastUpdate = now - lastTime;
            lastTime = now;

            // Azimuth, pitch and roll in radians; the azimuth change is mixed at half weight into
            // both step sizes.
            final float x = orientation[0];
            final float y = orientation[1];
            final float z = orientation[2];

            final float deltaX = Math.abs(z - lastZ + (x - lastX) * 0.5f);
            final float deltaY = Math.abs(y - lastY + (x - lastX) * 0.5f);
            final float delta = Math.abs(x + y + z - lastX - lastY - lastZ) / elapsedSinceLastUpdate * 10000;
            final float dX = clampDelta(deltaX * 0.04f);
            final float dY = clampDelta(deltaY * 0.04f);

            lastX = x;
            lastY = y;
            lastZ = z;

            // Thresholds here are lower than on the linear path: 0.01 rad over 20 ms gives 5 and
            // counts as still, while 0.2 rad over 20 ms gives 100, above the wake level of 80.
            if(delta < 50) {
                if (now - lastMotionTime > 500) {
                    AppSettings.saveAsync(view.getContext());
                    view.enableFiltering();
                    view.invalidateView();
                    paused = true;
                    return;
                }
            } else {
                lastMotionTime = now;
            }

            if(paused && !Float.isInfinite(delta) && delta > 80.0f) {
                paused = false;
            }

            if(paused) {
                return;
            }

            view.rotateAndShift(dY, dX);
            view.disableFiltering();
            view.invalidateView();
        }
    }

    /**
     * Limits a step to ±0.06, so 0.1 becomes 0.06 and -0.2 becomes -0.06.
     */
    private static float clampDelta(float delta) {
        float dX = delta;
        if(dX > 0.06f) dX = 0.06f;
        else if(dX < -0.06f) dX = -0.06f;
        return dX;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
