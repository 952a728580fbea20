/*
 * Draws a translucent overlay across the whole view with a rounded-rectangle window cut out,
 * outlined with a stroke, and fills the window with a locator drawable. onSizeChanged places the
 * window and getFrameRect hands out a copy, which DriverLicenseCameraView uses for layout and for
 * mapping captures to image pixels. setMaskType picks the drawable and triggers a redraw.
 */
package com.baidu.ocr.ui.camera.license;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ocr.ui.R;

/**
 * 取景框蒙版图
 */
public class DriverLicenseMaskView extends View {
    // 通用
    public static final int MASK_TYPE_GENERAL = 5;
    // 驾驶证主页
    public static final int MASK_TYPE_DRIVER_LICENSE = 0;
    /**
     * Mask type codes accepted by setMaskType; GENERAL and any unlisted value use the general
     * drawable.
     */
    public static final int MASK_TYPE_DRIVING_LICENSE_FRONT = 1;
    public static final int MASK_TYPE_DRIVING_LICENSE_BACK = 2;
    // 行驶证
    public static final int MASK_TYPE_ROAD_LICENSE = 4;

    public static final int MASK_TYPE_DRIVING_LICENSE_THIRD = 6;
    // 健康码
    public static final int MASK_TYPE_HEALTH_QR = 7;

    @IntDef({MASK_TYPE_GENERAL, MASK_TYPE_DRIVER_LICENSE, MASK_TYPE_DRIVING_LICENSE_FRONT,
            MASK_TYPE_DRIVING_LICENSE_BACK, MASK_TYPE_ROAD_LICENSE, MASK_TYPE_DRIVING_LICENSE_THIRD,
            MASK_TYPE_HEALTH_QR})
    @interface MaskType {
    }

    // 线条颜色
    private int lineColor = Color.WHITE;
    private int maskType = MASK_TYPE_DRIVER_LICENSE;

    /**
     * Black at alpha 100 out of 255, about 39% opaque.
     */
    private int maskColor = Color.argb(100, 0, 0, 0);
    private Paint eraser;
    private Paint pen;
    private Rect frame = new Rect();
    private Drawable locatorDrawable = null;

    private Path path = new Path();

    /**
     * 设置线条颜色
     *
     * @param color 线条颜色
     */
    public void setLineColor(int color) {
        lineColor = color;
        // onDraw strokes with pen, so the paint must change along with the stored color.
        pen.setColor(color);
    }

