package com.solletor.user.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers.
 */
public class BitmapUtlis {

    /**
     * Longest side, in pixels, a saved picture is scaled down to (about).
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Saves a smaller JPEG copy of the picture in file to newPath and returns newPath. When the
     * picture cannot be read or the copy cannot be written, the original file's path is returned.
     */
    public static String saveBitmapToFile(File file, String newPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file.getAbsolutePath();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return newPath;
        } catch (IOException e) {
            e.printStackTrace();
            return file.getAbsolutePath();
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
