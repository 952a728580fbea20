/*
 * Stand-in for the Baidu OCR UI module's ImageUtil (com.baidu.ocr.ui.util), which no registry
 * serves, with the getFileSize the app also calls on it: picture helpers written from the callers.
 */
package com.baidu.ocr.ui.util;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * The power of two to scale the picture in options (outWidth x outHeight) down by, keeping
     * both sides at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The rotation, in degrees, that the JPEG's EXIF data asks for; 0 when it has none. */
    public static int getOrientation(byte[] jpeg) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The file's size in kilobytes, rounded up; 0 when there is no such file. */
    public static long getFileSize(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        return (file.length() + 1023) / 1024;
    }

    public static long getFileSize(String filePath) {
        return filePath == null ? 0 : getFileSize(new File(filePath));
    }
}
