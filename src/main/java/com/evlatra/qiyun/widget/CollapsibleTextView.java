/*
 * Clickable label that toggles between an expand state and a collapse state, each shown as a fixed
 * text with a 12 dp icon on its right. It starts collapsed, displaying the expand label. Every
 * click flips expanded, swaps the label and then reports the new state to the optional
 * ToggleListener.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;

public class CollapsibleTextView extends AppCompatTextView {

    private Drawable expandIcon;
    private Drawable collapseIcon;
    private ToggleListener listener;
    private String expandText = "展开";
    private String collapseText = "收起";
    /**
     * False means the expand label is showing; only the click handler changes this flag.
     */
    private boolean expanded = false;
    private int iconSize;

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // iconSize must be set before init, which uses it for the bounds of both icons.
        iconSize = DensityUtils.dp2px(context, 12);
        init();
    }

    public CollapsibleTextView(Context context) {
        this(context, null, 0);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        expandIcon = getResources().getDrawable(R.mipmap.icon_open);
        expandIcon.setBounds(0, 0, iconSize, iconSize);
        collapseIcon = getResources().getDrawable(R.mipmap.icon_close);
        collapseIcon.setBounds(0, 0, iconSize, iconSize);
        showExpandLabel();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    expanded = false;
                    showExpandLabel();
                } else {
                    expanded = true;
                    showCollapseLabel();
                }
                if (listener != null) {
                    // The listener sees the state after the flip, so it gets true once the
                    // collapse label is showing.
                    listener.onToggle(expanded);
                }
            }
        });
    }

    private void showCollapseLabel() {
        setText(collapseText);
        // Passing null for the other three slots clears any compound drawables set elsewhere, such
        // as from XML.
        setCompoundDrawables(null, null, collapseIcon, null);
    }

    private void showExpandLabel() {
        setText(expandText);
        setCompoundDrawables(null, null, expandIcon, null);
    }

    public interface ToggleListener {
        void onToggle(boolean expanded);
    }

    public void setCollapsibleListener(ToggleListener listener) {
        this.listener = listener;
    }
}
