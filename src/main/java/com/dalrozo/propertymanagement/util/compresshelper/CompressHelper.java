package com.dalrozo.propertymanagement.util.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes photos scaled down so that their longer side is at most 1280 pixels.
 */
public class CompressHelper {

    private static final int MAX_SIDE = 1280;
    private static final CompressHelper DEFAULT = new CompressHelper();

    public static CompressHelper getDefault(Context context) {
        return DEFAULT;
    }

    /**
     * The decoded, subsampled image, or null if the file is missing or not an image.
     */
    public Bitmap compressToBitmap(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while ((longer + sample - 1) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
