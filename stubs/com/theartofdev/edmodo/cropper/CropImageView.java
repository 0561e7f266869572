// Replacement for the image-cropping library's crop view: only the option enums that callers
// pass to the crop request; the replacement crops without any view.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop options.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /**
     * How the cropped picture is sized. RESIZE_EXACT scales it to exactly the requested width and
     * height.
     */
    public enum RequestSizeOptions {
        /**
         * Only RESIZE_EXACT exists here; the library also has NONE, SAMPLING, RESIZE_INSIDE and
         * RESIZE_FIT.
         */
        RESIZE_EXACT
    }

    /**
     * When guidelines show over the crop window. The replacement has no crop window.
     */
    public enum Guidelines {
        ON
    }
}
