/*
 * Drives ImageSaver.saveBitmap and the activity's permission callback through Robolectric shadows.
 * ShadowEnvironment switches the storage state, the shadow application grants the permission, and
 * outcomes are read from the latest toast, the last permission request, the content resolver's
 * insert statements and ShadowProcess. Each test calls start() before it touches activity. Request
 * code 1234 links the request made by saveBitmap to the results fed back into
 * onRequestPermissionsResult.
 */
package cz.velnelin.novotnj3.kaleidoo.shading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;

import cz.velnelin.novotnj3.kaleidoo.AppTestBase;
import cz.velnelin.novotnj3.kaleidoo.demo.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The storage and permission branches of saving.
 */
public class ImageSaverTest extends AppTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void saveNeedsMountedStorageAndThePermissionAndReportsAFileItCannotWrite() throws Exception {
        start();
        ImageSaver saver = new ImageSaver(activity);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

        // Read-only storage counts as unavailable, so the save stops with a toast before asking
        // for any permission; the null last request shows this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        saver.saveBitmap(bitmap, ImageSaver.ImageFormat.JPEG);
        assertEquals(activity.getString(R.string.external_storage_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With writable storage but no grant yet, the save asks for WRITE_EXTERNAL_STORAGE with
        // code 1234 and registers nothing in the media store.
        saver.saveBitmap(bitmap, ImageSaver.ImageFormat.JPEG);
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        // A file in the folder's place leaves nowhere to write: the failure is told, nothing is registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // createNewFile puts a plain file at the path where the output folder belongs.
        new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder)).createNewFile();
        // The grant above must come first, or this call would stop at the permission request again
        // instead of reaching the write.
        saver.saveBitmap(bitmap, ImageSaver.ImageFormat.JPEG);
        assertEquals(activity.getString(R.string.message_cannot_output_file), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void refusedPermissionExplainsWhileAskingAgainIsAllowedAndGrantedRestarts() {
        start();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // While a rationale may be shown, a denial gives the rationale toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.onRequestPermissionsResult(1234, new String[] {WRITE}, denied);
        assertEquals(activity.getString(R.string.external_storage_permission_rationale), ShadowToast.getTextOfLatestToast());

        // Once the rationale flag is false, the same denial gives the permission-denied message
        // instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        activity.onRequestPermissionsResult(1234, new String[] {WRITE}, denied);
        assertEquals(activity.getString(R.string.external_storage_permission_denied), ShadowToast.getTextOfLatestToast());

        // A grant is expected to kill the process; ShadowProcess only records the kill, so the
        // test keeps running and can check it.
        activity.onRequestPermissionsResult(1234, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
