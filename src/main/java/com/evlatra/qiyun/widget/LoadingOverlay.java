/*
 * Covers a content view with a loading spinner or a plain background mask. It does this by adding
 * sibling views to the content view's parent, using the content view's own layout params. Each
 * overlay view is created on first use and added once, then only switched between VISIBLE and
 * GONE; hide turns off whichever views exist. The parent comes from the content view, or from the
 * window's content root when the view has no parent yet, and is looked up again at first show if
 * still missing.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;

public class LoadingOverlay {
    private Context context;
    private View contentView;
    private View loadingView;
    private View maskView;
    private ViewGroup parentView;
    /**
     * Shared by both overlay views, so they get the same size and layout rules as the content
     * view.
     */
    private ViewGroup.LayoutParams layoutParams;

    private LoadingOverlay(LoadingOverlayBuilder builder) {
        this.contentView = builder.contentView;
        this.loadingView = builder.loadingView;
        this.maskView = builder.maskView;
        // contentView must not be null. Its layout params are captured here, or at first show if it
        // had no container yet, so overlays get the size it had at that point.
        this.context = contentView.getContext();
        this.layoutParams = contentView.getLayoutParams();
        if (contentView.getParent() == null) {
            parentView = (ViewGroup) contentView.getRootView()
                    .findViewById(android.R.id.content);
        } else {
            parentView = (ViewGroup) contentView.getParent();
        }
    }

    public void showLoading() {
        if (this.loadingView == null) {
            // Inflated without a parent; the layout params passed to addView below decide its
            // size.
            this.loadingView = LayoutInflater.from(this.context).inflate(R.layout.layout_loading, null);
            this.loadingView.setBackgroundColor(ColorUtils.getColor(R.color.color_bg));
            ProgressBar bar = (ProgressBar) this.loadingView.findViewById(R.id.progressBar);
            // Tints only the indeterminate spinner drawable. SRC_IN keeps the drawable's shape and
            // replaces its colors with the primary color.
            bar.getIndeterminateDrawable().setColorFilter(ColorUtils.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            getParentView().addView(this.loadingView, this.layoutParams);
        }
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void showMask() {
        if (this.maskView == null) {
            // A bare View with a background color and no children; it only hides the content
            // behind it.
            this.maskView = new View(this.context);
            this.maskView.setBackgroundColor(ColorUtils.getColor(R.color.color_bg));
            getParentView().addView(this.maskView, this.layoutParams);
        }
        this.maskView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        hideAll();
    }

    private ViewGroup getParentView() {
        // Reads the parent and layout params again only when no parent was found at construction
        // and the content view has been attached since. Otherwise the cached parent is reused.
        if (this.parentView == null && contentView.getParent() != null) {
            this.parentView = (ViewGroup) contentView.getParent();
            this.layoutParams = contentView.getLayoutParams();
        }
        return this.parentView;
    }

    /**
     * Views are hidden with GONE, not removed, so the next show call reuses them without adding
     * them again.
     */
    private void hideAll() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
        if (this.maskView != null) {
            this.maskView.setVisibility(View.GONE);
        }
    }

    public static class LoadingOverlayBuilder {
        private View contentView;
        private View loadingView;
        private View maskView;

        public LoadingOverlayBuilder(View contentView) {
            this.contentView = contentView;
        }

        public LoadingOverlay build() {
            return new LoadingOverlay(this);
        }
    }
}
