/*
 * Contract for kaleidoscope patterns: setup sizes a pattern for an area and scale before draw
 * renders a source bitmap. The other methods describe the selectable scale values.
 */
package cz.velnelin.novotnj3.kaleidoo.pattern;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public interface Pattern {
    int setup(int width, int height, float scale);
    void draw(Canvas c, Bitmap b, Paint p);
    float getValueAt(int index);
    int getCount();
    int getDefaultIndex();
    float getDefaultValue();
}
