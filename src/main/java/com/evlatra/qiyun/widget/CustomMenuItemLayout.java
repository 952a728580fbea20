/*
 * Settings-style row built in code: a right-aligned arrow glyph is always added, a title is pinned
 * left, and a content text sits just left of the arrow. Title and content views are created lazily
 * on the first setTitleText or setContentText call and only updated afterwards, so a row without
 * them holds just the arrow. When the row is inflated from XML, non-empty menu_item_title and
 * menu_item_content attributes feed the same setters.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FontUtils;
import com.evlatra.qiyun.Utils.StringUtils;

public class CustomMenuItemLayout extends RelativeLayout {
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private TextView arrowView;

    public CustomMenuItemLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CustomMenuItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomMenuItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Init the default view
        arrowView = new TextView(this.context);
        // The arrow is a string resource drawn with the icon typeface, so its glyph comes from the
        // icon font; setTextSize(12) is in sp.
        arrowView.setText(R.string.icon_right_arrow);
        arrowView.setTextColor(Color.parseColor("#CCCCCC"));
        arrowView.setTextSize(12);
        arrowView.setTypeface(FontUtils.getIconTypeface(this.context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setContentText anchors on this id through LEFT_OF, which is why the arrow is added
            // before any content; generateViewId exists only from API 17.
            arrowView.setId(View.generateViewId());
        }
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(ALIGN_PARENT_RIGHT);
        contentParams.addRule(CENTER_VERTICAL);
        contentParams.rightMargin = DensityUtils.dp2px(this.context, 16);
        addView(arrowView, contentParams);

        // attrs is null only from the one-argument constructor, which skips attribute reading.
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomMenuItemLayout);
            CharSequence title = ta.getText(R.styleable.CustomMenuItemLayout_menu_item_title);
            CharSequence content = ta.getText(R.styleable.CustomMenuItemLayout_menu_item_content);
            ta.recycle();
            // Empty values leave the view uncreated rather than adding an empty TextView.
            if (null != title && !StringUtils.isEmpty(title.toString())) {
                setTitleText(title.toString());
            }
            if (null != content && !StringUtils.isEmpty(content.toString())) {
                setContentText(content.toString());
            }
        }
    }

    public void setTitleText(String title) {
        // Later calls reuse the existing view, so only the first call adds it to the layout and
        // repeated calls never stack views.
        if (null == titleView) {
            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTextColor(Color.parseColor("#333333"));
            LayoutParams titleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleViewParams.addRule(ALIGN_PARENT_LEFT);
            titleViewParams.addRule(CENTER_VERTICAL);
            titleViewParams.leftMargin = DensityUtils.dp2px(context, 16);
            addView(titleView, titleViewParams);
        }
        titleView.setText(title);
    }

    public void setContentText(String content) {
        if (null == contentView) {
            contentView = new TextView(context);
            contentView.setTextSize(14);
            contentView.setTextColor(Color.parseColor("#666666"));
            LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contentParams.addRule(LEFT_OF, arrowView.getId());
            contentParams.addRule(CENTER_VERTICAL);
            // Content keeps an 8 dp gap to the arrow, which itself sits 16 dp from the right edge.
            contentParams.rightMargin = DensityUtils.dp2px(context, 8);
            contentView.setIncludeFontPadding(false);
            addView(contentView, contentParams);
        }
        contentView.setText(content);
    }
}
