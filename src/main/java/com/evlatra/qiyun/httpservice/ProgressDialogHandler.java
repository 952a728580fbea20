/*
 * Shows and hides a loading dialog in response to two message codes: 1 builds and shows it, 2
 * dismisses it. The handler is built with the no-argument constructor, so messages run on the
 * thread that created it. When the user cancels a cancelable dialog, the stored CancelCallback is
 * told. For an AppCompatActivity, a lifecycle observer tears everything down on destroy: it closes
 * the dialog, drops the callback, removes pending messages and releases the activity.
 */
package com.evlatra.qiyun.httpservice;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.widget.LoadingDialog;

public class ProgressDialogHandler extends Handler {
    private Activity activity;
    private LoadingDialog dialog;
    private CancelCallback cancelListener;
    private boolean cancelable;
    private boolean withMessage;
    private boolean autoShow;
    public ProgressDialogHandler(Activity activity, CancelCallback cancelListener, boolean cancelable, boolean showDialog, boolean withMessage) {
        this.activity = activity;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
        this.autoShow = showDialog;
        this.withMessage = withMessage;
        // Only an AppCompatActivity exposes a Lifecycle here, so for other activities no cleanup
        // observer is registered.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void onDestroy() {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The cancel listener is removed before cancel(), so tearing down is not
                        // reported as a user cancellation.
                        dialog.setOnCancelListener(null);
                        dialog.cancel();
                    }
                    ProgressDialogHandler.this.cancelListener = null;
                    // A null token removes every pending show and dismiss message.
                    removeCallbacksAndMessages(null);
                    ((AppCompatActivity) ProgressDialogHandler.this.activity).getLifecycle().removeObserver(this);
                    ProgressDialogHandler.this.activity = null;
                }
            });
        }
    }
    private void showDialog() {
        // An existing dialog is left as is, so repeated show messages create only one dialog.
        if (dialog == null) {
            if (!withMessage) {
                dialog = new LoadingDialog(activity, R.style.ProgressDialog);
            } else {
                dialog = new LoadingDialog(activity, withMessage);
                dialog.setMessage("正在请求数据...");
            }
            // The cancel listener is installed only when back-press cancelling is allowed.
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.onCancelled();
                        }
                    }
                });
            }
            // With autoShow false the dialog is built and kept but never shown.
            if (!dialog.isShowing() && autoShow) {
                dialog.show();
            }
        }
    }
    private void dismissDialog() {
        if (dialog==null){
            return;
        }
        // isDestroyed needs API 17; below that the activity checks are skipped and the dialog is
        // dismissed directly.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        if (dialog!=null){
            dialog.dismiss();
            // Clearing the field lets a later show message build a fresh dialog.
            dialog.setOnCancelListener(null);
            dialog=null;
        }
    }
    @Override
    public void handleMessage(Message msg) {
        // Codes match what ProgressSubscriber posts; any other code is ignored.
        switch (msg.what) {
            case 1:
                showDialog();
                break;

            case 2:
                dismissDialog();
                break;
        }
    }
}
