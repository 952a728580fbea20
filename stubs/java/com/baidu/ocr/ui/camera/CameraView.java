/*
 * Stand-in for the Baidu OCR UI module's CameraView (com.baidu.ocr.ui.camera), which no registry
 * serves. The app uses only its Orientation annotation: the display rotations, in degrees.
 */
package com.baidu.ocr.ui.camera;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraView {

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_HORIZONTAL = 90;
    public static final int ORIENTATION_INVERT = 270;

    @IntDef({ORIENTATION_PORTRAIT, ORIENTATION_HORIZONTAL, ORIENTATION_INVERT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    private CameraView() {
    }
}
