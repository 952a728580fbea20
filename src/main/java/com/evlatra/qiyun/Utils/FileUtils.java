package com.evlatra.qiyun.Utils;

import android.util.Log;

import com.evlatra.qiyun.app.QiyunApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 文件处理
 */
public class FileUtils {

    /**
     * createFile results: 1 created, 2 already present, 3 any failure.
     */
    private static final int FILE_ALREADY_EXIST = 2;
    private static final int FILE_CREATED_SUCCESS = 1;

    /**
     * 创建文件
     * @return 1:成功 2: 已存在 3: 创建失败
     */
    public static int createFile(String filePath) {
        File file = new File(filePath);
        // An existing directory at this path also counts as already present.
        if (file.exists()) {
            LogUtils.logError(TAG, "The file [ " + filePath + " ] has already exists");
            return FILE_ALREADY_EXIST;
        }
        // A path ending in the separator names a directory, which this method never creates.
        if (filePath.endsWith(File.separator)) {
            LogUtils.logError(TAG, "The file [ " + filePath + " ] can not be a directory");
            return 3;
        }
        // Missing parent directories are created first, because createNewFile does not create
        // them.
        if (!file.getParentFile().exists()) {
            Log.d(TAG, "creating parent directory...");
            if (!file.getParentFile().mkdirs()) {
                LogUtils.logError(TAG, "created parent directory failed.");
                return 3;
            }
        }
        try {
            if (file.createNewFile()) {
                Log.i(TAG,"create file [ " + filePath + " ] success");
                return FILE_CREATED_SUCCESS;
            } else {
                // createNewFile returns false only when the file already exists, so it appeared
                // after the check above.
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
            LogUtils.logError(TAG, "deleteFiles: file does not exist:" + filePath);
        }
    }

    private static final String TAG = "FileUtils";

    /**
     * Creates the directory with its parents if it is missing, and returns its path.
     */
    public static String ensureFileExists(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.logError(TAG, "create directory [ " + dirPath + " ] failed");
        }
        return dirPath;
    }

    /**
     * The last path segment, e.g. "form.pdf" for "http://host/contract/form.pdf".
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * copy InputStream to OutputStream
     * @return success
     */
    public static boolean copyStream(FileInputStream inputStream, OutputStream outputStream) {
        try {
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // Both streams are closed after a complete copy, so callers must not use them
            // afterwards.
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

    public static String readRawResource(int id) {
        try {
            InputStream ins = QiyunApplication.getInstance().getResources().openRawResource(id);
            // Decodes with the platform default charset.
            InputStreamReader inputStreamReader = new InputStreamReader(ins);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null) {
                // Every line, the last included, ends in '\n', whatever line endings the resource
                // used.
                sb.append(line).append('\n');
            }
            ins.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable resource and an empty one both return "".
        return "";
    }
}
