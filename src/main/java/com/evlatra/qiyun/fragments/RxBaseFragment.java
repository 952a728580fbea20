package com.evlatra.qiyun.fragments;

import a.a.b.b_2;
import a.a.d.g;
import a.a.i.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.evlatra.qiyun.rxbus.BusEvent;
import com.evlatra.qiyun.rxbus.RxBus;

public class RxBaseFragment extends RxFragment {

    protected Activity activity;
    private b_2 busSubscription;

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
                .subscribeOn(a_2.b())
                .compose(c())
                .subscribe(new g<Object>() {
                    @Override
                    public void a(Object event) throws Exception {
                        if (event == null) return;
                        if (event instanceof BusEvent) {
                            listener.onEvent((BusEvent) event);
                        } else if (event instanceof String) {
                            listener.onEvent(BusEvent.of((String) event));
                        }
                    }
                }, new g<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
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
