/*
 * Shows the page named by the "url" extra in a WebView, with the page title as the header text.
 * setupWebView configures caching, JavaScript and DOM storage, then loads the page. http and https
 * links stay in the WebView, while other schemes and downloads go out as ACTION_VIEW intents. The
 * back icon and the hardware back key both step back through the WebView history first, and the
 * close icon always finishes.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlatra.qiyun.R;

public class WebActivity extends RxBaseActivity {


    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.wv)
    WebView mWebView;
    @BindView(R.id.tv_header_left_close)
    TextView mTvClose;
    /**
     * Replaced in onCreate by the "url" extra before the page is loaded.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // The extra must be read before setupWebView, which loads this url.
        url = getIntent().getStringExtra("url");
        setupWebView();
        initStub();
    }

    private void initHeaderLeft() {
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvClose.setVisibility(View.VISIBLE);
    }


    private void setupWebView() {
        initHeaderLeft();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Cached pages are used even when stale, and the network is used only on a cache miss. The
        // app cache holds up to 8 MiB in the app's cache directory.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getPath();
        webSettings.setAppCachePath(appCachePath);
        // File access is turned off, and from API 16 file URLs also lose access to other files and
        // origins.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only http and https stay inside the WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                    return false;
                } else {
                    // Other schemes, such as tel: or app links, go to whatever app handles
                    // ACTION_VIEW. Any exception, including no matching app, is printed and
                    // ignored. Returning true keeps the WebView from trying to load the URL
                    // itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });
        mWebView.loadUrl(url);

        // Downloads are not saved here; the download URL is passed to another app through
        // ACTION_VIEW.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // help getting title
        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page title replaces the header text as pages load.
                mTvHeaderCenter.setText(title);
            }


        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of back is consumed, and only while there is history.
                // Otherwise returning false lets the activity handle back normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && mWebView.canGoBack()) {

                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;

                } else {
                    return false;
                }
            }

        });

        // Below API 17, three named JavaScript interfaces are removed. Any Throwable is printed
        // and ignored.
        if (Build.VERSION.SDK_INT < 17) {
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    @OnClick(R.id.tv_header_left)
    void webback() {
        // The header back icon follows the same rule as the back key: step back in history, or
        // finish when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @OnClick(R.id.tv_header_left_close)
    void finishActivity() {
        finish();
    }


    private void initStub() {

    }
}
