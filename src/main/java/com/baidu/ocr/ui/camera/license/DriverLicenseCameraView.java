/*
 * Stacks a camera preview, a DriverLicenseMaskView showing the framing window, and a hint text bar
 * under that window, then turns a captured JPEG into two bitmaps. takePicture stores the target
 * file and listener on one shared callback object and asks the camera control for a picture. When
 * the JPEG bytes arrive, a CameraThreadPool worker runs preCrop to get the part that was visible
 * in the preview, then crop to get the part inside the mask window, which is also written to the
 * file. Both crops convert view coordinates into image pixels using the camera's preview frame and
 * the mask's frame rect, so the view must be laid out before a picture is taken.
 */
package com.baidu.ocr.ui.camera.license;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.idcardquality.IDcardQualityProcess;
import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.camera.Camera1Control;
import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.baidu.ocr.ui.camera.CameraView;
import com.baidu.ocr.ui.camera.ICameraControl;
import com.baidu.ocr.ui.util.DimensionUtil;
import com.baidu.ocr.ui.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机视图
 */
public class DriverLicenseCameraView extends FrameLayout {
    private final int SCAN_SUCCESS = 0;

    /**
     * Rotation values in degrees; the Orientation annotation below admits only PORTRAIT and
     * HORIZONTAL.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_HORIZONTAL = 90;
    public static final int ORIENTATION_INVERT = 270; // 反向

    /**
     * Status codes for the native quality step; the three failure codes are also cases in
     * getScanMessage, which maps them to hint text.
     */
    public static final int NATIVE_AUTH_INIT_SUCCESS = 0;
    public static final int NATIVE_SOLOAD_FAIL = 10;
    public static final int NATIVE_AUTH_FAIL = 11;
    public static final int NATIVE_INIT_FAIL = 12;

    @IntDef({ORIENTATION_PORTRAIT, ORIENTATION_HORIZONTAL})
    public @interface Orientation {
    }

    private ICameraControl cameraControl;

    private View displayView;
    private DriverLicenseMaskView maskView;
    private ImageView hintView;
    private LinearLayout hintViewTextWrapper;
    private TextView hintViewText;

    private int maskType;

    private int initNativeStatus = NATIVE_AUTH_INIT_SUCCESS;
    private boolean isEnableScan;

    /**
     * A single instance is reused for every takePicture call, so its file and callback fields
     * always hold the values from the most recent call when the picture arrives.
     */
    private CameraViewTakePictureCallback cameraViewTakePictureCallback =
            new CameraViewTakePictureCallback();

    public void setInitNativeStatus(int initNativeStatus) {
        this.initNativeStatus = initNativeStatus;
    }

    public void setEnableScan(boolean enableScan) {
        isEnableScan = enableScan;
    }

    /**
     * Bound to the main looper, so Runnables posted to it run on the UI thread rather than on the
     * camera worker.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public DriverLicenseCameraView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public DriverLicenseCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     */
    public DriverLicenseCameraView(@NonNull Context context, @Nullable AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }

    /**
     * 设置拍摄方向
     *
     * @param orientationValue 拍摄方向，可选值：ORIENTATION_PORTRAIT、ORIENTATION_HORIZONTAL
     */
    public void setOrientation(@CameraView.Orientation int orientationValue) {
        cameraControl.setDisplayOrientation(orientationValue);
    }

    /**
     * 启动摄像头，请在初始化后调用此方法（如：{@link android.app.Activity#onStart()}）
     */
    public void start() {
        // cameraControl is created in init, which every constructor runs, so it is non-null here.
        cameraControl.start();
        // The screen stays on while the preview runs. stop() clears this flag.
        setKeepScreenOn(true);
    }

    /**
     * 特殊场思需要停止摄像机的时候调用。
     */
    public void stop() {
        cameraControl.stop();
        setKeepScreenOn(false);
    }

    public void destroy() {
        // The camera control is stopped here as well as in stop().
        cameraControl.stop();
    }

    /**
     * 拍照
     *
     * @param file     file
     * @param callback 拍照回调
     */
    public void takePicture(File file, OnTakePictureCallback callback) {
        // Both fields must be set before the camera is asked for a picture, because the worker
        // thread reads them when the bytes arrive.
        cameraViewTakePictureCallback.file = file;
        cameraViewTakePictureCallback.callback = callback;
        cameraControl.takePicture(cameraViewTakePictureCallback);
    }

