package com.baidu.ocr.ui.camera.license;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.baidu.ocr.ui.R;

import java.io.File;

/**
 * Camera screen for licences and permits. The "contentType" extra picks the frame drawn over the
 * preview: driver, driving_front, driving_back, driving_third, road, anything else general. The
 * shutter writes the part inside the frame to the "outputFilePath" extra as JPEG and returns
 * RESULT_OK with the content type; back returns RESULT_CANCELED.
 */
public class CameraLicenseActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";

    private DriverLicenseCameraView cameraView;
    private File outputFile;
    private String contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_license);
        outputFile = new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
        contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);

        cameraView = (DriverLicenseCameraView) findViewById(R.id.camera_view);
        cameraView.setMaskType(getMaskType(contentType), this);
        // The frame is wider than high, so the screen is shown in landscape.
        cameraView.setOrientation(DriverLicenseCameraView.ORIENTATION_HORIZONTAL);
        findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePicture(outputFile, takePictureCallback);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    private int getMaskType(String contentType) {
        if ("driver".equals(contentType)) {
            return DriverLicenseMaskView.MASK_TYPE_DRIVER_LICENSE;
        } else if ("driving_front".equals(contentType)) {
            return DriverLicenseMaskView.MASK_TYPE_DRIVING_LICENSE_FRONT;
        } else if ("driving_back".equals(contentType)) {
            return DriverLicenseMaskView.MASK_TYPE_DRIVING_LICENSE_BACK;
        } else if ("driving_third".equals(contentType)) {
            return DriverLicenseMaskView.MASK_TYPE_DRIVING_LICENSE_THIRD;
        } else if ("road".equals(contentType)) {
            return DriverLicenseMaskView.MASK_TYPE_ROAD_LICENSE;
        }
        return DriverLicenseMaskView.MASK_TYPE_GENERAL;
    }

    /**
     * Called on a pool thread. The result is set only once the cropped image is in the file; if
     * it could not be written the screen stays for another try.
     */
    private DriverLicenseCameraView.OnTakePictureCallback takePictureCallback =
            new DriverLicenseCameraView.OnTakePictureCallback() {
                @Override
                public void onPictureTaken(Bitmap originBitmap) {
                }

                @Override
                public void onPictureCrop(final Bitmap cropBitmap) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cropBitmap == null) {
                                return;
                            }
                            Intent data = new Intent();
                            data.putExtra(KEY_CONTENT_TYPE, contentType);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                }
            };
}
