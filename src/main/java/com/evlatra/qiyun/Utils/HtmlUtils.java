/*
 * Parses an HTML string into a styled Spanned, using the flag-taking Html.fromHtml from API 24 on
 * with legacy mode, which matches the one-argument call used below 24.
 */
package com.evlatra.qiyun.Utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * html的编译显示
 */
public class HtmlUtils {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= 24){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }else{
            return Html.fromHtml(html);
        }
    }
}
