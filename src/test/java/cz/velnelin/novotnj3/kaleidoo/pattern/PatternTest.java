/*
 * Checks the Pattern classes under Robolectric from three sides: the value table each one exposes,
 * the tile size setup returns for a screen size and a chosen value, and that draw leaves no
 * transparent pixel at the screen's corners or centre.
 */
package cz.velnelin.novotnj3.kaleidoo.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    @Test
    public void valueTablesMapIndicesToZoomAndSegmentCounts() {
        Pattern hex = new HexPattern();
        assertEquals(900, hex.getCount());
        assertEquals(3, hex.getValueAt(0), 0);
        // The last of 900 entries is 3 + 899 × 0.02 = 20.98, which fits a table that steps by 0.02
        // from index 0.
        assertEquals(20.98f, hex.getValueAt(899), 0.0001);
        assertEquals(7, hex.getDefaultValue(), 0);

        Pattern wedges = new WedgePattern();
        assertEquals(12, wedges.getCount());
        assertEquals(8, wedges.getDefaultValue(), 0);
        // Indices below 0 and far past the 12 entries are expected to give 4 and 60 rather than
        // throw.
        assertEquals(4, wedges.getValueAt(-1), 0);
        assertEquals(60, wedges.getValueAt(99), 0);
    }

    @Test
    public void setupSizesTheTilesFromTheScreenAndZoom() {
        // Hex and mirrored hex are expected to size their tiles alike and square tiles smaller;
        // the wedge returns 960, half the 1920 height.
        assertEquals(316, new HexPattern().setup(1080, 1920, 7));
        assertEquals(316, new MirroredHexPattern().setup(1080, 1920, 7));
        assertEquals(274, new SquarePattern().setup(1080, 1920, 7));
        assertEquals(960, new WedgePattern().setup(1080, 1920, 8));
    }

    /**
     * Each wedge is clipped with Region.Op.REPLACE; together they cover the whole screen.
     */
    @Test
    public void everyPatternFillsTheScreen() {
        // A solid red source makes every drawn pixel opaque, while an untouched pixel keeps the
        // new bitmap's alpha of 0, which is what the check below detects.
        Bitmap source = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Pattern[] patterns = {new HexPattern(), new MirroredHexPattern(), new SquarePattern(), new WedgePattern()};
        // Paired by index with patterns; these are the same values the setup test uses.
        float[] scales = {7, 7, 7, 8};
        for (int i = 0; i < patterns.length; i++) {
            Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
            int size = patterns[i].setup(320, 470, scales[i]);
            // The tile is scaled to exactly the size setup returned before draw is called with it.
            Bitmap tile = Bitmap.createScaledBitmap(source, size, size, false);
            patterns[i].draw(new Canvas(screen), tile, new Paint());
            // The points sit one pixel in from each corner, plus the centre; the message names the
            // pattern index and the point so a failure says which one.
            for (int[] point : new int[][] {{1, 1}, {318, 1}, {160, 235}, {1, 468}, {318, 468}}) {
                assertNotEquals("pattern " + i + " at " + point[0] + "," + point[1], 0,
                        Color.alpha(screen.getPixel(point[0], point[1])));
            }
        }
    }
}
