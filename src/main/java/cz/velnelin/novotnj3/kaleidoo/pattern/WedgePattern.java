/*
 * Radial kaleidoscope. setup turns the scale into a segment count and builds one wedge-shaped clip
 * reaching upward from the view center. draw rotates that clip about the center once per segment
 * and draws the source twice inside it, once as is and once flipped vertically. In odd segments
 * both copies are also mirrored horizontally and turned by one step. Segment counts come from a
 * fixed table, not from the range used by the tile patterns.
 */
package cz.velnelin.novotnj3.kaleidoo.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

public class WedgePattern implements Pattern {
    private float angleStep;
    private int segments;
    private Matrix rotation = new Matrix();

    private Matrix mirrorMatrixA = new Matrix();
    private Matrix mirrorMatrixB = new Matrix();
    private Path wedgePath = new Path(); // wedge before rotation
    private Path clippedPath = new Path(); // wedge for current side

    private float width;
    private int halfHeight;
    private float diagonal;
    private float centerX;
    private float centerY;

    /**
     * Every count divides 360, so angleStep is a whole number of degrees: 8 segments give 45.
     */
    private static final int[] SEGMENT_COUNTS = new int[] { 4, 6, 8, 10, 12, 18, 20, 24, 30, 36, 40, 60 };

    @Override
    public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
        canvas.save();

        for (int i = 0; i < segments; ++i) {
            rotation.reset();
            // Segment i uses the wedge turned by i steps about the view center.
            rotation.postRotate(i * angleStep, centerX, centerY);
            clippedPath.set(wedgePath);
            clippedPath.transform(rotation);

            // Both copies shift the source right by a quarter of the view height; copy B is then
            // flipped about y = 0.
            mirrorMatrixA.reset();
            mirrorMatrixA.postTranslate(halfHeight * 0.5f, 0);
            mirrorMatrixB.reset();
            mirrorMatrixB.postTranslate(halfHeight * 0.5f, 0);
            mirrorMatrixB.postScale(1, -1);
            // Odd segments flip horizontally about x = 0, move back by the width, so x maps to
            // width - x, and turn one step further.
            if (i % 2 == 1) {
                mirrorMatrixA.postScale(-1, 1);
                mirrorMatrixB.postScale(-1, 1);
                mirrorMatrixA.postTranslate(width, 0);
                mirrorMatrixB.postTranslate(width, 0);
                mirrorMatrixA.postRotate(angleStep, centerX, centerY);
                mirrorMatrixB.postRotate(angleStep, centerX, centerY);
            }
            mirrorMatrixA.postRotate(i * angleStep, centerX, centerY);
            mirrorMatrixB.postRotate(i * angleStep, centerX, centerY);

            canvas.clipPath(clippedPath, Region.Op.REPLACE);
            // The wedge spans angleStep + 1 degrees, so the last wedge reaches one degree past
            // vertical into segment 0. Keeping only the part left of and above the center cuts
            // that overhang off.
            if (i == segments - 1) {
                canvas.clipRect(0, 0, centerX, centerY, Region.Op.INTERSECT);
            }

            canvas.drawBitmap(bitmap, mirrorMatrixA, paint);
            canvas.drawBitmap(bitmap, mirrorMatrixB, paint);
        }
        canvas.restore();
    }

    @Override
    public int setup(int width, int height, float scale) {
        // The scale is truncated and at least 2: 8.0 gives 8 segments.
        segments = (int) Math.max(2, scale);
        angleStep = 360.0f / segments;
        halfHeight = Math.round(height * 0.5f);
        this.width = width;
        // (width + height) / 2 is never less than the distance from the center to a corner, so the
        // wedge always reaches past the view's edges.
        diagonal = (height + this.width) * 0.5f;
        centerX = width * 0.5f;
        centerY = height * 0.5f;

        buildWedge();
        return halfHeight;
    }

    /**
     * Runs from straight above the center, clockwise through angleStep + 1 degrees. With 8
     * segments, width 1080 and height 1920, the angle is 134 degrees, diagonal is 1500 and the far
     * point is about (1619, -82).
     */
    private void buildWedge() {
        float wedgeX = centerX + diagonal * (float) Math.sin(Math.toRadians(180.0f - angleStep - 1));
        float wedgeY = centerY + diagonal * (float) Math.cos(Math.toRadians(180.0f - angleStep - 1));

        wedgePath.rewind();
        wedgePath.moveTo(centerX, -diagonal);
        wedgePath.lineTo(centerX, centerY);
        wedgePath.lineTo(wedgeX, wedgeY);
        wedgePath.close();
    }

    @Override
    public float getValueAt(int index) {
        // Out-of-range indexes are clamped: -3 gives 4 segments and 99 gives 60.
        index = Math.max(0, index);
        index = Math.min(SEGMENT_COUNTS.length - 1, index);
        return SEGMENT_COUNTS[index];
    }

    @Override
    public int getCount() {
        return SEGMENT_COUNTS.length;
    }

    @Override
    public int getDefaultIndex() {
        // Index 2 in the table means 8 segments by default.
        return 2;
    }

    @Override
    public float getDefaultValue() {
        return getValueAt(getDefaultIndex());
    }
}
