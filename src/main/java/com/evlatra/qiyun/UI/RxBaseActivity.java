/*
 * Base activity holding shared helpers for its subclasses, built on the lifecycle-aware
 * RxAppCompatActivity. onCreate loads the icon font that subclasses use for glyph text and
 * prepares a progress dialog that cannot be cancelled. Every setContentView call also resets the
 * status bar. Subclasses can opt in to having the soft keyboard and a keyboard popup hidden when
 * the user touches elsewhere. They can hold at most one RxBus string subscription at a time, which
 * onDestroy disposes along with hiding the progress dialog.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.TruckKeyboardHelper;
import com.evlatra.qiyun.rxbus.RxBus;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class RxBaseActivity extends RxAppCompatActivity {

    protected Activity activity;
    /**
     * Set by a subclass; when touch hiding is enabled and this popup is showing, a touch outside
     * it hides it.
     */
    protected TruckKeyboardHelper touchPopupHelper;

    //    是否需要在点击页面的其他区域关闭 EditText
    private boolean hideKeyboardOnTouch = false;

    private Disposable disposable;
    private ProgressDialog progressDialog;

    public Typeface iconTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Loaded before a subclass's onCreate continues past super, so iconTypeface is ready when,
        // for example, the permit screen's initViews applies it.
        iconTypeface = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在请求数据...");
        progressDialog.setCancelable(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change resets the status bar with color 0 and false; setWhiteStatusBar can
        // override this afterwards.
        StatusBarUtils.setStatusBar(this, 0, false);
    }

    public void showProgress() {
        // Both show and hide check the current state first, so repeated calls do nothing extra.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses each given dialog that is showing, so a screen destroyed under one leaks no window.
     */
    protected void dismissShowing(Dialog... dialogs) {
        // Null entries and dialogs already closed are skipped, and calling with no arguments does
        // nothing.
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hideKeyboardOnTouch) {
            // Only the down event is checked, so moving or lifting a finger does not trigger the
            // hiding again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                // The window token check skips the keyboard call for a focused view that is no
                // longer in a window.
                if (isTouchOutsideEditText(view, event) && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (touchPopupHelper != null && touchPopupHelper.isShowing() && !touchPopupHelper.isTouchInside(event)) {
                    touchPopupHelper.hide();
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target view after the
        // keyboard or popup closes.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is hidden on destroy so a pending request does not leave it showing.
        hideProgress();
        activity = null;
        disposeSubscription();
    }

    protected void enableTouchHide() {
        hideKeyboardOnTouch = true;
    }

    protected void setWhiteStatusBar() {
        StatusBarUtils.setStatusBar(this, R.color.white, true);
    }

    protected Activity getActivity() {
        return activity;
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Only a focused EditText counts; null focus or any other view returns false, so the
        // keyboard stays open.
        if (view != null && (view instanceof EditText)) {
            int[] locations = {0, 0};
            view.getLocationInWindow(locations);
            int left = locations[0], top = locations[1];
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            // The strict comparisons treat the edge as outside. For an EditText at left 100 with
            // width 200, x = 100 or x = 300 hides the keyboard, while x = 150 does not.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    protected void subscribeEvent(final ResultCallback callback) {
        // Any previous subscription is dropped first, so a second call replaces the earlier
        // callback rather than adding another one.
        disposeSubscription();
        disposable = RxBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        try {
                            if (callback != null) {
                                // Exceptions from the callback are caught here, so one bad event
                                // does not end the subscription for later ones.
                                callback.onResult(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the bus stream are only logged; the subscription then ends
                        // and no further events are delivered.
                        Log.e("RxBaseActivity", "throwable: " + throwable.toString());
                    }
                });
    }

    protected void disposeSubscription() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    protected void showToast(CharSequence text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToastResId(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected interface ResultCallback {
        void onResult(String msg);
    }

}
