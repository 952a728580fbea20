/*
 * Edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties the field when a touch is released over that icon. Text changes and
 * focus changes both recompute visibility through setClearIconVisible, which swaps only the right
 * slot.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;

public class ClearableEditText extends AppCompatEditText {

    private Drawable clearIcon;
    private Context context;

    public ClearableEditText(Context context) {
        super(context);
        this.context = context;
        initClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClearIcon();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initClearIcon();
    }

    private void initClearIcon() {
        clearIcon = getResources().getDrawable(R.mipmap.icon_edit_text_clear);
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds,
        // and onTouchEvent reads their width for the hit area.
        clearIcon.setBounds(0, 0, DensityUtils.dp2px(context, 18),
                DensityUtils.dp2px(context, 18));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable rightDrawable = getCompoundDrawables()[2];
            // Only x is tested, and the hit span runs from width − paddingRight − iconWidth up to
            // width − paddingRight; for example, width 300, padding 10 and icon 54 px give x in
            // 236..290.
            boolean touchable = rightDrawable != null &&
                    (event.getX() <= getWidth() - getPaddingRight()) &&
                    (event.getX() >= getWidth() - getPaddingRight() - rightDrawable.getBounds().width());
            if (touchable) {
                // Clearing fires onTextChanged with empty text, which hides the icon; the event
                // still goes to super afterwards.
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                visible ? clearIcon : null,
                getCompoundDrawables()[3]);
    }
}
