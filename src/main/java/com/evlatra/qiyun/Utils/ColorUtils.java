package com.evlatra.qiyun.Utils;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;

import com.evlatra.qiyun.app.QiyunApplication;

/**
 * Colour resources to colour values.
 */
public class ColorUtils {

    public static int getColor(Resources resources, int colorRes) {
        return ResourcesCompat.getColor(resources, colorRes, null);
    }

    /**
     * Reads the colour from the application's resources.
     */
    public static int getColor(int colorRes) {
        return getColor(QiyunApplication.getInstance().getResources(), colorRes);
    }

    public static int getResColor(Resources resources, int colorRes) {
        return getColor(resources, colorRes);
    }

    public static int getResColor(int colorRes) {
        return getColor(colorRes);
    }

    public static int getColorRes(Resources resources, int colorRes) {
        return getColor(resources, colorRes);
    }

    public static int getColorFromResources(Resources resources, int colorRes) {
        return getColor(resources, colorRes);
    }
}
