package com.miritix.kira.kiralibrary.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtil {
    /**
     * Decodes the file, keeping one pixel in inSampleSize along each side; null when it cannot be
     * decoded.
     */
    public static Bitmap getBitmap(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
