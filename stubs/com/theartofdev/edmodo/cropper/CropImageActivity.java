// Replacement for the image-cropping library's crop screen: an activity with no UI that crops at
// once and returns the result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the largest centred region with the requested aspect ratio, scales it to exactly the
 * requested size and writes it as a PNG under the cache folder. Finishes at once with RESULT_OK
 * and the file's Uri as data, or with {@link CropImage#CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE} and the exception.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        try {
            data.setData(crop(getIntent()));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    private Uri crop(Intent request) throws IOException {
        Uri source = request.getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) {
            throw new IOException("No picture to crop");
        }
        int width = request.getIntExtra(CropImage.EXTRA_WIDTH, 0);
        int height = request.getIntExtra(CropImage.EXTRA_HEIGHT, 0);

        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // The picture is decoded at full size, unlike the library, which samples large
            // pictures down while decoding.
            picture = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IOException("Cannot decode " + source);
        }

        int[] size = cropSize(request, picture.getWidth(), picture.getHeight());
        Bitmap result = Bitmap.createBitmap(picture, (picture.getWidth() - size[0]) / 2,
                (picture.getHeight() - size[1]) / 2, size[0], size[1]);
        if (width > 0 && height > 0) {
            result = Bitmap.createScaledBitmap(result, width, height, true);
        }

        File file = File.createTempFile("cropped", ".png", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            // The output is always PNG, where the library's default is JPEG; PNG is lossless, so
            // the quality of 100 has no effect.
            if (!result.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Size {width, height} of the largest region of a width x height picture with the requested
     * aspect ratio; the whole picture when the ratio is not fixed.
     */
    private static int[] cropSize(Intent request, int width, int height) {
        int aspectX = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        if (!request.getBooleanExtra(CropImage.EXTRA_FIXED_ASPECT, false) || aspectX <= 0 || aspectY <= 0) {
            return new int[] {width, height};
        }
        if ((long) width * aspectY > (long) height * aspectX) {
            return new int[] {Math.max(1, (int) ((long) height * aspectX / aspectY)), height};
        }
        return new int[] {width, Math.max(1, (int) ((long) width * aspectY / aspectX))};
    }
}
