/*
 * Groups file helpers: creating and deleting files and directories, copying streams, reading a raw
 * resource as text, and handling images. Fixed image files live in the app's files directory under
 * constant names, so every call for one name returns the same path. A picked picture becomes a
 * file path by asking the media store for its path and, when none comes back, by copying the
 * content into the cache under a timestamped name. processBitmap and getCompressedUri share the
 * static compressedFile, so the Uri getCompressedUri returns depends on the last successful
 * processBitmap.
 */
package com.evlatra.qiyun.Utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.app.QiyunApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 文件处理
 */
public class FileUtils {

    /**
     * Return codes of createFile; failure is returned as the literal 3.
     */
    private static final int FILE_ALREADY_EXIST = 2;
    private static final int FILE_CREATED_SUCCESS = 1;

    /**
     * 创建文件
     * @return 1:成功 2: 已存在 3: 创建失败
     */
    public static int createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            LogUtils.logError(TAG, "The file [ " + filePath + " ] has already exists");
            return FILE_ALREADY_EXIST;
        }
        // A path ending in the separator, e.g. "a/b/", names a directory and is refused before
        // anything is created.
        if (filePath.endsWith(File.separator)) {
            LogUtils.logError(TAG, "The file [ " + filePath + " ] can not be a directory");
            return 3;
        }
        // filePath must have a parent directory; for a bare name such as "x.txt" getParentFile
        // returns null.
        if (!file.getParentFile().exists()) {
            Log.d(TAG, "creating parent directory...");
            if (!file.getParentFile().mkdirs()) {
                LogUtils.logError(TAG, "created parent directory failed.");
                return 3;
            }
        }
        try {
            // createNewFile returns false when the file appeared after the exists check, and that
            // case returns 3, not 2.
            if (file.createNewFile()) {
                Log.i(TAG,"create file [ " + filePath + " ] success");
                return FILE_CREATED_SUCCESS;
            } else {
                return 3;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logError(TAG, "create file [ " + filePath + " ] failed");
            return 3;
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if(file.exists()) {
            file.delete();
        } else {
            // Only a missing file is logged; the boolean result of delete is not checked.
            LogUtils.logError(TAG, "deleteFiles: file does not exist:" + filePath);
        }
    }

    private static final String TAG = "FileUtils";

    /**
     * Creates the directory with its parents if it is missing, and returns its path.
     */
    public static String ensureFileExists(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs is tried only when the directory is missing. On failure the path is still
        // returned, so the return value does not prove the directory exists.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.logError(TAG, "create directory [ " + dirPath + " ] failed");
        }
        return dirPath;
    }

    /**
     * The last path segment, e.g. "form.pdf" for "http://host/contract/form.pdf".
     */
    public static String getFileName(String url) {
        // With no '/' lastIndexOf gives -1, so the whole string is returned; a trailing '/' gives
        // an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * copy InputStream to OutputStream
     * @return success
     */
    public static boolean copyStream(FileInputStream inputStream, OutputStream outputStream) {
        try {
            int bytesRead;
            byte[] buffer = new byte[1024];

            // read returns -1 at the end of the stream, and only the bytesRead bytes of each 1 KB
            // chunk are written.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // Both streams are closed on success and on failure, so the caller must not use either
            // of them afterwards.
            inputStream.close();
            outputStream.close();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }

        return false;
    }

    /**
     * Reads through the application instance rather than a passed context, decoding with the
     * default charset.
     */
    public static String readRawResource(int id) {
        try {
            InputStream ins = QiyunApplication.getInstance().getResources().openRawResource(id);
            InputStreamReader inputStreamReader = new InputStreamReader(ins);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null) {
                // Lines come back without their terminators and each gets '\n', so "\r\n" text
                // ends up with '\n' and a resource without a final newline gains one.
                sb.append(line).append('\n');
            }
            ins.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException yields "", the same as an empty resource.
        return "";
    }

    /*
     * Image files: the fixed files the camera screens write and the callers read back, content Uris
     * to file paths, bitmaps and the bank and frame images.
     */

    /**
     * The last bitmap that processBitmap saved.
     */
    private static File compressedFile;

    private static File getFile(Context context, String name) {
        // Every fixed image file sits in context.getFilesDir(), the app's private storage, so
        // writing to it needs no storage permission.
        return new File(context.getFilesDir(), name);
    }

    public static File getLicenseFrontFile(Context context) {
        return getFile(context, "license_front.jpg");
    }

    public static File getLicenseBackFile(Context context) {
        return getFile(context, "license_back.jpg");
    }

    public static File getIdCardFrontFile(Context context) {
        return getFile(context, "idcard_front.jpg");
    }

    public static File getIdCardBackFile(Context context) {
        return getFile(context, "idcard_back.jpg");
    }

    public static File getDriverLicenseFile(Context context) {
        return getFile(context, "driver_license.jpg");
    }

    public static File getDrivingFrontFile(Context context) {
        return getFile(context, "driving_front.jpg");
    }

    public static File getDrivingBackFile(Context context) {
        return getFile(context, "driving_back.jpg");
    }

    public static File getDrivingThirdFile(Context context) {
        return getFile(context, "driving_third.jpg");
    }

    public static File getRoadPermitFrontFile(Context context) {
        return getFile(context, "road_permit_front.jpg");
    }

    public static File getRoadPermitBackFile(Context context) {
        return getFile(context, "road_permit_back.jpg");
    }

    public static File getTempImageFile(Context context) {
        return getFile(context, "temp_image.jpg");
    }

    public static File getImageFile(Context context) {
        return getFile(context, "image.jpg");
    }

    /**
     * The bank card and licence photo of the add screens.
     */
    public static File getSaveFile(Context context) {
        // Like the other getters, this returns the same file on every call, so the two add screens
        // use one shared path.
        return getFile(context, "save.jpg");
    }

    public static File getCameraImageFile(Context context) {
        return getFile(context, "camera_image.jpg");
    }

    public static File getTruckCodePhotoFile(Context context) {
        return getFile(context, "truck_code_photo.jpg");
    }

    public static File getOutputFile(Context context) {
        return getFile(context, "output.jpg");
    }

    /**
     * The file path of a file:// or content:// Uri. Content without a path in the media store
     * (e.g. from a file provider) is copied to the cache first.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Null in gives null out.
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            // The DATA column holds the file path of images the media store indexes. Providers
            // that lack it may return no row or a null value, or may throw, and each of these
            // cases falls through to the cache copy.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.logError("FileUtils", "no media path for " + uri);
        } finally {
            // The cursor is closed in finally, including after the early return of the path.
            if (cursor != null) cursor.close();
        }
        // A new copy is made on every call, so repeated calls for one Uri leave several picked_
        // files in the cache.
        File copy = copyToCache(context, uri);
        return copy == null ? null : copy.getAbsolutePath();
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        // Same result as getPathFromUri, as are the other one-line aliases that follow.
        return getPathFromUri(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getPhotoPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getImagePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getUploadPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String fromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /**
     * A file:// Uri of the same picture.
     */
    public static Uri getFileUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        // When no path can be found, the original Uri is returned unchanged.
        return path == null ? uri : Uri.fromFile(new File(path));
    }

    /**
     * A copy of the picked picture in the cache, which the caller deletes when done with it.
     */
    public static Uri resolveImageUri(Context context, Uri uri) {
        File copy = copyToCache(context, uri);
        return copy == null ? uri : Uri.fromFile(copy);
    }

    /**
     * The picture that processBitmap saved last, or the picture itself when none was saved.
     */
    public static Uri getCompressedUri(Context context, Uri uri) {
        // compressedFile is static and is never reset here, so once processBitmap has succeeded,
        // every later call returns that file whatever uri is passed.
        return compressedFile == null ? getFileUri(context, uri) : Uri.fromFile(compressedFile);
    }

    /**
     * Saves a compressed JPEG copy of the bitmap, so it can be shown after the bitmap is
     * recycled.
     */
    public static void processBitmap(Bitmap bitmap) {
        // The name is timestamped in milliseconds, so two calls within the same millisecond write
        // to one file.
        File file = new File(QiyunApplication.getInstance().getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // Set after compress whatever its boolean result; an IOException from opening the file
            // leaves the previous value in place.
            compressedFile = file;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File copyToCache(Context context, Uri uri) {
        // Same timestamp naming as processBitmap, in the cache directory of the given context.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Returned only after the whole stream has been copied. Any exception returns null and
            // leaves the partly written file in the cache.
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JPEG bytes of the bitmap in Base64, for the upload payloads.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the full JPEG, and NO_WRAP gives a single line of Base64 about 4/3 the
        // size of those bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String toBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap);
    }

    /**
     * The rotation the EXIF data asks for: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            // Mirrored or transposed orientations fall into default and give 0, as does a missing
            // tag.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A path that cannot be read also gives 0.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the rotated pixels, and 90 or 270 swaps width and height. For degree
        // 0 createBitmap may hand back the same object, so do not recycle the input in that case.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bank's logo, mipmap "bank_" + the bank id (lower case, other characters as "_"), or the
     * default card icon.
     */
    public static int getBankIcon(Context context, String bankId) {
        // Example: "AB-1" becomes "bank_ab_1". A null id, or a name with no matching mipmap, gives
        // 0 and so the default icon.
        int id = bankId == null ? 0 : getResId(context, "bank_" + bankId.toLowerCase().replaceAll("[^a-z0-9]", "_"), "mipmap");
        return id == 0 ? R.mipmap.icon_bank_card_default : id;
    }

    public static int getBankIconRes(Context context, String bankId) {
        return getBankIcon(context, bankId);
    }

    public static int getBankIconResource(Context context, String bankId) {
        return getBankIcon(context, bankId);
    }

    /**
     * Frame "0".."25" of the pull-to-refresh animation: drawable refresh_header_0 and so on.
     */
    public static int getDrawableId(Context context, String name) {
        // Returns 0 when no drawable has that name.
        return getResId(context, "refresh_header_" + name, "drawable");
    }

    /**
     * Page "0", "1", ... of the intro: drawable splash_0 and so on.
     */
    public static int getImageResId(Context context, String name) {
        // Returns 0 when there is no page drawable of that name.
        return getResId(context, "splash_" + name, "drawable");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier resolves the name at run time in this package, so a renamed or removed
        // resource gives 0 rather than a build error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
