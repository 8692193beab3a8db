/*
 * Decodes image files downsampled toward a target size, first reading only the dimensions and then
 * decoding with a sample factor chosen from them.
 */
package com.nordelor.filetransfer.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DiskBitmapLoadHelper {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that is thin in either direction stays full size unless its other side is
        // large. A 100x2000 strip then targets 600x450 and gets max(round(0.17), round(4.44)) = 4.
        if (width < 200 || height < 150) {//too small
            if (width > 600 || height > 450) {
                reqWidth = 600;
                reqHeight = 450;
            } else {
                return inSampleSize;
            }
        }

        if (height > reqHeight || width > reqWidth) {

            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the larger rounded ratio, so 4000x3000 against 400x300 gives 10.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

        }

        return inSampleSize;

    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file cannot be decoded the bounds stay -1, the factor comes out as 1, and the
        // second decode returns null.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath) {
        return decodeSampledBitmapFromFile(filePath, 400, 300);
    }
}
