/*
 * Fills a canvas with right isosceles triangles whose legs are tileSize long. setup builds one
 * matrix per triangle along a strip that is as wide as the view and tileSize high. draw clips each
 * triangle on the strip, draws the source through its matrix, then repeats the strip down the
 * canvas with every second row flipped vertically, as the hex pattern does.
 */
package cz.velnelin.novotnj3.kaleidoo.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import cz.velnelin.novotnj3.kaleidoo.shading.Presets;

public class SquarePattern extends BasePattern {
    private float tileSize;
    private Matrix[] tileMatrices;

    private Bitmap tileBitmap;
    private Canvas tileCanvas;
    private Path wedgePath = new Path();

    private int height;

    /**
     * The triangle has corners (0,0), (0,s) and (s,0); the path and the bitmap share each matrix.
     */
    private void drawWedge(Bitmap bitmap, Matrix matrix, Paint paint) {
        wedgePath.rewind();
        wedgePath.moveTo(0.0f, 0.0f);
        wedgePath.lineTo(0, tileSize);
        wedgePath.lineTo(tileSize, 0.0f);
        wedgePath.close();
        wedgePath.transform(matrix);

        // we don't really need to save/restore the canvas state, since
        // here it only changes the clipping rectangle, which is NEVER
        // changed any other way
        tileCanvas.clipPath(wedgePath, Region.Op.REPLACE);
        tileCanvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
        canvas.save();

        for (Matrix matrix : tileMatrices) {
            drawWedge(bitmap, matrix, paint);
        }

        // Upright rows at y = 0, 2s, 4s and so on; the flipped loop below fills s to 2s, 3s to 4s
        // and the rest.
        for (float y = 0; y < height; y += tileSize + tileSize) {
            canvas.drawBitmap(tileBitmap, 0, y, paint);
        }

        canvas.scale(1, -1);
        for (float y = tileSize + tileSize; y < height + tileSize; y += tileSize + tileSize) {
            canvas.drawBitmap(tileBitmap, 0, -y, paint);
        }

        canvas.restore();
    }

    @Override
    public int setup(int width, int height, float scale) {
        this.height = height;
        this.scale = scale;

        // Example: height 1400 at scale 7.0 gives 200.
        tileSize = Math.round(height / scale);
        // number of needed tiles + 2 for safety margin
        int tileCount = Math.max(4, (int) (2 * width / tileSize) + 2);
        tileMatrices = new Matrix[tileCount];
        for (int i = 0; i < tileCount; ++i) {
            if (tileMatrices[i] == null) {
                tileMatrices[i] = new Matrix();
            } else {
                tileMatrices[i].reset();
            }
        }
        // Matrix 0 is identity. Matrices 1 and 2 fill the rest of the first square with rotated
        // copies, and matrix 3 mirrors matrix 0 horizontally into the second square, so four
        // triangles span 2 * tileSize.
        tileMatrices[1].postRotate(90);
        tileMatrices[1].postScale(1, -1);
        tileMatrices[1].postTranslate(tileSize, tileSize);
        tileMatrices[2].postRotate(270);
        tileMatrices[2].postTranslate(tileSize, tileSize);

        tileMatrices[3].postScale(-1, 1);
        tileMatrices[3].postTranslate(2 * tileSize, 0);

        // Each later matrix copies the one four places earlier and moves it by one more period of
        // 2 * tileSize.
        for (int i = 4; i < tileCount; ++i) {
            tileMatrices[i].set(tileMatrices[i - 4]);
            tileMatrices[i].postTranslate(2 * tileSize, 0);
        }

        // tileSize is already rounded, so the cast loses nothing.
        tileBitmap = Presets.reallocBitmap(tileBitmap, width, (int) tileSize);
        tileCanvas = new Canvas(tileBitmap);
        return Math.round(tileSize);
    }
}
