/*
 * Shows one agreement page in a WebView. The address arrives in the "url" extra, resolveTitle
 * turns it into the header title, and setupWebView loads it with JavaScript and DOM storage on and
 * caching off. Links tapped inside the page load in the same view. ButterKnife binds the views in
 * onCreate, and the saved unbinder releases them in onDestroy.
 */
package com.evlatra.qiyun.UI;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evlatra.qiyun.R;

public class SignupCertActivity extends RxBaseActivity {
    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.wv_eula)
    WebView mWvEula;

    private Unbinder unbinder;
    /**
     * This default is always replaced in onCreate by the "url" extra, even when that extra is
     * absent, so callers must supply it before resolveTitle switches on it.
     */
    private String url = "https://register.freight.example/agreement2";
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_cert);
        // Binding must come before setupViews and setupWebView, which use the bound fields.
        unbinder = ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        setupViews();
        setupWebView();
    }

    private void setupViews() {
        setupHeader();
    }

    private void setupHeader() {
        // The title must be resolved first because the next lines display it in the centre of the
        // header.
        resolveTitle();
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvHeaderCenter.setText(title);
    }

    private void setupWebView() {
        mWvEula.loadUrl(url);
        // Loading the link in the same view and returning true keeps navigation inside this screen
        // instead of handing it to another app.
        mWvEula.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = mWvEula.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE fetches each page from the network. The app cache settings point at
        // getCacheDir with a cap of 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        mWvEula.setVerticalScrollBarEnabled(false);
        mWvEula.setHorizontalScrollBarEnabled(false);
        settings.setDomStorageEnabled(true);
        // Below API 17, these three named JavaScript interfaces are removed from the view; any
        // error is only printed.
        if (Build.VERSION.SDK_INT < 17) {
            try {
                mWvEula.removeJavascriptInterface("searchBoxJavaBridge_");
                mWvEula.removeJavascriptInterface("accessibility");
                mWvEula.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * The header back icon closes the screen directly, without walking back through the page
     * history.
     */
    @OnClick(R.id.tv_header_left)
    void finishActivity() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Exact string matching picks the title for the four known addresses. Any other value falls to
     * the cancellation title; for example, the third link in SignupActivity gives
     * receipt_agreement_title.
     */
    private void resolveTitle() {
        switch (url) {
            case "https://privacy.freight.example/index1.html":
                title = getString(R.string.privacy_agreement_title);
                break;
            case "https://register.freight.example/agreement2":
                title = getString(R.string.user_agreement_title);
                break;
            case "https://register.freight.example/agreement3":
                title = getString(R.string.receipt_agreement_title);
                break;
            case "https://privacy.freight.example/geography.html":
                title = getString(R.string.location_authorization_title);
                break;
            default:
                title = getString(R.string.cancellation_agreement_title);
                break;
        }
    }
}
