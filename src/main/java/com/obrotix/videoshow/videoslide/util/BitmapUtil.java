package com.obrotix.videoshow.videoslide.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * compute the sample size for decoding a picture at about the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        final int picHeight = opts.outHeight;
        final int picWidth = opts.outWidth;
        int inSampleSize = 1;
        // Images already within the requested size keep a sample size of 1.
        if (picHeight > reqHeight || picWidth > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) picHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) picWidth / (float) reqWidth);
            // Choose the smaller ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        if (inSampleSize < 1) { // a ratio may round down to zero
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String picPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With bounds only, no pixels are loaded and only the out sizes are filled in.
        opts.inJustDecodeBounds = true;
        // read only the picture bounds first
        BitmapFactory.decodeFile(picPath, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        // Must be reset, or the second decode also returns no bitmap.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(picPath, opts);
    }
}
