/*
 * EditText for a six-character code that hides its own text and cursor and paints six square cells
 * instead, with each entered character centred in its cell and a cursor line in the next empty
 * one. onSizeChanged computes the cell geometry that onDraw reads. onTextChanged keeps a copy of
 * the text, requests a redraw and reports the code and its length to the listener. Input is capped
 * at six characters.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * 功能： 验证码输入框
 */

public class VerificationCodeInputView extends android.support.v7.widget.AppCompatEditText {

    private OnTextChangeListener textListener;

    private Paint borderPaint;
    private Paint textPaint;
    private int viewWidth;
    private int viewHeight;
    private int cellSize;
    private int leftOffset;
    private int topOffset;
    private int cellGap;
    private boolean showCursor = true;
    private String text;
    private Paint cursorPaint;

    //添加手机震动
    private Vibrator vibrator;

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // The length cap matches the six cells drawn in onDraw.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Transparent background, text and cursor hide the EditText's own drawing, leaving only
        // what onDraw paints.
        setTextColor(Color.TRANSPARENT);
        initPaints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Six cells plus five gaps of a fifth of a cell span seven cell widths. Example: w=700,
        // h=80 gives cell 80 (700/7=100 is capped by the height), leftOffset 140, gap 16, so the
        // row covers 140..700. With h=200 the cell is 100, the offset 0 and the gap 20.
        cellSize = viewWidth / 7 <= viewHeight ? viewWidth / 7 : viewHeight;
        leftOffset = viewWidth - (cellSize * 7);
        topOffset = (viewHeight - cellSize) / 2;
        cellGap = cellSize / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画测边框
        for (int i = 0; i < 6; i++) {
            Rect rect = new Rect();
            // Cell i starts at leftOffset + i*(cell+gap); in the 700x80 example the cells start at
            // 140, 236, 332, and so on.
            rect.left = (cellSize + cellGap) * i + leftOffset;
            rect.top = topOffset;
            rect.right = (cellSize + cellGap) * i + leftOffset + cellSize;
            rect.bottom = topOffset + cellSize;
            canvas.drawRect(rect, borderPaint);
        }

        //画中间文字
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        // top is negative and bottom positive, so subtracting their average from the middle
        // centres the glyph box vertically.
        int baseLineY = (int) (viewHeight / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        int placeHolderCount = 0;
        while (placeHolderCount < text.length()) {
            // The counter is incremented inside the substring call, so the x position uses
            // counter-1 as the index of the character just taken.
            canvas.drawText(text.substring(placeHolderCount, ++placeHolderCount),
                    leftOffset + cellSize / 2 + (cellSize + cellGap) * (placeHolderCount - 1),
                    baseLineY,
                    textPaint);
        }

        //画光标
        if (showCursor) {
            int start = text.length();
            // Six filled characters hide the cursor; otherwise it sits in cell index length and
            // covers the middle half of the cell height.
            if (start < 6) {
                int cursorX = leftOffset + cellSize / 2 + (cellSize + cellGap) * start;
                int startY = cellSize / 4 + topOffset;
                int stopY = cellSize / 4 * 3 + topOffset;
                canvas.drawLine(cursorX, startY, cursorX, stopY, cursorPaint);
            }
        }

    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(5);
        borderPaint.setColor(Color.parseColor("#999999"));
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setStrokeWidth(8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Stroke widths and the text size are raw pixels, so they do not scale with screen
        // density.
        textPaint.setTextSize(56);
        textPaint.setColor(Color.parseColor("#333333"));

        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/NotoSansCJKsc-Medium.otf"));
        cursorPaint = new Paint();
        cursorPaint.setStrokeWidth(5);
        cursorPaint.setColor(Color.parseColor("#ff9933"));
        cursorPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        this.text = text.toString();
        invalidate();
        if (textListener != null) {

            textListener.onCodeChanged(this.text, this.text.length());
        }
    }

    public void setTextListener(OnTextChangeListener textListener) {
        this.textListener = textListener;
    }

    public interface OnTextChangeListener {

        void onCodeChanged(String code, int position);
    }

}
