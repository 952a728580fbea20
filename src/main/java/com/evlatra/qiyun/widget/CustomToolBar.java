package com.evlatra.qiyun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.FontUtils;

/**
 * Screen header: a back icon on the left that closes the host activity, a centred title and a
 * text on the right. Both texts can also be set in layout XML with toolbar_center_text and
 * toolbar_right_text.
 */
public class CustomToolBar extends RelativeLayout {

    private TextView leftView;
    private TextView centerView;
    private TextView rightView;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_toolbar, this);
        leftView = (TextView) findViewById(R.id.tv_toolbar_left);
        centerView = (TextView) findViewById(R.id.tv_toolbar_center);
        rightView = (TextView) findViewById(R.id.tv_toolbar_right);

        // The back arrow is a glyph of the icon font, as in the other screen headers.
        leftView.setText(R.string.header_icon_back);
        leftView.setTypeface(FontUtils.getIconTypeface(context));
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside an Activity the icon does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomToolBar);
        centerView.setText(ta.getText(R.styleable.CustomToolBar_toolbar_center_text));
        rightView.setText(ta.getText(R.styleable.CustomToolBar_toolbar_right_text));
        ta.recycle();
    }

    public void setCenterText(String text) {
        centerView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setRightViewOnClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
