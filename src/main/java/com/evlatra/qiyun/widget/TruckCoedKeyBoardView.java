/*
 * Extends the platform KeyboardView to repaint some keys after its normal drawing, depending on a
 * mode set through setLength. onDraw walks the current keyboard's keys and calls drawKeyLabel for
 * selected codes, which covers the key with a white drawable and writes its label in grey.
 * setLength only stores the mode, so a change shows the next time the view draws.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;

import java.util.List;

public class TruckCoedKeyBoardView extends KeyboardView {

    /**
     * Starts at 0, under which the first three codes and 'O' are repainted and the digit keys are
     * not.
     */
    private int keyMode = 0;
    private Paint textPaint;

    public TruckCoedKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textPaint = new Paint();
    }

    public TruckCoedKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
    }

    public TruckCoedKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getKeyboard() == null) {
            return;
        }

        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            // Keys with no codes are skipped, and only the first code decides whether a key is
            // repainted.
            if (key.codes.length == 0) {
                continue;
            }

            int code = key.codes[0];
            switch (code) {
                case 25346:
                case 28207:
                case 28595:
                    if (keyMode != 6) {
                        drawKeyLabel(canvas, key);
                    }
                    break;
                case 'O':
                    if (keyMode != 1) {
                        drawKeyLabel(canvas, key);
                    }
                    break;
                // Codes 48 to 57 are the characters '0' to '9'. They are repainted only in mode 1,
                // the same mode in which 'O' is left as the parent drew it.
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    if (keyMode == 1) {
                        drawKeyLabel(canvas, key);
                    }
                    break;

            }
        }

    }

    //绘制文字
    private void drawKeyLabel(Canvas canvas, Keyboard.Key key) {
        Drawable array;
        array = getContext().getResources().getDrawable(R.drawable.bg_white);

        // The top padding is added to the key's y so the cover lands on the row where the parent
        // drew the key.
        array.setBounds(key.x, key.y + getPaddingTop(), key.x + key.width, key.y + key.height + getPaddingTop());
        array.draw(canvas);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 18));
        textPaint.setColor(ColorUtils.getResColor(R.color.color_grey4));

        Rect rect = new Rect(key.x, key.y + getPaddingTop(), key.x + key.width, key.y + key.height + getPaddingTop());
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The baseline centres the font box in the key. For a rect from 100 to 200 with font top
        // −40 and bottom 10, (300 − 10 + 40) / 2 = 165, so the text spans 125 to 175 around the
        // centre 150.
        int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        // 水平居中
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(key.label.toString(), rect.centerX(), baseline, textPaint);
    }

    public void setLength(int mode) {
        this.keyMode = mode;
    }

}
