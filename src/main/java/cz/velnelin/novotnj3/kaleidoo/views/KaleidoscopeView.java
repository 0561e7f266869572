/*
 * A SurfaceView that draws a kaleidoscope: the chosen Pattern from Levels.PATTERNS draws the
 * KaleidoscopeDrawer's output bitmap either straight onto the view canvas or, with filtering on,
 * into an offscreen viewBitmap that may be blurred and overlaid before being copied to the screen.
 * Settings live in the KaleidoConfig taken from AppSettings, and most setters change it, ask the
 * drawer to redraw, invalidate and save asynchronously. Touch drags switch filtering off and turn
 * motion into rotation and offset, while requestRedraw switches it back on after the next frame.
 * Size changes reallocate both bitmaps and reapply the stored pattern settings.
 */
package cz.velnelin.novotnj3.kaleidoo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cz.velnelin.novotnj3.kaleidoo.Levels;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.AppSettings;
import cz.velnelin.novotnj3.kaleidoo.infrastructure.KaleidoConfig;
import cz.velnelin.novotnj3.kaleidoo.pattern.Pattern;
import cz.velnelin.novotnj3.kaleidoo.shading.BlurRenderer;
import cz.velnelin.novotnj3.kaleidoo.shading.KaleidoscopeDrawer;
import cz.velnelin.novotnj3.kaleidoo.shading.Presets;
import cz.velnelin.novotnj3.kaleidoo.shading.gradient.ColorMatrixHelper;

import java.util.Random;

/**
 * Kaleidoscope view
 */
public class KaleidoscopeView extends SurfaceView implements SurfaceHolder.Callback {

    AppSettings appSettings;

    private ColorMatrix colorMatrix;
    private Paint paint;
    private Paint hsvPaint;
    /**
     * When true, onDraw draws directly onto the screen canvas with no paint and skips the
     * offscreen bitmap and blur.
     */
    private boolean filterDisabled = false;
    /**
     * Set by requestRedraw and consumed at the end of the next onDraw.
     */
    private boolean redrawPending = false;
    /**
     * Offscreen target that bitmapCanvas draws into; reallocated in resizeBitmaps.
     */
    private Bitmap viewBitmap;
    private Bitmap overlayBitmap;
    private Canvas bitmapCanvas;
    private Rect viewRect;
    /**
     * Size returned by Pattern.setup for the current pattern, pushed to the drawer by applyMirror.
     */
    private int mirrorSize;
    private BlurRenderer blurRenderer;
    private KaleidoscopeDrawer renderer;
    private KaleidoConfig settings;

    float touchX;
    float touchY;

    public KaleidoscopeView(Context context) {
        super(context);
        setup(context);
    }

