/*
 * Adds spacing around RecyclerView items from up to four values in left, top, right, bottom order;
 * only the first item keeps a top offset.
 */
package com.evlatra.qiyun.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int[] offsets;

    public SpacesItemDecoration(int... offsets) {
        this.offsets = offsets;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Missing sides become 0. One value sets all four sides, two set left and top, three add
        // right, and values past the fourth are ignored.
        if (offsets.length == 0) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        } else if (offsets.length == 1) {
            outRect.left = offsets[0];
            outRect.top = offsets[0];
            outRect.right = offsets[0];
            outRect.bottom = offsets[0];
        } else if (offsets.length == 2) {
            outRect.left = offsets[0];
            outRect.top = offsets[1];
            outRect.right = 0;
            outRect.bottom = 0;
        } else if (offsets.length == 3) {
            outRect.left = offsets[0];
            outRect.top = offsets[1];
            outRect.right = offsets[2];
            outRect.bottom = 0;
        } else {
            outRect.left = offsets[0];
            outRect.top = offsets[1];
            outRect.right = offsets[2];
            outRect.bottom = offsets[3];
        }

        // Top is cleared for every item whose layout position is not 0. For example, new
        // SpacesItemDecoration(8, 16) gives item 0 left 8 and top 16, and every later item left 8
        // and top 0.
        if (parent.getChildLayoutPosition(view) != 0) {
            outRect.top = 0;
        }
    }
}
