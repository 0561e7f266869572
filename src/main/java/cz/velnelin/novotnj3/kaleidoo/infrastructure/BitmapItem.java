/*
 * Holds a bitmap together with an int index; ImageListAdapter reads only the bitmap when filling
 * each row.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.graphics.Bitmap;

class BitmapItem {
    private Bitmap bitmap;

    private int index;

    BitmapItem(Bitmap bitmap, int index) {
        this.bitmap = bitmap;
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
