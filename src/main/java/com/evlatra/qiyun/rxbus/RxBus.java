/*
 * Process-wide event bus. getInstance returns a single instance created on first use, post pushes
 * any object into a serialized PublishSubject, and toObservable gives subscribers the events of
 * one type. A subscriber receives only what is posted after it subscribes.
 */
package com.evlatra.qiyun.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private final Subject<Object> subject;

    private RxBus() {
        // toSerialized allows post to be called from several threads at once.
        subject = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> tClass) {
        // ofType passes instances of the class and its subclasses and casts them to T.
        return subject.ofType(tClass);
    }

    /**
     * 单例持有者模式
     */
    private static class SingletonHolder {
        /**
         * Holder-class idiom: the JVM creates INSTANCE once, when getInstance first touches the
         * holder.
         */
        private static final RxBus INSTANCE = new RxBus();
    }
}
