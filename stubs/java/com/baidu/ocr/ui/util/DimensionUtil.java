/*
 * Stand-in for the Baidu OCR UI module's DimensionUtil (com.baidu.ocr.ui.util), which no registry
 * serves: density-independent pixels to screen pixels.
 */
package com.baidu.ocr.ui.util;

import android.content.res.Resources;

public class DimensionUtil {

    private DimensionUtil() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
