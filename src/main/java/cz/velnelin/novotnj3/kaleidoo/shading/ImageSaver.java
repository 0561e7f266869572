/*
 * Writes bitmaps to files, either for sharing or for the device's shared storage. saveToCache
 * compresses a JPEG into the app cache and returns a content URI for it. saveBitmap checks
 * external storage and write permission, picks a unique file name in a folder on shared storage,
 * writes JPEG or PNG, and registers the file with the media store. Failures are reported through
 * the activity's toasts, and user-visible texts come from string resources.
 */
package cz.velnelin.novotnj3.kaleidoo.shading;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cz.velnelin.novotnj3.kaleidoo.MainActivity2;
import cz.velnelin.novotnj3.kaleidoo.demo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

  public static enum ImageFormat{
    JPEG(0),
    PNG(1);

    private final int code;
    ImageFormat(final int code) {
      this.code = code;
    }
  }

  private MainActivity2 activity;


  public ImageSaver(MainActivity2 activity) {
    this.activity = activity;
  }

  /**
   * When the permission is missing, this starts the system request and returns false at once. The
   * current save is dropped, so the user has to save again after granting.
   */
  private boolean hasWritePermission() {
      if (ContextCompat.checkSelfPermission(activity,
              Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
              PackageManager.PERMISSION_GRANTED) {
          requestWritePermission();
          return false;
      }

    return true;
  }

    private void requestWritePermission() {
        // 1234 is the request code handed back to the activity's permission result callback.
        ActivityCompat.requestPermissions(activity,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1234);
    }

    public static Uri saveToCache(Context context, Bitmap image) {
        Uri photoURI = null;
        File file = null;
        try {
            File directory = new File(context.getCacheDir(), "images");
            directory.mkdirs();
            // The name is fixed, so each call overwrites the previously cached image.
            file = new File(directory + "/" + "kaleidoo" + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

            // getUriForFile needs this authority to match a FileProvider declared for the app,
            // with the cache images folder among its paths. Otherwise it throws
            // IllegalArgumentException rather than IOException.
            photoURI = FileProvider.getUriForFile(context, "cz.velnelin.example.kaleidoo", file);

            return photoURI;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so the result is null in that case.
        return photoURI;
    }

  public void saveBitmap(final Bitmap bitmap, final ImageFormat imageFormat) {

    if (!isExternalStorageMounted()) {
      activity.showToast(activity.getString(R.string.external_storage_not_available));
      return;
    }

      if (!hasWritePermission()){
          return;
      }

      String extension = "";
    if (imageFormat == ImageFormat.JPEG) {
      extension = activity.getString(R.string.extension_JPG);
    } else if (imageFormat == ImageFormat.PNG) {
      extension = activity.getString(R.string.extension_PNG);
    }

    // createImageFile returns null when no name could be made. The stream constructor then throws
    // NullPointerException, which the catch below turns into the cannot-output toast.
    final File file = createImageFile(extension);
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file);

      // JPEG uses quality 90. PNG is lossless and ignores the quality value, though 100 is passed.
      if (imageFormat == ImageFormat.JPEG)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
      else if (imageFormat == ImageFormat.PNG)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

    } catch (Exception e) {
      activity.showToast(activity.getString(R.string.message_cannot_output_file));
      e.printStackTrace();
      // Returning here still runs the finally block, so an opened stream is closed before leaving,
      // and no media record is made.
      return;
    } finally {
      try {
        if (out != null) {
          out.flush();
          out.close();
        }
      } catch (IOException e) {
        activity.showToast(activity.getString(R.string.message_cannot_close_file));
        e.printStackTrace();
      }
    }

    // The media store row points at the written file through its absolute path in the DATA column,
    // with the current time as the date taken.
    ContentValues values = new ContentValues();
    values.put(Images.ImageColumns.TITLE, activity.getString(R.string.title));
    values.put(Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
    String dataString = "";
    try {
      dataString = file.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    values.put(MediaColumns.DATA, dataString);

    activity.getContentResolver()
        .insert(Images.Media.EXTERNAL_CONTENT_URI, values);

    String message = activity.getString(R.string.message_file_saved_successfully);
    activity.showToast(message);
  }

  private File createTempImageFile(String prefix, String suffix) {
    String path = Environment.getExternalStorageDirectory().toString();
    File file = new File(path + "/" + activity.getString(R.string.folder));
    // mkdirs also returns false when the folder already exists, so this is only logged and not
    // treated as an error.
    if (!file.mkdirs()) {
      Log.i("getNewFile", "mkdirs returned false");
    }
    File image = null;
    try {
      // createTempFile inserts a generated number between the prefix and the suffix, and it needs
      // a prefix of at least three characters.
      image = File.createTempFile(prefix, suffix, file);
    } catch (Exception e) {
      activity.showToast(activity.getString(R.string.message_cannot_create_file));
      e.printStackTrace();
    }
    // Only the unique name is needed, the file itself is written later
    if (image != null && image.exists()) {
      if (!image.delete()) {
        Log.i("getNewFile", "delete returned false");
      }
    }
    // Null if the temporary file could not be created. Otherwise it is a path whose file was just
    // deleted, leaving a free name.
    return image;
  }

  private File createImageFile(String extension) {
    String filePrefix = activity.getString(R.string.file_prefix);
    return createTempImageFile(filePrefix, extension);
  }

  private boolean isExternalStorageMounted() {
    String state = Environment.getExternalStorageState();
    return Environment.MEDIA_MOUNTED.equals(state);
  }
}
