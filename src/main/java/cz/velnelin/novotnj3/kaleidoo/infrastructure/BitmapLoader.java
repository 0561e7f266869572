package cz.velnelin.novotnj3.kaleidoo.infrastructure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

/**
 * This class implements static methods for loading bitmaps that have right dimensions and are properly scaled to
 * match displays DPI. Loaded bitmaps are effectively copies of source resources that may be modified.
 */
public class BitmapLoader {
    /**
     * Last decoded bitmap, kept so the next decode can reuse its memory. The soft reference lets
     * the collector reclaim it under memory pressure.
     */
    private static SoftReference<Bitmap> cachedBitmap;

    /**
     * Loads a bitmap from given resource ID. Loaded bitmap is effectively a copy of the source resource.
     *
     * @param res Resources object
     * @param resID identifier of source resource to load
     * @return loaded bitmap
     */
    public static Bitmap load(Resources res, int resID) {
        return decodeSampled(res, resID, 512, 512);
    }

    /**
     * Calculates optimal sample size of bitmap
     * @param options BitmapFactory.Options
     * @param reqW requested width
     * @param reqH requested height
     * @return sample size
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        final int h = options.outHeight, w = options.outWidth;

        int sample = 1;
        if (h > reqH || w > reqW) {
            final int hh = h / 2, hw = w / 2;
            // Sampling doubles while both halved dimensions still exceed the request, so the
            // result stays at least the requested size. For example, 2048x2048 gives sample 2,
            // which decodes to 1024x1024.
            while (hh / sample > reqH && hw / sample > reqW) {
                sample *= 2;
            }
        }

        return sample;
    }

    /**
     * Decodes a sampled bitmap. Sample size may be 1, which causes to decode the entire bitmap.
     *
     * @param res  Resources object
     * @param resID identifier of source resource to load
     * @param reqW requested width
     * @param reqH requested height
     * @return decoded bitmap
     */
    private static Bitmap decodeSampled(final Resources res, final int resID, final int reqW, final int reqH) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resID, options);

        options.inSampleSize = calculateSampleSize(options, reqW, reqH);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 32-bit
        options.inJustDecodeBounds = false;
        options.inMutable = true;

        // decode as if the source had 217 dpi and the target 320 dpi, which scales the bitmap up
        options.inDensity = 217;
        options.inTargetDensity = 320;
        options.inScaled = true;

        // Decoding into the cached bitmap overwrites its pixels. A bitmap returned earlier must
        // not be used after the next load.
        if (cachedBitmap != null && cachedBitmap.get() != null) {
            options.inBitmap = cachedBitmap.get();
        }
        Bitmap bmp;


        try {
            bmp = BitmapFactory.decodeResource(res, resID, options);
            cachedBitmap = new SoftReference<>(bmp);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            options.inBitmap = null;
            bmp = BitmapFactory.decodeResource(res, resID, options);
            cachedBitmap = new SoftReference<>(bmp);
        }

        return bmp;
    }

}
