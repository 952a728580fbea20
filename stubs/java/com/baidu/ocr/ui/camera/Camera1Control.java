/*
 * Stand-in for the Baidu OCR UI module's Camera1Control (com.baidu.ocr.ui.camera), which no
 * registry serves. It drives the phone's camera, a device that is not here: this plain stand-in
 * shows a plain dark view as the preview and, while started, answers takePicture with a plain
 * one-colour JPEG of the preview's size.
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class Camera1Control implements ICameraControl {

    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    private final View displayView;
    private boolean started;

    public Camera1Control(Context context) {
        displayView = new View(context);
        displayView.setBackgroundColor(Color.DKGRAY);
    }

    /** The one-colour picture looks the same either way up, so the rotation changes nothing. */
    @Override
    public void setDisplayOrientation(@CameraView.Orientation int displayOrientation) {
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void takePicture(OnTakePictureCallback callback) {
        if (!started) {
            return;
        }
        Rect frame = getPreviewFrame();
        Bitmap picture = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        picture.recycle();
        callback.onPictureTaken(jpeg.toByteArray());
    }

    @Override
    public View getDisplayView() {
        return displayView;
    }

    /** The preview fills the display view; before it is laid out, a 640 x 480 frame. */
    @Override
    public Rect getPreviewFrame() {
        if (displayView.getWidth() > 0 && displayView.getHeight() > 0) {
            return new Rect(0, 0, displayView.getWidth(), displayView.getHeight());
        }
        return new Rect(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
}
