/*
 * Observes one network request and reports its outcome to a ProgressResultListener while driving a
 * ProgressDialogHandler through show and dismiss messages. onStart checks connectivity first: with
 * a network it posts the show message, without one it reports failure code 500 and disposes.
 * onNext forwards each item to onSuccess, while onError turns the exception into a code and a
 * user-facing message before dismissing. Cancelling the dialog reaches onCancelled, which disposes
 * the subscription, and cancel() does the same from code.
 */
package com.evlatra.qiyun.httpservice;

import android.app.Activity;
import android.content.Context;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.exception.QiyunException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Passes itself to the handler as the CancelCallback, so cancelling the dialog reaches this
 * subscriber.
 */
public class ProgressSubscriber<T> extends io.reactivex.observers.DisposableObserver<T> implements CancelCallback{
    private ProgressResultListener listener;
    /**
     * Set to null after the first dismiss, which makes later show and dismiss calls do nothing.
     */
    private ProgressDialogHandler progressHandler;
    private Context context;
    private NetworkChecker networkChecker;

    public ProgressSubscriber(ProgressResultListener listener,// 回调接口
                              Activity activity,// 弹窗的上下文
                              boolean showDialog) {// 显示Dialog
        this.listener = listener;
        this.context = activity;
        // Defaults here: the dialog is cancelable and shows message text; it appears only if
        // showDialog is true.
        this.progressHandler = new ProgressDialogHandler(activity, this, true, showDialog, true);
        this.networkChecker = new NetworkChecker(context);
    }
    public ProgressSubscriber(ProgressResultListener listener,// 回调接口
                              Activity activity,// 弹窗的上下文
                              boolean showDialog,// 显示Dialog
                              boolean cancelable) {
        this.listener = listener;
        this.context = activity;
        // Same as above, but the caller chooses whether the dialog can be cancelled.
        this.progressHandler = new ProgressDialogHandler(activity, this, cancelable, showDialog, true);
        this.networkChecker = new NetworkChecker(context);
    }

    public ProgressSubscriber(ProgressResultListener listener,// 回调接口
                              Activity activity,// 弹窗的上下文
                              boolean showDialog,// 显示Dialog
                              boolean cancelable,
                              boolean withText) {
        this.listener = listener;
        this.context = activity;
        this.progressHandler = new ProgressDialogHandler(activity, this, cancelable, showDialog, withText);
        this.networkChecker = new NetworkChecker(context);
    }


    private void showProgress() {
        if (progressHandler != null) {
            // Posts message 1; the dialog is built when the handler processes it, not on the
            // caller's stack.
            progressHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void dismissProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(2).sendToTarget();
            progressHandler = null;
        }
    }

    //    请求前,显示ProgressDialog
    @Override
    public void onStart() {
        // RxJava calls onStart once, from onSubscribe, before any item arrives.
        if (networkChecker.isNetworkAvailable()) {
            showProgress();
        } else{
            if (listener != null) {
                listener.onFailure(500, QiyunApplication.getInstance().getResources().getString(R.string.network_error_warning));
                dispose();
            }
        }

    }
    //    关闭ProgressDialog
    @Override
    public void onComplete() {
        dismissProgress();
    }

    //    失败异常处理
    @Override
    public void onError(Throwable e) {
        LogUtils.logError("ProgressSubscriber", "onError: " + e);
        // Timeouts, refused connections and unresolved hosts all map to code 500 with the same
        // server-failure text.
        if (e instanceof SocketTimeoutException) {
            LogUtils.logError("onError", "onError: SocketTimeoutException");
            if (listener != null) {
                listener.onFailure(500, "服务器请求失败");
            }
        } else if (e instanceof ConnectException) {
            LogUtils.logError("onError", "onError: ConnectException");
            if (listener != null) {
                listener.onFailure(500, "服务器请求失败");
            }
        } else if (e instanceof UnknownHostException) {
            LogUtils.logError("onError", "onError: UnknownHostException");
            if (listener != null) {
                listener.onFailure(500, "服务器请求失败");
            }
        } else if ( e instanceof QiyunException) {
            LogUtils.logError("onError", "onError: NoNetworkException");
            if (listener != null) {
                listener.onFailure(500, "请检查手机网络");
            }
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException)e;
            LogUtils.logError("onError", "onError: HttpException code:"+httpException.code()+" message:"+httpException.message());
            // Only HTTP 401 keeps its own code, with a log-in-again text; any other status, such
            // as 503, is reported as 500.
            if (httpException.code() == 401) {
                if (listener != null) {
                    listener.onFailure(401, "登录失效，请重新登录");
                }
            } else {
                if (listener != null) {
                    listener.onFailure(500, "服务器请求失败");
                }
            }
        } else {
            if (listener != null) {
                LogUtils.logError("onError", "onError: else");
                listener.onFailure(500, "服务器请求失败");
            }
        }
        // Runs after every branch, so the dialog closes on any error, as onComplete does on
        // success.
        dismissProgress();

    }

    //    请求成功
    @Override
    public void onNext(T o) {
        // Called once per emitted item, so a stream with several items calls onSuccess several
        // times.
        if (listener != null) {
            listener.onSuccess(o);
        }
    }


    /**
     * This T is separate from the subscriber's T; the listener field is raw, so onSuccess receives
     * the item unchecked.
     */
    public interface ProgressResultListener<T> {
        void onSuccess(T t);
        void onFailure(int errorCode,String errorString);
    }

    @Override
    public void onCancelled() {
        // Reached from the dialog's cancel listener; the dialog is already closing, so only the
        // subscription is disposed.
        dispose();
    }

    public void cancel() {
        // Dismisses first, because dispose alone would leave the dialog on screen.
        dismissProgress();
        dispose();
    }
}
