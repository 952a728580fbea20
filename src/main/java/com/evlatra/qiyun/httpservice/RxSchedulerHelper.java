package com.evlatra.qiyun.httpservice;

import a.a.l;

public class RxSchedulerHelper {
    protected <T> l<T> applySchedulers(l<T> observable) {
        // observeOn is applied last, so only downstream callbacks move to its scheduler.
        return observable.subscribeOn(a.a.i.a_2.b()).unsubscribeOn(a.a.i.a_2.b()).observeOn(a.a.a.b.a_2.a());
    }
}
