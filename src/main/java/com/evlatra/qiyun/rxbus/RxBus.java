package com.evlatra.qiyun.rxbus;

import a.a.j.b_2;
import a.a.j.d;
import a.a.l;

public class RxBus {

    private final d<Object> subject;

    private RxBus() {
        subject = b_2.a().b();
    }

    public static RxBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> l<T> toObservable(Class<T> tClass) {
        return subject.ofType(tClass);
    }

    /**
     * 单例持有者模式
     */
    private static class SingletonHolder {
        /**
         * Built once, when SingletonHolder is first loaded by getInstance(); class initialisation
         * makes this thread-safe.
         */
        private static final RxBus INSTANCE = new RxBus();
    }
}
