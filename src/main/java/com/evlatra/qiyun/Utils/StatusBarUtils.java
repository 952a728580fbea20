package com.evlatra.qiyun.Utils;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and mode. A light mode gives dark icons, for a light bar.
 */
public class StatusBarUtils {

    /**
     * colorRes 0 resets the bar to the theme's colour. drawUnder lays the content out under a
     * transparent bar; such screens pad their top by getStatusBarHeight.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightMode, boolean drawUnder) {
        if (Build.VERSION.SDK_INT < 21) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color;
        if (drawUnder) {
            color = Color.TRANSPARENT;
        } else if (colorRes == 0) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
            color = a.getColor(0, Color.BLACK);
            a.recycle();
        } else {
            color = ColorUtils.getColor(activity.getResources(), colorRes);
        }
        window.setStatusBarColor(color);
        int flags = drawUnder ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
        if (lightMode && Build.VERSION.SDK_INT >= 23) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColor(activity, colorRes, lightMode, false);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes, false, false);
    }

    public static void setColor(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColor(activity, colorRes, lightMode, false);
    }

    public static void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes, false, false);
    }

    public static void setStatusBar(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColor(activity, colorRes, lightMode, false);
    }

    public static void setLightStatusBar(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColor(activity, colorRes, lightMode, false);
    }

    public static void setStatusBarColorWithMode(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColor(activity, colorRes, lightMode, false);
    }

    public static void setColorWithMode(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColor(activity, colorRes, lightMode, false);
    }

    /**
     * Full-screen pages (splash, ad): the content is drawn under a transparent bar.
     */
    public static void setFullScreen(Activity activity, boolean lightMode) {
        setStatusBarColor(activity, 0, lightMode, true);
    }

    public static void setStatusBar(Activity activity, boolean lightMode) {
        setFullScreen(activity, lightMode);
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarH(Resources resources) {
        return getStatusBarHeight(resources);
    }
}
