/*
 * Shows a licence image with two text banners anchored to its bottom edge, and setStatus leaves at
 * most one of them visible. The constructors build the child views and then apply the default
 * status, so both banners start hidden. Callers set the error and placeholder drawables through
 * the fluent setters and then call loadImage, which hands the URL to Glide with the internal
 * ImageView as its target. setImageRes sets a local resource directly instead.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;

public class LicenceLayout extends RelativeLayout {

    private ImageView imageView;
    private TextView overdueText;
    private TextView changeText;
    /**
     * Holds the last value passed to setStatus, which getStatus returns.
     */
    private LicenceStatus status = LicenceStatus.defaultStatus;
    private Context context;
    private String imageUrl;
    public enum LicenceStatus {
        overDuo, change, defaultStatus
    }

    /**
     * loadImage reads these for Glide's placeholder and error drawables. Both stay 0 until set, so
     * setPlaceholder and setErrorRes must run before loadImage to take effect.
     */
    private int placeholderRes;
    private int errorRes;

    public LicenceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        // initViews adds both banners visible, so this call is what hides them on creation.
        setStatus(LicenceStatus.defaultStatus);
    }

    public LicenceLayout(Context context) {
        this(context, null);
    }

    public LicenceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initViews() {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is added first so that both text banners, added later, draw above it.
        this.addView(imageView);

        overdueText = new TextView(context);
        overdueText.setText(R.string.driver_val_overdue);
        overdueText.setTextColor(Color.RED);
        // 6dp converted to pixels and used as the top and bottom padding of both banners, so the
        // two banners have the same height.
        int dip6 = DensityUtils.dp2px(context, 6.0F);
        overdueText.setPadding(0, dip6, 0, dip6);
        overdueText.setGravity(Gravity.CENTER);
        overdueText.setTextSize(12);
        overdueText.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both banners align to the parent's bottom and use the same background, so they occupy
        // the same strip. setStatus keeps them from showing together.
        params.addRule(ALIGN_PARENT_BOTTOM);
        overdueText.setLayoutParams(params);
        overdueText.setBackgroundResource(R.drawable.bg_license_overdue);
        this.addView(overdueText);

        changeText = new TextView(context);
        changeText.setText("点击更换");
        changeText.setTextColor(Color.WHITE);
        changeText.setPadding(0, dip6, 0, dip6);
        changeText.setGravity(Gravity.CENTER);
        changeText.setTextSize(12);
        changeText.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(ALIGN_PARENT_BOTTOM);
        changeText.setLayoutParams(params1);
        changeText.setBackgroundResource(R.drawable.bg_license_overdue);
        this.addView(changeText);
    }

    public LicenceLayout loadImage(String url,int placeholderRes){
        this.imageUrl = url;
        // The placeholderRes argument goes to RoundedCornersTransformation. The placeholder and
        // error drawables come from the fields set by setPlaceholder and setErrorRes. The URL is
        // also kept in imageUrl.
        Glide.with(context).load(imageUrl).asBitmap()
                .centerCrop()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.evlatra.qiyun.glide.RoundedCornersTransformation(context,placeholderRes)})
                .error(this.errorRes)
                .placeholder(this.placeholderRes)
                .into(imageView);
        return this;
    }

    public LicenceLayout setPlaceholder(int resId){
        this.placeholderRes = resId;
        return this;
    }

    public LicenceLayout setErrorRes(int resId){
        this.errorRes = resId;
        return this;
    }

    public LicenceLayout setImageRes(int resId){
        imageView.setImageResource(resId);
        return  this;
    }

    /**
     * setDefaultImage, setPlaceholderImage and setErrorImage are aliases that delegate to
     * setImageRes, setPlaceholder and setErrorRes.
     */
    public LicenceLayout setDefaultImage(int resId){
        return setImageRes(resId);
    }

    public LicenceLayout setPlaceholderImage(int resId){
        return setPlaceholder(resId);
    }

    public LicenceLayout setErrorImage(int resId){
        return setErrorRes(resId);
    }

    public void setStatus(LicenceStatus status) {
        this.status = status;
        // overDuo shows only the overdue banner, change shows only the change banner, and any
        // other value hides both. A visibility is written only when it differs from the target.
        switch (status) {
            case overDuo:
                if(changeText.getVisibility()== VISIBLE){
                    changeText.setVisibility(GONE);
                }
                if(overdueText.getVisibility()!=VISIBLE){
                    overdueText.setVisibility(VISIBLE);
                }
                break;
            case change:
                if(overdueText.getVisibility()== VISIBLE){
                    overdueText.setVisibility(GONE);
                }
                if(changeText.getVisibility()!=VISIBLE){
                    changeText.setVisibility(VISIBLE);
                }
                break;
            default:
                overdueText.setVisibility(GONE);
                changeText.setVisibility(GONE);
                break;
        }
    }

    public LicenceStatus getStatus() {
        return status;
    }
}
