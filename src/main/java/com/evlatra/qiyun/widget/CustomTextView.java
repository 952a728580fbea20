/*
 * Text view that reads a typeface selector and an optional HTML string resource from its
 * styleable. It applies a custom font for selector 2 and renders the HTML as styled text.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.FontUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;

public class CustomTextView extends AppCompatTextView {

    private Typeface customTypeface;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Indexes 0 and 1 are positions in R.styleable.CustomTextView, so these reads depend on
        // the attribute order declared there.
        int typefaceValue = a.getInt(0, 0);
        int htmlText = a.getResourceId(1, 0);
        a.recycle();
        applyStyle(typefaceValue);
        if (0 != htmlText) {
            setText(HtmlUtils.fromHtml(context.getResources().getString(htmlText)));
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Null is ignored, and every non-null typeface, including one set from code, also turns
        // off font padding.
        if (typeface != null) {
            super.setTypeface(typeface);
            if (this.customTypeface != typeface) {
                this.customTypeface = typeface;
            }
            setIncludeFontPadding(false);
        }
    }

    private void applyStyle(int type) {
        switch (type) {
            // Other selector values, including the default 0, leave the inherited typeface.
            case 2:
                setTypeface(FontUtils.getCustomTypeface(getContext()));
                break;
        }
    }
}