    /**
     * 设置蒙层颜色
     *
     * @param color 蒙层颜色
     */
    public void setMaskColor(int color) {
        // Takes effect on the next draw; nothing here calls invalidate.
        maskColor = color;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public DriverLicenseMaskView(@NonNull Context context) {
        super(context);
        // CLEAR in the eraser paint punches transparent pixels through the overlay drawn on this
        // view's own software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setColor(Color.WHITE);
        pen.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the path, and the eraser later fills and clears the inside, so
        // only the outer 3 px of this 6 px line stays visible.
        pen.setStrokeWidth(6f);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraser.setXfermode(porterDuffXfermode);
        init();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public DriverLicenseMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Same paint setup as the one-argument constructor.
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setColor(Color.WHITE);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(6f);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraser.setXfermode(porterDuffXfermode);
        init();
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 属性样式
     */
    public DriverLicenseMaskView(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setColor(Color.WHITE);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(6f);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraser.setXfermode(porterDuffXfermode);
        init();
    }

    /**
     * Returns a copy so callers cannot move the window. It is (0,0,0,0) until the first
     * onSizeChanged with a positive size.
     */
    public Rect getFrameRect() {
        return new Rect(frame);
    }

    /**
     * 设置蒙版图类型
     *
     * @param maskType 蒙版图类型
     */
    public void setMaskType(@MaskType int maskType) {
        // invalidate makes onDraw run again with the new locator drawable.
        this.maskType = maskType;
        switch (maskType) {
            case MASK_TYPE_DRIVER_LICENSE:
                locatorDrawable =
                        ResourcesCompat.getDrawable(getResources(), R.drawable.bd_ocr_driver_license,
                                null);
                break;
            case MASK_TYPE_DRIVING_LICENSE_FRONT:
                locatorDrawable =
                        ResourcesCompat.getDrawable(getResources(),
                                R.drawable.bd_ocr_drving_license_front, null);
                break;
            case MASK_TYPE_DRIVING_LICENSE_BACK:
                locatorDrawable =
                        ResourcesCompat.getDrawable(getResources(),
                                R.drawable.bd_ocr_drving_license_back, null);
                break;
            case MASK_TYPE_ROAD_LICENSE:
                locatorDrawable =
                        ResourcesCompat.getDrawable(getResources(), R.drawable.bd_ocr_road_license,
                                null);
                break;
            case MASK_TYPE_HEALTH_QR:
                locatorDrawable =
                        ResourcesCompat.getDrawable(getResources(), R.drawable.mask_transparent,
                                null);
                break;
            case MASK_TYPE_DRIVING_LICENSE_THIRD:
                locatorDrawable =
                        ResourcesCompat.getDrawable(getResources(),
                                R.drawable.bd_ocr_drving_license_third, null);
                break;
            default:
                locatorDrawable =
                        ResourcesCompat.getDrawable(getResources(), R.drawable.bd_ocr_general,
                                null);
        }

        invalidate();
    }

    /**
     * 初始化
     */
    private void init() {
        // Gives onDraw a drawable before any setMaskType call.
        locatorDrawable =
                ResourcesCompat.getDrawable(getResources(), R.drawable.bd_ocr_general, null);
    }

    /**
     * 大小改变时会调用此方法来设置裁剪区域
     *
     * @param w    宽
     * @param h    高
     * @param oldw 旧宽
     * @param oldh 旧高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero or negative size leaves the previous frame unchanged.
        if (w <= 0 || h <= 0) {
            return;
        }

        int width;
        int height;
        int left;
        int top;

        // The window is 70% of the view height with a 378:256 width-to-height ratio, centred. For
        // a 1920x1080 view: height 756, width 756*378/256 = 1116, left 402, top 162.
        height = (int) (h * 0.7f);
        width = height * 378 / 256;
        left = (w - width) / 2;
        top = (h - height) / 2;

        frame.left = left;
        frame.top = top;
        frame.right = left + width;
        frame.bottom = top + height;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int frameLeft = frame.left;
        int frameTop = frame.top;
        int frameRight = frame.right;
        int frameBottom = frame.bottom;

        // 填充周调蒙层颜色
        canvas.drawColor(maskColor);

        fillRectRound(frameLeft, frameTop, frameRight, frameBottom, 30, 30, false);
        // The stroke must be drawn before the erase. Clearing the same path afterwards removes the
        // overlay inside the window and the inner half of the stroke; the reverse order would keep
        // the full stroke width.
        canvas.drawPath(path, pen);

        canvas.drawPath(path, eraser);

        // The drawable is stretched to the window's bounds.
        locatorDrawable.setBounds(frameLeft, frameTop, frameRight, frameBottom);
        if (locatorDrawable != null) {
            locatorDrawable.draw(canvas);
        }
    }


    /**
     * 圆角矩形
     *
     * @param l            左
     * @param t            上
     * @param r            右
     * @param b            下
     * @param rx           圆角横向半径
     * @param ry           圆角纵向半径
     * @param squareBottom true 底部两角为直角，false 底部两角为圆角
     * @return 路径
     */
    private Path fillRectRound(float l, float t, float r, float b, float rx, float ry,
                               boolean squareBottom) {
        // The shared path field is reset on every call; onDraw draws that field rather than the
        // return value.
        path.reset();

        // Clamps each radius to between 0 and half the matching side, so opposite corners never
        // overlap.
        if (rx < 0) {
            rx = 0;
        }
        if (ry < 0) {
            ry = 0;
        }
        float width = r - l;
        float height = b - t;
        if (rx > width / 2) {
            rx = width / 2;//裁剪圆角矩形的部分
        }
        if (ry > height / 2) {
            ry = height / 2;//裁剪圆角矩形的部分
        }
        float wideth2rx = width - 2 * rx;
        float height2ry = height - 2 * ry;

        // Starts on the right edge just below the top-right corner and walks counterclockwise with
        // relative moves. Each corner is a quadratic curve whose control point is the corner
        // itself.
        path.moveTo(r, t + ry);
        path.rQuadTo(0, -ry, -rx, -ry);//第一象限圆角
        path.rLineTo(-wideth2rx, 0);
        path.rQuadTo(-rx, 0, -rx, ry);//第二象限圆角
        path.rLineTo(0, height2ry);
        // A square bottom goes straight down ry, across the full width, and back up ry instead of
        // drawing the two lower curves.
        if (squareBottom) {//底部直角
            path.rLineTo(0, ry);
            path.rLineTo(width, 0);
            path.rLineTo(0, -ry);
        } else {
            path.rQuadTo(0, ry, rx, ry);//第三象限圆角
            path.rLineTo(wideth2rx, 0);
            path.rQuadTo(rx, 0, rx, -ry);//第四象限圆角
        }
        path.rLineTo(0, -height2ry);

        path.close();
        return path;
    }
}
