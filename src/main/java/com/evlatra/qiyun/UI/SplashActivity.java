/*
 * Opens full screen with a ViewPager backed by SplashAdapter and a centred white
 * CirclePageIndicator, then shows the user agreement dialog over it. Indicator sizes are given in
 * dp and scaled by the screen density.
 */
package com.evlatra.qiyun.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.adapter.SplashAdapter;
import com.evlatra.qiyun.widget.UserAgreementDialog;
import com.viewpagerindicator.CirclePageIndicator;

public class SplashActivity extends RxBaseActivity {

    @BindView(R.id.vp_splash)
    ViewPager mVpSplash;
    @BindView(R.id.circle_indicator)
    CirclePageIndicator mCircleIndicator;

    private SplashAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is applied before the layout is inflated.
        setupFullScreen();
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        adapter = new SplashAdapter(this, 3);
        // Density converts dp to pixels below: at density 2.0 the radius 3 becomes 6 px and the
        // extra spacing 10 becomes 20 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        LogUtils.logError("circleindicator", "onCreate: density:" + density);
        mVpSplash.setAdapter(adapter);
        // The adapter is set first because the indicator library's setViewPager rejects a pager
        // without an adapter.
        mCircleIndicator.setViewPager(mVpSplash);
        //轮廓颜色
        mCircleIndicator.setStrokeColor(Color.parseColor("#ffffff"));
        //圆心颜色
        mCircleIndicator.setFillColor(Color.parseColor("#ffffff"));
        //半径
        mCircleIndicator.setRadius(3 * density);
        mCircleIndicator.setExtraSpacing(10 * density);
        mCircleIndicator.setCentered(true);
        // The dialog appears as soon as the screen is created, on top of the pager.
        UserAgreementDialog.create(this, false).show();
    }

    /**
     * Protected, so a subclass can change how full screen is applied before the layout is set.
     */
    protected void setupFullScreen() {
        StatusBarUtils.setFullScreen(this, false);
    }
}
