/*
 * Checks KaleidoConfig's own rules without starting the app: rotation and offset wrapping, that
 * randomize stays inside its tables and resets colours, and that every preset points at entries
 * that exist.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.velnelin.novotnj3.kaleidoo.Levels;
import cz.velnelin.novotnj3.kaleidoo.pattern.Pattern;
import cz.velnelin.novotnj3.kaleidoo.shading.Presets;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaleidoConfigTest {

    @Test
    public void rotationWrapsIntoWholeTurnsAndOffsetWrapsOnce() {
        KaleidoConfig config = Levels.LEVELS[0].copy();
        // -30 wraps to 330, and 725 loses two whole turns to become 5.
        config.setRotation(-30);
        assertEquals(330, config.getRotation(), 0);
        config.setRotation(725);
        assertEquals(5, config.getRotation(), 0);
        config.setRotation(300);
        // rotate takes a fraction of a turn: 0.25 is 90 degrees, and 300 + 90 = 390 wraps to 30.
        config.rotate(0.25f);
        assertEquals(30, config.getRotation(), 0.001);

        // -0.25 wraps to 0.75; adding 0.5 gives 1.25, which wraps to 0.25.
        config.setOffset(-0.25f);
        assertEquals(0.75f, config.getOffset(), 0);
        config.shiftOffset(0.5f);
        assertEquals(0.25f, config.getOffset(), 0);
        // Exactly 1 is kept, not wrapped to 0.
        config.setOffset(1);
        assertEquals(1, config.getOffset(), 0);
    }

    @Test
    public void randomizeKeepsEveryValueInItsTable() {
        KaleidoConfig config = Levels.LEVELS[0].copy();
        // Fixed seeds make the 200 runs repeatable; the colours are made non-neutral before each
        // run so every run checks their reset.
        for (int seed = 0; seed < 200; seed++) {
            config.setSaturation(2);
            config.setBrightness(0.5f);
            config.randomize(new Random(seed));
            Pattern pattern = Levels.PATTERNS[config.getShape()];
            assertTrue(config.getZoomIndex() < pattern.getCount());
            assertEquals(pattern.getValueAt(config.getZoomIndex()), config.getZoom(), 0);
            assertTrue(config.getPictureIndex() < Presets.imageResources.length);
            assertTrue(config.getColorMapIndex() < Presets.gradients.length);
            assertTrue(config.getRotation() >= 0 && config.getRotation() < 360);
            assertTrue(config.getOffset() >= 0 && config.getOffset() < 1);
            assertEquals(1, config.getSaturation(), 0);
            assertEquals(0, config.getBrightness(), 0);
        }
    }

    @Test
    public void everyPresetNamesAPatternValuePictureAndGradientThatExist() {
        for (KaleidoConfig level : Levels.LEVELS) {
            Pattern pattern = Levels.PATTERNS[level.getShape()];
            // The small tolerance allows for float rounding between the stored zoom and the
            // pattern's value.
            assertEquals(pattern.getValueAt(level.getZoomIndex()), level.getZoom(), 0.0001);
            assertTrue(level.getPictureIndex() < Presets.imageResources.length);
            assertTrue(level.getColorMapIndex() < Presets.gradients.length);
        }
        // Every picture needs its own flip flag, so the two tables must have the same length.
        assertEquals(Presets.imageResources.length, Presets.flipFlags.length);
    }
}
