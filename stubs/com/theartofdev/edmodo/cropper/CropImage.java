// Replacement for the image-cropping library's entry point: builds the crop request, starts
// CropImageActivity for result 203 and reads its result back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts a crop and reads its result. The crop has no screen: CropImageActivity crops the largest
 * centred region with the requested aspect ratio and scales it to the requested size.
 */
public final class CropImage {

    /** Request code the crop is started with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** Result code of a failed crop; the error is in the result. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    // Extras of the request (source Uri and options) and of a failed result (the exception).
    // A successful result carries the cropped file's Uri as the intent data.
    static final String EXTRA_SOURCE = "cropper.source";
    static final String EXTRA_FIXED_ASPECT = "cropper.fixed_aspect";
    static final String EXTRA_ASPECT_X = "cropper.aspect_x";
    static final String EXTRA_ASPECT_Y = "cropper.aspect_y";
    static final String EXTRA_WIDTH = "cropper.width";
    static final String EXTRA_HEIGHT = "cropper.height";
    static final String EXTRA_ERROR = "cropper.error";

    private CropImage() {
    }

    /**
     * Starts building a crop of the picture at the given Uri.
     */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /**
     * Reads the result of the crop activity, or null when there is no data (e.g. cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // Only the Uri and the error come back; the library's result also carries the original
        // Uri, the crop rectangle, the rotation and the sample size.
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    /**
     * Crop request. Options not set keep the whole picture at its own size.
     */
    public static final class ActivityBuilder {

        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /**
         * A flag of the library's crop screen; there is no screen here, so it is ignored.
         */
        public ActivityBuilder c(boolean value) {
            return this;
        }

        /**
         * Whether the crop keeps the aspect ratio set by {@link #setAspectRatio(int, int)}.
         */
        public ActivityBuilder setFixAspectRatio(boolean fixedAspectRatio) {
            intent.putExtra(EXTRA_FIXED_ASPECT, fixedAspectRatio);
            return this;
        }

        /**
         * Aspect ratio of the crop, width to height.
         */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        /**
         * A flag of the library's crop screen; there is no screen here, so it is ignored.
         */
        public ActivityBuilder a(boolean value) {
            return this;
        }

        /**
         * Size of the result. The only option, RESIZE_EXACT, scales to exactly width x height.
         */
        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            // The options argument is not stored, so every size is applied as RESIZE_EXACT; the
            // library also honours its other resize options.
            intent.putExtra(EXTRA_WIDTH, width);
            intent.putExtra(EXTRA_HEIGHT, height);
            return this;
        }

        /**
         * Guidelines of the crop window; there is no window here, so it is ignored.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * Starts CropImageActivity for result {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE}.
         */
        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Result of a crop: the cropped picture's Uri, or the error of a failed crop.
     */
    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * Uri of the cropped picture, null on failure.
         */
        public Uri getUri() {
            return uri;
        }

        /**
         * Error of a failed crop, null on success.
         */
        public Exception getError() {
            return error;
        }
    }
}
