/*
 * Stand-in for the Baidu OCR UI module's CameraActivity (com.baidu.ocr.ui.camera), which no
 * registry serves. It takes a photo with the phone's camera, a device that is not here: this plain
 * stand-in "takes" a plain one-colour JPEG, writes it to the outputFilePath it is started with and
 * returns RESULT_OK with the contentType it was given, as the camera screen does after a shot.
 * The shot counts as taken by hand ("manual"), since there is no automatic scanning.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    private static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    private static final String KEY_CONTENT_TYPE = "contentType";
    private static final String KEY_SHOOTING_MODE = "shooting_mode";

    private static final int PICTURE_WIDTH = 800;
    private static final int PICTURE_HEIGHT = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        if (outputFilePath == null || !writePicture(new File(outputFilePath))) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
        result.putExtra(KEY_SHOOTING_MODE, "manual");
        setResult(RESULT_OK, result);
        finish();
    }

    private static boolean writePicture(File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            picture.recycle();
        }
    }
}
