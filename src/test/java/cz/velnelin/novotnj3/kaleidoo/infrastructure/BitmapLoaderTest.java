/*
 * Loads every bundled picture through BitmapLoader and checks that each comes back 512 by 512 and
 * mutable, whatever its stored size.
 */
package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cz.velnelin.novotnj3.kaleidoo.shading.Presets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    public void everyPictureLoadsMutableAtTheWorkingSize() {
        for (int resource : Presets.imageResources) {
            Bitmap picture = BitmapLoader.load(RuntimeEnvironment.getApplication().getResources(), resource);
            assertEquals(512, picture.getWidth());
            assertEquals(512, picture.getHeight());
            assertTrue(picture.isMutable());
        }
    }
}
