package com.evlatra.qiyun.fragments;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.evlatra.qiyun.rxbus.BusEvent;
import com.evlatra.qiyun.rxbus.RxBus;

public class RxBaseFragment extends RxFragment {

    protected Activity activity;
    private Disposable busSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unsubscribeBus();
        activity = null;
    }

    protected void subscribeBus(final EventListener listener) {
        unsubscribeBus();
        busSubscription = RxBus.getInstance().toObservable(Object.class)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        if (event == null) return;
                        try {
                            if (event instanceof BusEvent) {
                                listener.onEvent((BusEvent) event);
                            } else if (event instanceof String) {
                                listener.onEvent(BusEvent.of((String) event));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    protected void unsubscribeBus() {
        if (busSubscription != null) {
            busSubscription.dispose();
            busSubscription = null;
        }
    }

    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    protected interface EventListener {
        void onEvent(BusEvent event);
    }

}
