/*
 * Hosts the bundled tianyu.html page and hands its outcome back to the caller. The page calls
 * handleData on the JavaScript object registered as "android", which puts the JSON string into the
 * "retJson" extra, sets RESULT_OK and finishes. SignupActivity reads that extra in
 * onActivityResult. The header back button steps back through web history before closing, the
 * close button finishes at once, and the page's title becomes the header text.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlatra.qiyun.R;

public class TianyuWebActivity extends RxBaseActivity {

    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.wv)
    WebView mWebView;
    @BindView(R.id.tv_header_left_close)
    TextView mTvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianyu_web);
        ButterKnife.bind(this);
        initWebView();
        initExtras();
    }

    private void initExtras() {
    }

    /**
     * Gives the back icon its glyph through iconTypeface and makes the close button visible.
     */
    private void initHeader() {
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvClose.setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        // The header is set up before the page loads so the title callback has a view to write
        // into.
        initHeader();
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        settings.setDomStorageEnabled(true);
        // The object is registered before loadUrl so the page can reach "android" as soon as it
        // loads. The result must be set before finish for the caller to receive it; if the page
        // never calls handleData, the caller gets no RESULT_OK and ignores the return.
        mWebView.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void handleData(String retJson) {
                Intent intent = new Intent();
                intent.putExtra("retJson", retJson);
                setResult(RESULT_OK, intent);
                TianyuWebActivity.this.finish();
            }
        }, "android");
        mWebView.loadUrl("file:///android_asset/tianyu.html");
        // Any download the page starts is handed to whatever app can view that address through
        // ACTION_VIEW.
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvHeaderCenter.setText(title);
            }
        });
        // While the web view has focus, Back steps back through web history on key down; otherwise
        // it returns false and the activity's normal Back handling closes the screen.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Below API 17, these three named interfaces are removed so only the "android" object
        // added above stays reachable by name; errors are only printed.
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

    /**
     * Header back steps back through web history while there is any, and finishes only when none
     * is left.
     */
    @OnClick(R.id.tv_header_left)
    void webback() {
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

}
