/*
 * ProgressDialog that, unless skipInit is set, swaps the default look for a custom layout whose
 * image spins without stopping. The setup runs in onCreate, so it happens the first time the
 * dialog is shown, not in the constructor.
 */
package com.evlatra.qiyun.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.app.QiyunApplication;

public class LoadingDialog extends ProgressDialog {
    private ImageView loadingImage;
    private Animation spinAnimation;
    /**
     * Boxed flag that onCreate unboxes, so passing null to the second constructor would throw
     * there.
     */
    private Boolean skipInit = false;
    private Context context;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public LoadingDialog(Context context, Boolean skipInit) {
        super(context);
        this.skipInit = skipInit;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!skipInit) initView();
    }

    private void initView() {
        this.setContentView(R.layout.layout_progressdialog);

        // Sizes the window to its layout instead of the theme's default width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        loadingImage = (ImageView) findViewById(R.id.img_load);

        spinAnimation = AnimationUtils.loadAnimation(QiyunApplication.getInstance(),
                R.anim.img_animation);
        // A linear interpolator gives a constant-speed spin, with no easing at the start or end of
        // each turn.
        LinearInterpolator lin = new LinearInterpolator();
        spinAnimation.setInterpolator(lin);

        loadingImage.startAnimation(spinAnimation);
    }
}
