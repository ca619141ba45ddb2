/*
 * RxJava-style observer contract using io.reactivex Disposable, with item, error and completion
 * callbacks plus a no-argument subscribe() trigger.
 */
package com.privalio.doublerecordingsystem.listeners;

import io.reactivex.disposables.Disposable;

public interface OnRxJavaListener<T> {
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();

    void subscribe();
}
