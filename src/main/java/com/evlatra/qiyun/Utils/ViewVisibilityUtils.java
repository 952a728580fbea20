/*
 * Toggles a view between GONE and VISIBLE, returning the requested flag even when the view is
 * null.
 */
package com.evlatra.qiyun.Utils;

import android.view.View;

public class ViewVisibilityUtils {

    /**
     * @return = isGone
     */
    public static boolean setViewGone(View view, boolean gone) {
        if (view == null) {
            return gone;
        }
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return gone;
    }

}
