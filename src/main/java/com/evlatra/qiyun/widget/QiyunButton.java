/*
 * Builds a button with a rounded background whose colour follows the pressed and enabled states,
 * and which can use a custom typeface. Each constructor leads to init, which reads the styled
 * attributes into fields and recycles the TypedArray. init then calls applyBackground, which turns
 * those fields into a StateListDrawable, sets the font and centres the text.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.FontUtils;

/**
 * @desc 圆角、按状态切换背景色的按钮
 */
public class QiyunButton extends AppCompatButton {

    private int normalColor, pressedColor, disabledColor;
    private int cornerRadius = 0;
    RectF insets = new RectF(0, 0, 0, 0);
    private StateListDrawable stateDrawable;
    private Typeface typeface;

    public QiyunButton(Context context) {
        this(context, null);
    }

    public QiyunButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QiyunButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int defaultColor = ColorUtils.getColor(context.getResources(), R.color.colorPrimary);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QiyunButton);

        // Attributes are read by their position in the QiyunButton styleable: 0 is the typeface
        // mode, 1 the corner radius, 2 the normal colour, 3 the pressed colour and 4 the disabled
        // colour. Any colour not set falls back to colorPrimary.
        this.normalColor = ta.getColor(2, defaultColor);
        this.disabledColor = ta.getColor(4, defaultColor);
        this.pressedColor = ta.getColor(3, defaultColor);

        this.cornerRadius = ta.getDimensionPixelOffset(1, cornerRadius);

        // Only mode 2 yields a typeface. Any other value, including the default 0, leaves typeface
        // null, so the button keeps its inherited font.
        this.typeface = loadTypeface(ta.getInt(0, 0));

        ta.recycle();
        applyBackground();
    }

    /**
     * 设置圆角等属性
     */
    private void applyBackground() {
        // RoundRectShape takes eight radii, an x and y pair for each corner, so a radius of 12 px
        // fills all eight slots with 12 and rounds every corner alike.
        float[] radius = new float[8];
        for (int i = 0; i < 8; i++) {
            radius[i] = cornerRadius;
        }
        //设置圆角
        RoundRectShape rr = new RoundRectShape(radius, insets, radius);

        ShapeDrawable sdDefault = new ShapeDrawable(rr);
        ShapeDrawable sdNoraml = new ShapeDrawable(rr);
        ShapeDrawable sdPressed = new ShapeDrawable(rr);

        sdNoraml.getPaint().setColor(normalColor);
        sdDefault.getPaint().setColor(disabledColor);
        sdPressed.getPaint().setColor(pressedColor);

        stateDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches. These entries split the
        // not-pressed case by the enabled flag, and sdDefault carries disabledColor.
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, sdNoraml);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_enabled}, sdDefault);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, sdPressed);

        //加入背景
        this.setBackgroundDrawable(stateDrawable);
        // The extra top and bottom font padding is dropped only when a custom typeface is applied.
        if (this.typeface != null) {
            super.setTypeface(typeface);
            super.setIncludeFontPadding(false);
        }
        setGravity(Gravity.CENTER);
    }

    private Typeface loadTypeface(int i) {
        if (i == 2) {
            return FontUtils.getTypeface(getContext());
        }
        return null;
    }


}