    public KaleidoscopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        // The hardware layer is skipped in edit mode, where the view is only rendered for a layout
        // preview.
        if (!isInEditMode()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        appSettings = AppSettings.getInstance(context);
        settings = appSettings.getPatternSettings();
        blurRenderer = new BlurRenderer(context);

        colorMatrix = new ColorMatrix();
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        // Starts with the same flags as paint; its colour filter is set by updateColorFilter and
        // it is only exposed through getPaintIHSV.
        hsvPaint = new Paint(paint);
        bitmapCanvas = new Canvas();
        viewRect = new Rect();
        getHolder().addCallback(this);
        renderer = new KaleidoscopeDrawer( this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setWillNotCacheDrawing(false);
        setWillNotDraw(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * The flag is inverted: passing true disables filtering and passing false enables it.
     */
    public void setFiltering(boolean filtering) {
        if (filtering) {
            disableFiltering();
        } else {
            enableFiltering();
        }
    }

    public void disableFiltering() {
        // The guard makes repeated calls during a drag cheap, whereas enableFiltering has no guard
        // and always asks the drawer to redraw.
        if (!filterDisabled) {
            filterDisabled = true;
            paint.setFilterBitmap(false);
            hsvPaint.setFilterBitmap(false);
        }
    }

    public void enableFiltering() {
        filterDisabled = false;
        paint.setFilterBitmap(true);
        hsvPaint.setFilterBitmap(true);
        renderer.redraw();
    }

    public Paint getPaintIHSV() {
        return hsvPaint;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The rect is always portrait-shaped whatever the real orientation, so a 1920x1080 view
        // gives width 1080 and height 1920.
        viewRect.set(0, 0, Math.min(w, h), Math.max(w, h));
        resizeBitmaps();
        // Passes true so the drawer uses its original bitmap after a resize.
        applyPreset(appSettings.getPatternSettings(), true);
    }

    public int getCurrentBitmapSize() {
        return renderer.getSourceWidth();
    }

    public void setCustomBitmap(Bitmap bitmap) {
        // A custom bitmap resets the colour map index to 0.
        settings.setColorMapIndex(0);
        renderer.setOriginalBitmap(bitmap);
        invalidateView();
    }

    public boolean hasCustomBitmap() {
        return renderer.hasOriginal();
    }

    private void resizeBitmaps() {
        int w = viewRect.width();
        int h = viewRect.height();
        viewBitmap = Presets.reallocBitmap(viewBitmap, w, h);
        bitmapCanvas.setBitmap(viewBitmap);
        resizeOverlay(w, h);
    }

    private void resizeOverlay(int w, int h) {
        overlayBitmap = Presets.reallocBitmap(overlayBitmap, w, h);
        applyOverlay();
    }

    public void applyOverlay() {
        blurRenderer.render(overlayBitmap);
    }

    private void applyMirror() {
        renderer.setSize(mirrorSize);
    }

    private int getActualMirrorIndex() {
        int mirr = settings.getShape();
        // Clamps the stored shape into the pattern table, so -3 becomes 0 and any value past the
        // end becomes the last index.
        return Math.min(Math.max(0, mirr), Levels.PATTERNS.length - 1);
    }

    private void computeMirror(int mirror) {
        Pattern m = Levels.PATTERNS[mirror];
        // Setup runs for any index, but only the current shape uses the stored zoom and updates
        // mirrorSize; other indices use the pattern default and their size is discarded.
        boolean actual = mirror == getActualMirrorIndex();
        float defaultZoom = m.getDefaultValue();
        float zoom = actual ? settings.getZoom() : defaultZoom;
        int size = m.setup(viewRect.width(), viewRect.height(), zoom);
        if (actual) {
            this.mirrorSize = size;
        }
    }

    public void refreshPreset() {
        int presetIndex = appSettings.getPresetIndex();
        applyPreset(Levels.LEVELS[presetIndex], false);
    }

    public Bitmap getViewBitmap() {
        return viewBitmap;
    }

    public Bitmap renderBitmap(int w, int h) {
        // Fits the view's aspect into the requested size by scaling one side and cropping the
        // other; with a 1080x1920 view and a 1000x1000 request, ratioSrc is about 1.78, newH
        // becomes 1777, and 388 rows are cut from the top.
        float ratioSrc = ((float) viewRect.height()) / viewRect.width();
        float ratioDst = ((float) h) / w;
        boolean cropW = ratioSrc > ratioDst;
        boolean cropH = ratioSrc < ratioDst;
        int newW;
        int newH;
        if (cropW) {
            newW = w;
            newH = (int) (w * ratioSrc);
        } else if (cropH) {
            newH = h;
            newW = (int) (h / ratioSrc);
        } else {
            newW = w;
            newH = h;
        }
        Bitmap temp = Presets.reallocBitmap(null, newW, newH);
        Canvas c = new Canvas(temp);
        // The pattern is set up for the output size only while drawing, then set back to the view
        // size so later on-screen frames stay correct.
        mirrorSize = getActualMirror().setup(newW, newH, settings.getZoom());
        applyMirror();
        getActualMirror().draw(c, renderer.getOutputBitmap(), paint);
        mirrorSize = getActualMirror().setup(viewRect.width(), viewRect.height(), settings.getZoom());
        applyMirror();
        if (cropW) {
            float ofs = 0.5f * (newH - h);
            // Keeps the centred w by h region, so the result always has the requested size.
            temp = Bitmap.createBitmap(temp, 0, (int) ofs, w, h);
            c = new Canvas(temp);
        } else if (cropH) {
            float ofs = 0.5f * (newW - w);
            temp = Bitmap.createBitmap(temp, (int) ofs, 0, w, h);
            c = new Canvas(temp);
        }
        // Unlike onDraw, the export is always blurred, whether or not fading or blur is enabled.
        blurRenderer.renderBlurred(temp);
        if (settings.isActive()) {
            if (settings.isVignette()) {
                // The overlay is rendered again at the output size, then rendered back at the view
                // size, costing two overlay renders per export.
                resizeOverlay(w, h);
                c.drawBitmap(overlayBitmap, 0, 0, null);
                resizeOverlay(viewRect.width(), viewRect.height());
            }
        }
        return temp;
    }

    public Rect getViewRect() {
        return viewRect;
    }

    public void setActualMirrorIndex(int mirrorIndex) {
        applyMirrorIndex(mirrorIndex, true);
    }

    private void applyMirrorIndex(int mirrorIndex, boolean refresh) {
        // Out-of-range indices are ignored silently, with nothing saved or redrawn.
        if (mirrorIndex < 0 || mirrorIndex >= Levels.PATTERNS.length) {
            return;
        }
        settings.setShape(mirrorIndex);
        AppSettings.saveAsync(getContext());
        // Reallocating also re-renders the overlay, so each shape change repaints it.
        resizeBitmaps();
        computeMirror(mirrorIndex);
        applyMirror();
        if (refresh) {
            invalidateView();
        }
    }

    public void setActualPreset(int preset) {
        appSettings.setPresetIndex(preset, getContext());
        // The preset must be a valid index into Levels.LEVELS.
        applyPreset(Levels.LEVELS[preset], false);
    }

    public void randomize(Random random) {
        settings.randomize(random);
        AppSettings.saveAsync(getContext());
        applyPreset(settings, false);
    }

    private void applyPreset(KaleidoConfig preset, boolean original) {
        // Stores the preset first; the shape is then applied without invalidating because a single
        // invalidate follows at the end.
        appSettings.setPatternSettings(preset, getContext());
        applyMirrorIndex(preset.getShape(), false);
        // True only when called from onSizeChanged; presets and randomize pass false.
        renderer.setUseOriginal(original);
        applyOverlay();
        refreshIfNeeded(false);
        updateColorFilter();
        invalidateView();
    }

    public void refreshMirror() {
        computeMirror(settings.getShape());
        applyMirror();
        invalidateView();
    }

    public void invalidateView() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The unfiltered path is the fast one used while dragging: there is no paint, no offscreen
        // copy and no blur.
        if (filterDisabled) {
            getActualMirror().draw(canvas, renderer.getOutputBitmap(), null);
        } else {
            getActualMirror().draw(bitmapCanvas, renderer.getOutputBitmap(), paint);
            // Blur is applied to the offscreen bitmap only when fading or blur is enabled.
            if (settings.isColorFadingOrBlur()) {
                blurRenderer.renderBlurred(viewBitmap);
            }
        }
        if (settings.isActive() && settings.isVignette()) {
            if (filterDisabled) {
                canvas.drawBitmap(overlayBitmap, 0, 0, null);
            } else {
                bitmapCanvas.drawBitmap(overlayBitmap, 0, 0, null);
            }
        }
        // With filtering on, the finished offscreen bitmap is copied to the screen in one draw.
        if (!filterDisabled) {
            canvas.drawBitmap(viewBitmap, 0, 0, null);
        }

        // Handled after the frame is drawn; enabling filtering invalidates again, so the following
        // frame is drawn filtered.
        processPendingRedraw();
    }

    /**
     * The matrix is rebuilt in the order invert, hue, saturation, brightness; a new
     * ColorMatrixColorFilter is created because the filter keeps its own copy of the matrix
     * values.
     */
    public void updateColorFilter() {
        ColorMatrixHelper.setInverted(colorMatrix, settings.isInvert());
        ColorMatrixHelper.applyHueRotation(colorMatrix, settings.getHue());
        ColorMatrixHelper.applySaturation(colorMatrix, settings.getSaturation());
        ColorMatrixHelper.applyBrightness(colorMatrix, settings.getBrightness());
        hsvPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        renderer.redraw();
    }

    private void persistPresets() {
        AppSettings.saveAsync(getContext());
    }

    private void resetParameters() {
        // Neutral values are hue 0, saturation 1, brightness 0 and no inversion.
        settings.setHue(0);
        settings.setSaturation(1);
        settings.setBrightness(0);
        settings.setInvert(false);
        persistPresets();
        updateColorFilter();
    }

    public Pattern getActualMirror() {
        return Levels.PATTERNS[getActualMirrorIndex()];
    }

    public void setAngleAndRedraw(float angle) {
        settings.setRotation(angle);
        renderer.redraw();
        invalidateView();
        persistPresets();
    }

    public void setShiftAndRedraw(float shift) {
        settings.setOffset(shift);
        renderer.redraw();
        invalidateView();
        persistPresets();
    }

    public KaleidoConfig getActualPreset() {
        return settings;
    }

    public void setAngleAndShift(float angle, float shift) {
        // Sets absolute values. rotateAndShift below adds increments instead. Neither of them
        // invalidates or saves.
        settings.setRotation(angle);
        settings.setOffset(shift);
        renderer.redraw();
    }

    public void rotateAndShift(float turns, float shift) {
        // Adds the increments to the current rotation and offset rather than replacing them.
        settings.rotate(turns);
        settings.shiftOffset(shift);
        renderer.redraw();
    }

    private void refreshIfNeeded(boolean invalidate) {
        renderer.redraw();
        if (invalidate) {
            invalidateView();
        }
    }

    public void setPicture(int pictureIndex, int resource) {
        settings.setPictureIndex(pictureIndex);
        renderer.setPattern(resource);
        invalidateView();
        persistPresets();
    }

    public void setColorMapIndex(int colorMapIndex) {
        // Choosing a colour map also resets the hue, saturation, brightness and inversion
        // adjustments.
        settings.setColorMapIndex(colorMapIndex);
        resetParameters();
        renderer.setUseOriginal(true);
        invalidateView();
        persistPresets();
    }

    public void setInvertGradient(boolean invertGradient) {
        settings.setInvertGradient(invertGradient);
        renderer.setUseOriginal(true);
        invalidateView();
        persistPresets();
    }

    public void setTouchStart(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
    }

    public void handleTouchMove(MotionEvent event) {
        disableFiltering();
        float x = event.getX();
        float y = event.getY();
        // Deltas are fractions of the portrait rect, so a 108-pixel move across a 1080-wide rect
        // gives dx 0.1.
        float dx = (x - touchX) / viewRect.right;
        float dy = (y - touchY) / viewRect.bottom;
        // The vertical delta goes to rotation, the horizontal delta to offset, each with its sign.
        rotateAndShift(dy, dx);
        // Storing the last position makes each move event apply only the change since the previous
        // event.
        touchX = x;
        touchY = y;
        invalidateView();
    }


    /**
     * Defers turning filtering back on until the next onDraw has finished.
     */
    public void requestRedraw() {
        redrawPending = true;
        invalidateView();
    }

    private void processPendingRedraw() {
        if (redrawPending) {
            redrawPending = false;
            processRedraw();
        }
    }

    private void processRedraw() {
        // Enables filtering again, which also asks the drawer to redraw.
        enableFiltering();
        invalidateView();
        persistPresets();
    }
    
}
