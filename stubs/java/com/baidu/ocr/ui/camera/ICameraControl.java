/*
 * Stand-in for the Baidu OCR UI module's ICameraControl (com.baidu.ocr.ui.camera), which no
 * registry serves: the camera as the app's DriverLicenseCameraView drives it.
 */
package com.baidu.ocr.ui.camera;

import android.graphics.Rect;
import android.view.View;

public interface ICameraControl {

    interface OnTakePictureCallback {
        /** data is the picture as JPEG bytes. */
        void onPictureTaken(byte[] data);
    }

    /** The rotation of the display, in degrees (one of CameraView's orientations). */
    void setDisplayOrientation(@CameraView.Orientation int displayOrientation);

    void start();

    void stop();

    void takePicture(OnTakePictureCallback callback);

    /** The view showing the camera's preview. */
    View getDisplayView();

    /** Where the preview lies in the display view, in its pixels. */
    Rect getPreviewFrame();
}
