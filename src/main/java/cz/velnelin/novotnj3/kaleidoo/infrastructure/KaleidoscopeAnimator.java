/*
 * Animates the kaleidoscope's rotation and offset with a ValueAnimator running from 0 to 1. On top
 * of the preset values captured when each run or repeat begins, it adds a randomly scaled turn and
 * shift. start runs single accelerate-decelerate passes of 2000–7999 ms and, after each one ends,
 * schedules another after a random delay; startLooping runs a single linear animator of 8000–11999
 * ms that repeats forever. This class listens to its own animator: it switches view filtering off
 * while moving, and on end or cancel it re-enables filtering, calls AppSettings.saveAsync and
 * redraws.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import cz.velnelin.novotnj3.kaleidoo.views.KaleidoscopeView;

import java.util.Random;

public class KaleidoscopeAnimator implements Animator.AnimatorListener,ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator animator;
    private boolean looping = false;
    /**
     * Set by onAnimationCancel so the end callback, which follows a cancel, does not reschedule
     * the animation.
     */
    private boolean cancelled;

    private final int minDuration = 2000;
    private final int durationRange = 6000;

    private Random random;
    private KaleidoscopeView view;

    private float baseAngle, baseShift, rotationFactor, shiftFactor;

    public KaleidoscopeAnimator(KaleidoscopeView view, Random random) {
        this.view = view;
        this.random = random;
    }

    void start() {
        cancelAnimation();

        // The flags are reset after cancelAnimation, because cancelling the old animator sets
        // cancelled to true through its callback.
        looping = true;
        cancelled = false;
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(random.nextInt(durationRange) + minDuration);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    void startLooping() {
        cancelAnimation();

        looping = false;
        cancelled = false;
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(random.nextInt(4000) + 8000);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void randomizeParameters() {
        rotationFactor = random.nextFloat();
        shiftFactor = 0.1f + 0.9f * random.nextFloat();
        if (looping) {
            // With the flag that start sets, each pass turns by under 72 degrees (360 * 0.2) and
            // shifts by 0.02 to 0.2. Otherwise a pass can turn up to a full turn and shift by 0.1
            // to 1.
            rotationFactor *= 0.2f;
            shiftFactor *= 0.2f;
        }
    }

    private void refreshView() {
        view.enableFiltering();
        AppSettings.saveAsync(view.getContext());
        view.invalidateView();
    }

    private void captureParameters() {
        randomizeParameters();
        baseAngle = view.getActualPreset().getRotation();
        baseShift = view.getActualPreset().getOffset();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (animator != null && !cancelled) {
            captureParameters();
            view.disableFiltering();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator != null) {
            refreshView();
            if (looping && !cancelled) {
                randomizeParameters();
                animator.setDuration(random.nextInt(durationRange) + minDuration);
                // The delay is 3000 plus 0 to 2699 ms: 6000 * 0.5, plus nextInt(6000 * 0.45 =
                // 2700).
                animator.setStartDelay(random.nextInt((int)(durationRange * 0.45f)) + (int)(durationRange * 0.5f));
                animator.start();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (animator != null) {
            cancelled = true;
            refreshView();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (animator != null) {
            // Each repeat rebases on the preset's current rotation and offset and draws new
            // factors.
            captureParameters();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator != null && animator.isRunning() && !cancelled) {
            Object val = animator.getAnimatedValue();
            if (val != null) {
                float value = (float) val;
                // Example: baseAngle 10, rotationFactor 0.5 and value 0.5 give 10 + 360 * 0.5 *
                // 0.5 = 100 degrees.
                float angle = baseAngle + 360 * value * rotationFactor;
                float shift = baseShift + shiftFactor * value;
                view.setAngleAndShift(angle, shift);
                view.invalidateView();
            }
        }
    }
}