    /**
     * 设置蒙版图样式
     *
     * @param maskType 蒙版图类型
     * @param context  上下文
     */
    public void setMaskType(@DriverLicenseMaskView.MaskType int maskType, Context context) {
        maskView.setMaskType(maskType);
        maskView.setVisibility(View.VISIBLE);

        hintView.setVisibility(View.VISIBLE);
        int resId = R.drawable.bd_ocr_hint_align_id_card;
        this.maskType = maskType;

        // Whatever maskType is passed, both hint views finish INVISIBLE after this call; only the
        // mask view stays shown.
        hintView.setVisibility(View.INVISIBLE);
        hintViewTextWrapper.setVisibility(View.INVISIBLE);
    }

    private void init() {
        // Children are added in order preview, mask, hint image, hint text, so each later child
        // draws over the earlier ones.
        cameraControl = new Camera1Control(getContext());
        displayView = cameraControl.getDisplayView();
        this.addView(displayView);

        maskView = new DriverLicenseMaskView(getContext());
        this.addView(maskView);

        hintView = new ImageView(getContext());
        this.addView(hintView);

        hintViewTextWrapper = new LinearLayout(getContext());
        hintViewTextWrapper.setOrientation(LinearLayout.VERTICAL);
        // 25dp tall and as wide as its text, with 10dp side padding below, giving a centred
        // half-transparent rounded label.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DimensionUtil.dpToPx(25));
        layoutParams.gravity = Gravity.CENTER;
        hintViewText = new TextView(getContext());
        hintViewText.setBackgroundResource(R.drawable.bd_ocr_round_corner);
        hintViewText.setAlpha(0.5f);
        hintViewText.setPadding(DimensionUtil.dpToPx(10), 0, DimensionUtil.dpToPx(10), 0);
        hintViewTextWrapper.addView(hintViewText, layoutParams);
        hintViewText.setGravity(Gravity.CENTER);
        hintViewText.setTextColor(Color.WHITE);
        hintViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        // Passing -1 falls to the default branch of getScanMessage, so the label starts with the
        // generic placement prompt.
        hintViewText.setText(getScanMessage(-1));

        addView(hintViewTextWrapper, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Preview and mask are stretched over the full height of this view with their top at 0;
        // FrameLayout's own gravity layout is not used because super.onLayout is never called.
        displayView.layout(left, 0, right, bottom - top);
        maskView.layout(left, 0, right, bottom - top);
        int width = DimensionUtil.dpToPx(250);
        int iconWidth = DimensionUtil.dpToPx(25);
        // The hint bar is 250dp wide, centred horizontally. For example, at 3 px per dp on a 1080
        // px wide view it is 750 px wide, and x = (1080 - 750) / 2 = 165.
        int x = (getWidth() - width) / 2;
        // Depends on the mask frame computed in DriverLicenseMaskView.onSizeChanged; the bar sits
        // 16dp below the frame's bottom edge.
        int y = maskView.getFrameRect().bottom + DimensionUtil.dpToPx(16);

        hintViewTextWrapper.layout(x, y, x + width, y + iconWidth);
        hintView.layout(x, y, x + width, y + iconWidth);
    }

    /**
     * 对相机原始数据进行裁剪处理
     *
     * @param data        原始数据
     * @param orientation 方向
     * @return 裁剪后的图像
     */
    private Bitmap crop(File file, byte[] data, int orientation) {
        try {
            BitmapRegionDecoder decoder =
                    BitmapRegionDecoder.newInstance(data, 0, data.length, true);

            Rect previewFrame = cameraControl.getPreviewFrame();

            // For 90 or 270 degrees the stored JPEG is sideways relative to the upright picture,
            // so its axes are swapped. A stored 4000x3000 image at 90 gives width 3000 and height
            // 4000 in upright terms.
            int width = (orientation % 180 == 0 ? decoder.getWidth() : decoder.getHeight());
            int height = (orientation % 180 == 0 ? decoder.getHeight() : decoder.getWidth());

            Rect frameRect = maskView.getFrameRect();

            // 算出框的位置在裁剪原始图像中的矩形位置
            int left = frameRect.left * width / maskView.getWidth();
            int top = frameRect.top * height / maskView.getHeight();
            int right = frameRect.right * width / maskView.getWidth();
            int bottom = frameRect.bottom * height / maskView.getHeight();

            // A negative preview top means the preview extends past the view vertically. In that
            // case only top and bottom are recomputed, by centring a band of the frame's height.
            // Otherwise only left and right are recomputed, by centring a band of the frame's
            // width.
            if (previewFrame.top < 0) {
                // Example with a 1080 px wide view, a 1080x1920 preview, frame height 500 and an
                // upright height of 4000. fullWidth is 1920, t is 710 and b is 1210, both
                // unchanged by the 1080/1080 scale. That gives top 710*4000/1920 = 1479 and bottom
                // 2520.
                int fullWidth = previewFrame.height() * getWidth() / previewFrame.width();
                int t = (fullWidth - frameRect.height()) / 2;
                int b = (fullWidth + frameRect.height()) / 2;
                t = t * getWidth() / previewFrame.width();
                b = b * getWidth() / previewFrame.width();
                top = t * height / previewFrame.height();
                bottom = b * height / previewFrame.height();
            } else {
                int fullWidth = previewFrame.width() * getHeight() / previewFrame.height();
                int l = (fullWidth - maskView.getFrameRect().width()) / 2;
                int r = (fullWidth + maskView.getFrameRect().width()) / 2;
                l = l * getHeight() / previewFrame.height();
                r = r * getHeight() / previewFrame.height();
                left = l * width / previewFrame.width();
                right = r * width / previewFrame.width();
            }

            Rect cropRect = new Rect();

            cropRect.left = left;
            cropRect.top = top;
            cropRect.right = right;
            cropRect.bottom = bottom;

            // decodeRegion works on the stored, unrotated pixels, so for sideways images the
            // rect's width and height are swapped and the rect is re-centred on the stored image's
            // centre. Only the rect's size is kept, not its offset. sort() keeps left <= right and
            // top <= bottom.
            if (orientation % 180 == 90) {
                int cX = decoder.getWidth() / 2;
                int cY = decoder.getHeight() / 2;
                int w = cropRect.height();
                int h = cropRect.width();
                cropRect.left = cX - w / 2;
                cropRect.top = cY - h / 2;
                cropRect.right = cX + w / 2;
                cropRect.bottom = cY + h / 2;
                cropRect.sort();
            }

            // 如果只对返回的矩形图片感兴趣，可以调用
            // BitmapRegionDecoder.decodeRegion(rect, options)
            // 来获取显示特定区域的矩形。该方法可以重复调用，直到 recycle() 首次被调用。
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The shorter side of the stored image, capped at 2560, is the target passed to the
            // sample-size helper. RGB_565 uses 2 bytes per pixel, half the memory of ARGB_8888.
            int min = Math.min(Math.min(decoder.getWidth(), decoder.getHeight()), 2560);
            options.inSampleSize =
                    ImageUtil.calculateInSampleSize(options, min, min);
            options.inScaled = true;
            options.inDensity = Math.max(options.outWidth, options.outHeight);
            options.inTargetDensity = min;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = decoder.decodeRegion(cropRect, options);
            // The decoder serves only this one region decode, so it is recycled straight away.
            decoder.recycle();

            // 根据展示方向进行旋转
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap bitmap1 =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, false);
                if (bitmap != bitmap1) {
                    bitmap.recycle();
                    bitmap = bitmap1;
                }
            }

            // The upright crop is written as JPEG at quality 90; close sits in finally so the
            // stream is released even if compress throws. A write failure returns null even though
            // a bitmap was decoded.
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } catch (IOException e) {
            // If the decoder cannot read the bytes, null is returned, so onPictureCrop can receive
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 释放本地质量检测模型资源
     */
    public void release() {
        // Releases the model held by the IDcardQualityProcess singleton; nothing else in this view
        // touches that model.
        IDcardQualityProcess.getInstance().releaseModel();
    }


    /**
     * 对相机原始数据进行处理
     *
     * @param data        原始数据
     * @param orientation 方向
     * @return 裁剪后的图像
     */
    private Bitmap preCrop(byte[] data, int orientation) {
        // Crops to the part of the picture that was visible on screen. previewFrame is in view
        // pixels and can extend past the view, and each overhang is cut away in proportion to the
        // preview's size.
        try {
            BitmapRegionDecoder decoder =
                    BitmapRegionDecoder.newInstance(data, 0, data.length, true);

            Rect previewFrame = cameraControl.getPreviewFrame();

            int width = (orientation % 180 == 0 ? decoder.getWidth() : decoder.getHeight());
            int height = (orientation % 180 == 0 ? decoder.getHeight() : decoder.getWidth());

            int previewFrameLeft = 0;
            int previewFrameTop = 0;
            int previewFrameRight = width;
            int previewFrameBottom = height;

            // A negative left is the hidden strip at the left. Example: left -60 on a 1200 px wide
            // preview with an upright width of 3000 gives 3000 * 60/1200 = 150.
            if (previewFrame.left < 0) {
                previewFrameLeft = (int) (width * ((0 - previewFrame.left) * 1.0f
                        / previewFrame.width()));
            }

            if (previewFrame.top < 0) {
                previewFrameTop = (int) (height * ((0 - previewFrame.top) * 1.0f
                        / previewFrame.height()));
            }

            // The overhang past the mask's right edge is removed the same way. A right edge of
            // 1140 on a 1080 px mask with the sizes above trims 150, so the crop ends at 2850.
            if (previewFrame.right > maskView.getWidth()) {
                int s =
                        (int) ((previewFrame.right - maskView.getWidth()) * 1.0f / previewFrame.width() * width);
                previewFrameRight = width - s;
            }

            if (previewFrame.bottom > maskView.getHeight()) {
                int s = (int) ((previewFrame.bottom - maskView.getHeight()) * 1.0f * height / previewFrame.height());
                previewFrameBottom = height - s;
            }

            Rect cropRect = new Rect();
            cropRect.left = previewFrameLeft;
            cropRect.top = previewFrameTop;
            cropRect.right = previewFrameRight;
            cropRect.bottom = previewFrameBottom;

            // Same sideways swap as in crop: the upright rect's size is re-centred on the stored
            // image's centre before decoding.
            if (orientation % 180 == 90) {
                int cX = decoder.getWidth() / 2;
                int cY = decoder.getHeight() / 2;
                int w = cropRect.height();
                int h = cropRect.width();
                cropRect.left = cX - w / 2;
                cropRect.top = cY - h / 2;
                cropRect.right = cX + w / 2;
                cropRect.bottom = cY + h / 2;
                cropRect.sort();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            int min = Math.min(Math.min(decoder.getWidth(), decoder.getHeight()), 2560);
            options.inSampleSize =
                    ImageUtil.calculateInSampleSize(options, min, min);
            options.inScaled = true;
            options.inDensity = Math.max(options.outWidth, options.outHeight);
            options.inTargetDensity = min;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = decoder.decodeRegion(cropRect, options);
            decoder.recycle();

            // 根据展示方向进行旋转
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap bitmap1 =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, false);
                if (bitmap != bitmap1) {
                    bitmap.recycle();
                    bitmap = bitmap1;
                }
            }

            // Unlike crop, the result is only returned and never written to a file.
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 相机拍摄回调
     */
    interface OnTakePictureCallback {
        /**
         * Both methods run on a CameraThreadPool worker, onPictureTaken first; either bitmap may
         * be null when decoding fails.
         */
        void onPictureTaken(Bitmap originBitmap);

        void onPictureCrop(Bitmap crporBitmap);
    }

    private class CameraViewTakePictureCallback implements ICameraControl.OnTakePictureCallback {
        private OnTakePictureCallback callback;
        private File file;

        @Override
        public void onPictureTaken(final byte[] data) {
            // Decoding runs off the UI thread, so listener code that touches views must post back
            // to the main thread, for example through uiHandler.
            CameraThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Degrees read from the JPEG bytes by ImageUtil; the same value drives both
                    // crops' axis swap and rotation.
                    int orientation = ImageUtil.getOrientation(data);
                    // callback is dereferenced unchecked, so takePicture must have been given a
                    // non-null listener.
                    callback.onPictureTaken(preCrop(data, orientation));
                    // 裁剪
                    callback.onPictureCrop(crop(file, data, orientation));
                }
            });
        }
    }

    /**
     * 根据检测结果码返回提示语
     */
    private String getScanMessage(int result) {
        // Code 0 gives an empty string, codes 2 to 7 give framing or steadiness prompts, and 10 to
        // 12 give native failure messages. Any other value, including 1 and -1, gives the default
        // placement prompt.
        String res = null;
        switch (result) {
            case 0:
                res = "";
                break;
            case 2:
                res = "身份证模糊，请重新尝试";
                break;
            case 3:
                res = "身份证反光，请重新尝试";
                break;
            case 4:
                res = "请将身份证前后反转再进行识别";
                break;
            case 5:
                res = "请拿稳镜头和身份证";
                break;
            case 6:
                res = "请将镜头靠近身份证";
                break;
            case 7:
                res = "请将身份证完整置于取景框内";
                break;
            case NATIVE_SOLOAD_FAIL:
                res = "本地SO库加载失败";
                break;
            case NATIVE_AUTH_FAIL:
                res = "本地质量控制授权失败";
                break;
            case NATIVE_INIT_FAIL:
                res = "本地模型加载失败";
                break;
            default:
                res = "请将身份证置于取景框内";
        }
        return res;
    }
}
