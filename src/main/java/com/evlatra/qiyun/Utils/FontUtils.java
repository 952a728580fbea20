package com.evlatra.qiyun.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's fonts from assets, loaded once.
 */
public class FontUtils {

    private static Typeface textTypeface;
    private static Typeface iconTypeface;

    /**
     * The text font (style type 2 of the custom views).
     */
    public static Typeface getTypeface(Context context) {
        if (textTypeface == null) {
            textTypeface = Typeface.createFromAsset(context.getAssets(), "font/NotoSansCJKsc-Medium.otf");
        }
        return textTypeface;
    }

    public static Typeface getCustomTypeface(Context context) {
        return getTypeface(context);
    }

    /**
     * The icon font that draws glyph strings such as the header arrows.
     */
    public static Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        }
        return iconTypeface;
    }

    public static void applyIconFont(TextView textView) {
        textView.setTypeface(getIconTypeface(textView.getContext()));
    }
}
