/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout: a picture above a status line. The
 * picture steps through numbered frames while the user drags and plays a looping frame animation
 * while refreshing. The constructor inflates the content and keeps its image and text views.
 * onMoving positions that content and picks the drag frame, while onStateChanged sets the text and
 * starts or stops the animation. frameAnimation stays null until the first Refreshing state, so
 * the branches guarded by a null check do nothing before then.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;

public class RefreshHeaderGif extends RelativeLayout implements RefreshHeader {

    private ImageView gifView;
    private TextView statusText;
    private AnimationDrawable frameAnimation;
    private Context context;


    View contentView;

    public RefreshHeaderGif(Context context) {
        super(context);
        this.context = context;
        // Inflating with a null parent drops the layout root's own params, which is why onMoving
        // sets the content's params itself.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.item_refresh_header, null);
        gifView = (ImageView) contentView.findViewById(R.id.img_header_gif);
        statusText = (TextView) contentView.findViewById(R.id.tv_header_gif);
        addView(contentView);
    }

    /**
     * The empty callbacks here and below need no work for this header; horizontal drag is also
     * reported as unsupported.
     */
    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // Params are rebuilt on every move: 90 dp wide, centred horizontally and pinned to the
        // bottom of this header.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 90),
                DensityUtils.dp2px(context, statusText.getHeight() / 2 + 45));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentView.setLayoutParams(params);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setLayoutParams(params);
        // The frame name is the integer part of percent × 25, cut from its decimal string. For
        // example, percent 0.2 gives 5.0, so "5", and 0.5 gives 12.5, so "12". Frames change only
        // while dragging below a full pull, so at percent 1 or more the last frame set stays
        // shown.
        float p = percent * 25;
        String s = String.valueOf(p);
        if (isDragging && percent < 1) {
            if (p < 10) {
                gifView.setBackgroundResource(FileUtils.getDrawableId(context, s.substring(0, 1)));
            } else
                gifView.setBackgroundResource(FileUtils.getDrawableId(context, s.substring(0, 2)));
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
                // The animation is stopped and the picture hidden only if a refresh has already
                // created frameAnimation.
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    gifView.setVisibility(GONE);
                }
                break;
            case PullDownToRefresh:
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    gifView.setVisibility(VISIBLE);
                    statusText.setText("下拉刷新");
                }
                break;
            case Refreshing:
                // Setting frame_header as the background and reading it back yields the
                // AnimationDrawable to run. setOneShot(false) makes it loop until a later state
                // stops it.
                gifView.setBackgroundResource(R.drawable.frame_header);
                frameAnimation = (AnimationDrawable) gifView.getBackground();
                frameAnimation.setOneShot(false);
                if (frameAnimation != null) {
                    frameAnimation.start();
                    gifView.setVisibility(VISIBLE);
                }
                statusText.setText("正在加载");
                break;
            case ReleaseToRefresh:
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                statusText.setText("松开刷新");
                break;
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        // The refresh layout hosts this RelativeLayout itself, which already holds the inflated
        // content.
        return this;
    }

}
