/*
 * Host setting, not app code: a Robolectric shadow, registered in robolectric.properties, of
 * MediaStore.Images.Media that implements nothing. It takes the place of Robolectric's own shadow,
 * whose getBitmap returns a blank bitmap for any Uri, so the framework's getBitmap opens the Uri
 * and decodes it as a device does.
 */
package renderscript;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {
}
