/*
 * Hex tiling whose source is first made left-right symmetric. Each draw copies the source into a
 * square buffer, redraws the buffer's left half as a mirror of the right half, and passes the
 * buffer to the hex drawing. setup sizes the buffer from the tile width that the hex setup
 * returns.
 */
package cz.velnelin.novotnj3.kaleidoo.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import cz.velnelin.novotnj3.kaleidoo.shading.Presets;

public class MirroredHexPattern extends HexPattern {
    private Matrix mirrorMatrix = new Matrix();

    private Bitmap mirrorBitmap;
    private Canvas mirrorCanvas;
    private Path mirrorClip = new Path();

    @Override
    public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
        drawMirrored(bitmap, paint);
        super.draw(canvas, mirrorBitmap, paint);
    }

    @Override
    public int setup(int width, int height, float scale) {
        // Runs the hex setup first, because the buffer size and the mirror center both depend on
        // its result.
        int tileWidth = super.setup(width, height, scale);
        mirrorBitmap = Presets.reallocBitmap(mirrorBitmap, tileWidth, tileWidth);
        mirrorCanvas = new Canvas(mirrorBitmap);

        mirrorMatrix.reset();
        // Flips about the buffer center, so x maps to tileWidth - x.
        mirrorMatrix.postScale(-1, 1, tileWidth * 0.5f, tileWidth * 0.5f);

        buildMirrorClip(tileWidth, tileWidth);

        return tileWidth;
    }

    /**
     * The clip covers the left half, using integer division: a width of 231 gives a clip 115
     * pixels wide.
     */
    private void buildMirrorClip(int width, int height) {
        mirrorClip.reset();
        mirrorClip.moveTo(0,0);
        mirrorClip.lineTo(0, height);
        mirrorClip.lineTo(width / 2, height);
        mirrorClip.lineTo(width / 2, 0);
        mirrorClip.close();
    }

    private void drawMirrored(Bitmap bitmap, Paint paint) {
        // A plain, unclipped copy of the source at the origin; only its top-left square fits in
        // the buffer.
        mirrorCanvas.drawBitmap(bitmap, 0, 0, paint);
        // Restoring the state removes the clip again, so the unclipped copy in the next call
        // covers the whole buffer.
        mirrorCanvas.save();
        mirrorCanvas.clipPath(mirrorClip, Region.Op.REPLACE);
        mirrorCanvas.drawBitmap(bitmap, mirrorMatrix, paint);
        mirrorCanvas.restore();
    }
}
