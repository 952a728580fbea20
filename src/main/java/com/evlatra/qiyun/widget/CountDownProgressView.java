/*
 * Circular countdown badge that draws a filled disc, a label with a seconds line beneath it, and a
 * ring whose sweep follows progress on a 0..1000 scale. startTimer runs a three-second
 * CountDownTimer whose ticks rewrite progress and timeText and request a redraw; onFinish zeroes
 * both and tells the CountDownListener. The one-argument constructor starts the timer itself with
 * fixed colors, whereas the attribute constructor only reads colors and leaves startTimer to the
 * caller. onMeasure forces a square so that the disc and ring are circles.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.LogUtils;

public class CountDownProgressView extends AppCompatTextView {

    /**
     * Expose listener
     */
    private CountDownProgressView.CountDownListener listener;

    private int initialSeconds = 9;

    /**
     * Paints
     */
    private Paint paint;
    private RectF arcRect;

    private int fillColor;
    private int bgColor;
    private int textColor;// 文字的颜色
    /**
     * Raw pixels, not dp; used both as the ring width and as the inset of the disc and ring from
     * the view edges.
     */
    private int strokeWidth = 5;
    private int ringColor;

    private int centerX;
    private int centerY;
    /**
     * Half the square side, set in onMeasure and read only by the touch test.
     */
    private int radius;

    private String skipText = "跳过";// 正位文字
    private String timeText = "";//下位文字
    /**
     * 1000 means a full ring, and it is also the only value at which onDraw centers the label
     * vertically on its own.
     */
    private long progress = 1000;
    private CountDownTimer timer;
    private Rect drawingRect;
    private int textSizeSp;

    public CountDownProgressView(Context context) {
        super(context);
        initPaints();
        fillColor = Color.parseColor("#FFFFFF");
        textColor = Color.parseColor("#000000");
        ringColor = Color.parseColor("#000000");
        startTimer();
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CountDownProgress);
        // For each color, the default passed to getColor matters only when the attribute is
        // absent: fill then falls back to opaque white, and text and ring fall back to opaque
        // black.
        if (typedArray != null) {
            // background color
            if (typedArray.hasValue(R.styleable.CountDownProgress_progressfillcolor)) {
                fillColor = typedArray.getColor(R.styleable.CountDownProgress_progressfillcolor, 0);
            } else {
                fillColor = typedArray.getColor(R.styleable.CountDownProgress_progressfillcolor,
                        Color.parseColor("#FFFFFF"));
            }

            //bgColor
            if (typedArray.hasValue(R.styleable.CountDownProgress_bgcolor)) {
                bgColor = typedArray.getColor(R.styleable.CountDownProgress_bgcolor, 0x000000);
            } else {
                bgColor = typedArray.getColor(R.styleable.CountDownProgress_bgcolor,
                        Color.parseColor("#000000"));
            }

            // text color
            if (typedArray.hasValue(R.styleable.CountDownProgress_textcolor)) {
                textColor = typedArray.getColor(R.styleable.CountDownProgress_textcolor, 0x000000);
            } else {
                textColor = typedArray.getColor(R.styleable.CountDownProgress_textcolor,
                        Color.parseColor("#000000"));
            }
            if (typedArray.hasValue(R.styleable.CountDownProgress_progressringcolor)) {
                ringColor = typedArray.getColor(R.styleable.CountDownProgress_progressringcolor, 0x000000);
            } else {
                ringColor = typedArray.getColor(R.styleable.CountDownProgress_progressringcolor,
                        Color.parseColor("#000000"));
            }
            typedArray.recycle();
        }
    }

    public void initPaints() {
        paint = new Paint();
        drawingRect = new Rect();
        arcRect = new RectF();
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * This overload takes a String, so calls with a String argument bind here at compile time and
     * change only the drawn label, not TextView's text. These setters do not invalidate, so a
     * change appears at the next redraw.
     */
    public void setText(String text) {
        this.skipText = text;
    }

    public void setTextTime(String text) {
        this.timeText = text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Both sides take the larger measured size; for example, 120×80 becomes 120×120 with
        // radius 60.
        width = height = (width > height) ? width : height;
        this.radius = width / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw runs first, so the disc is drawn on top of whatever TextView draws.
        super.onDraw(canvas);
        getDrawingRect(drawingRect);
        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        arcRect.set(drawingRect.left + strokeWidth,
                drawingRect.top + strokeWidth, drawingRect.right - strokeWidth,
                drawingRect.bottom - strokeWidth);
        canvas.drawArc(arcRect, 0, 360, true, paint);
        textSizeSp = 10;

        // 绘制正位的文字
        TextPaint textPaint = getPaint();
        // getPaint returns TextView's own paint, so the color, size and center alignment set here
        // stay on it after onDraw.
        textPaint.setColor(textColor);
        textPaint.setTextSize(com.evlatra.qiyun.Utils.DensityUtils.sp2px(getContext(),
                textSizeSp));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 文字垂直居中的基线
        float baseLine = centerY - (textPaint.descent() + textPaint.ascent())
                / 2;
        // 绘制下面的文字
        float timeTextY = baseLine + DensityUtils.dp2px(getContext(), 6);
        // Ascent is negative, so the baseline above lies below centerY; with ascent −22 and
        // descent 6 it is centerY + 8. The two lines sit 6 dp above and below that baseline.
        float skipTextY = baseLine - DensityUtils.dp2px(getContext(), 6);
        // Before the first tick, progress is 1000 and timeText is empty, so the label is drawn
        // alone on the centered baseline.
        if (progress == 1000) {
            skipTextY = baseLine;
        }
        canvas.drawText(skipText, centerX, skipTextY, textPaint);

        // 绘制下位的时间文字
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(com.evlatra.qiyun.Utils.DensityUtils.sp2px(getContext(),
                textSizeSp));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(timeText, centerX, timeTextY, textPaint);

        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect.set(drawingRect.left + strokeWidth,
                drawingRect.top + strokeWidth, drawingRect.right - strokeWidth,
                drawingRect.bottom - strokeWidth);
        // The sweep is negative, so the ring runs counterclockwise from 12 o'clock. The long
        // arithmetic truncates: progress 333 gives −119880/1000 = −119 degrees, and 500 gives a
        // half ring.
        canvas.drawArc(arcRect, -90, -360 * progress / 1000, false, paint);
    }

    public void startTimer() {
        // The listener must be set before startTimer to receive onCountDownStart. The one-argument
        // constructor starts the timer before any listener can be set.
        if (listener != null) {
            listener.onCountDownStart();
        }
        timer = new CountDownTimer(3000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Dividing by 3 maps the 3000 ms span onto the 0..1000 scale, so 3000 becomes 1000
                // and 1500 becomes 500.
                progress = millisUntilFinished / 3;
                // The long sum is evaluated before the string join, so 2500 ms reads "3s" and 999
                // ms reads "1s".
                timeText = (millisUntilFinished / 1000) + 1 + "s";
                invalidate();
            }

            @Override
            public void onFinish() {
                progress = 0;
                timeText = "0s";
                invalidate();
                if (listener != null) {
                    listener.onFinish2();
                }
            }
        };
        timer.start();
    }

    /**
     * Expose listener
     */
    public void setCountDownTimerListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * timer is assigned only in startTimer, which must have run first.
     */
    public void cancelTimer() {
        timer.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int downX = (int) event.getX();
            int downY = (int) event.getY();
            // Tests a box two radii each side of the center and only logs; the event always
            // reaches super.
            if (Math.abs(downX - drawingRect.centerX()) <= radius * 2
                    && Math.abs(downY - drawingRect.centerY()) <= radius * 2) {
                LogUtils.logError("countDownProgressView", "-----------------onTouchEvent---------------------");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * onCountDownStart fires synchronously inside startTimer before the timer exists, and
     * onFinish2 fires after the final redraw is requested.
     */
    public interface CountDownListener {

        void onCountDownStart();

        void onFinish2();
    }
}
