/*
 * Fills a canvas with a triangular kaleidoscope. setup derives a triangle height from the view
 * height and scale, builds one transform per triangle along a horizontal strip, and allocates a
 * bitmap for that strip. draw clips each triangle on the strip in turn and draws the source
 * through its matrix, then stamps the strip down the canvas with every second row flipped
 * vertically. setup must run before draw.
 */
package cz.velnelin.novotnj3.kaleidoo.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import cz.velnelin.novotnj3.kaleidoo.shading.Presets;

public class HexPattern extends BasePattern {
    private float tileWidth;
    private float tileSize;
    private Matrix[] tileMatrices;

    private Bitmap tileBitmap;
    private Canvas tileCanvas;
    private Path wedgePath = new Path();

    private int height;

    /**
     * tileWidth = 2 * tileSize / sqrt(3) is the side of an equilateral triangle whose height is
     * tileSize.
     */
    private static float sqrt3 = (float) Math.sqrt(3.0d);
    private static float invSqrt3 = 1f / sqrt3;

    /**
     * The triangle has its base on y = 0 and its apex at (tileWidth / 2, tileSize). The path and
     * the bitmap use the same matrix, so the same region of the source lands in every triangle.
     */
    private void drawWedge(Bitmap bitmap, Matrix matrix, Paint paint) {
        wedgePath.rewind();
        wedgePath.moveTo(0.0f, 0.0f);
        wedgePath.lineTo(tileWidth / 2.0f, tileSize);
        wedgePath.lineTo(tileWidth, 0.0f);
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

        // Upright strips go at y = 0, 2s, 4s and so on. With height 1000 and tileSize 250 they
        // cover 0 to 250 and 500 to 750.
        for (float y = 0; y < height; y += tileSize + tileSize) {
            canvas.drawBitmap(tileBitmap, 0, y, paint);
        }

        // After the flip, drawing at -y fills y - s to y mirrored. In the same example, y = 500
        // and 1000 fill 250 to 500 and 750 to 1000, and the bound height + tileSize lets the last
        // row be drawn.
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

        // With height 1400 and the default scale 7.0, tileSize is 200 and tileWidth is about
        // 230.9.
        tileSize = Math.round(height / scale);
        tileWidth = 2 * tileSize * invSqrt3;
        // number of needed tiles + 2 for safety margin
        int tileCount = Math.max(6, (int) (2 * width / tileWidth) + 2);
        tileMatrices = new Matrix[tileCount];
        for (int i = 0; i < tileCount; ++i) {
            if (tileMatrices[i] == null) {
                tileMatrices[i] = new Matrix();
            } else {
                tileMatrices[i].reset();
            }
        }
        // Matrix 0 stays identity. Matrices 1 to 5 rotate by 120 or 240 degrees, some also flip,
        // and move so the six triangles together cover a run of 3 tile widths.
        tileMatrices[1].postRotate(120);
        tileMatrices[1].postScale(1, -1);
        tileMatrices[1].postTranslate(1.5f * tileWidth, tileSize);

        tileMatrices[2].postRotate(240);
        tileMatrices[2].postTranslate(1.5f * tileWidth, tileSize);

        tileMatrices[3].postScale(1, -1);
        tileMatrices[3].postTranslate(1.5f * tileWidth, tileSize);

        tileMatrices[4].postRotate(120);
        tileMatrices[4].postTranslate(3 * tileWidth, 0);

        tileMatrices[5].postRotate(240);
        tileMatrices[5].postScale(1, -1);
        tileMatrices[5].postTranslate(3 * tileWidth, 0);

        // Shifts the first six left by half a tile width before they are copied, so every copy
        // carries the same shift.
        for (int i = 0; i < 6; ++i) {
            tileMatrices[i].postTranslate(-tileWidth / 2, 0);
        }

        // Each later matrix copies the one six places earlier, which is already shifted, and adds
        // another 3 tile widths: matrix 12 ends up 6 widths right of matrix 0.
        for (int i = 6; i < tileCount; ++i) {
            tileMatrices[i].set(tileMatrices[i - 6]);
            tileMatrices[i].postTranslate(3 * tileWidth, 0);
        }

        // The strip is as wide as the view and one triangle high, and it is drawn over on every
        // draw call.
        tileBitmap = Presets.reallocBitmap(tileBitmap, width, (int) tileSize);
        tileCanvas = new Canvas(tileBitmap);
        // The rounded tile width is returned; MirroredHexPattern sizes its square buffer from it.
        return Math.round(tileWidth);
    }
}
