/*
 * Wraps RxJava to run timed callbacks and thread switches. The counting, polling and timer methods
 * deliver on the main thread and register their subscriptions in one shared CompositeDisposable,
 * so dispose() cancels all of them at once. switchThread and switchSonThread run a callback once
 * on the main thread or on an I/O thread, without registering it. switchMainThreadForDialog uses
 * switchThread to show the rerecord prompt.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;

import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnIntervalListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSignIntervalListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：RxJava工具类：倒计时、轮询、定时与线程切换。计时类订阅都记在一起，dispose()时统一取消
 */
public class RxUtils {

    private static final String TAG = "RxUtils";
    /**
     * clear() disposes everything it holds but leaves the container usable, so later calls can
     * still register. Finished subscriptions stay in it until then.
     */
    private static final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * 倒计时：立即开始，每个单位回调一次onNext(0,1,2…count-1)，结束回调onComplete
     */
    public static Disposable countdown(long count, TimeUnit unit, OnCountdownListener listener) {
        // With a delay of 0 and a period of 1, counting 3 SECONDS emits 0 at once, 1 after one
        // second and 2 after two seconds, then completes.
        return countdown(0, count, 0, 1, unit, listener);
    }

    /**
     * 轮询：每period回调一次，共count次
     */
    public static Disposable countdown(long count, long period, TimeUnit unit, OnCountdownListener listener) {
        // Both the delay and the period equal period, so the first tick comes one period after the
        // call: count 3 with a period of 2 seconds ticks at 2, 4 and 6 seconds.
        return countdown(0, count, period, period, unit, listener);
    }

    public static Disposable countdown(long start, long count, long initialDelay, long period, TimeUnit unit, OnCountdownListener listener) {
        // Values run from start to start+count-1. An error is only logged, and onComplete is then
        // not called.
        return keep(Observable.intervalRange(start, count, initialDelay, period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onNext, throwable -> LogUtils.e(TAG, "countdown----->" + throwable.getMessage()), listener::onComplete));
    }

    /**
     * 每period回调一次onInterval(0,1,2…)，直到取消
     */
    public static Disposable countdown(long period, TimeUnit unit, OnSignIntervalListener listener) {
        // The first value, 0, arrives one period after the call. The stream never completes, so
        // only dispose() or the returned Disposable stops it.
        return keep(Observable.interval(period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onInterval));
    }

    public static Disposable interval(long period, TimeUnit unit, OnIntervalListener listener) {
        // Same timing as the counter above, but the tick index is dropped.
        return keep(Observable.interval(period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> listener.onInterval()));
    }

    /**
     * 延时seconds秒后在主线程回调onComplete
     */
    public static void timer(long seconds, OnSubscribeListener listener) {
        Observable.timer(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered before the listener hears of it, so
                        // dispose() can already cancel the pending timer.
                        keep(d);
                        listener.onSubscribe();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // timer emits a single 0L, so on success onNext and then onComplete each
                        // run once.
                        listener.onNext();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }
                });
    }

    /**
     * 切换到主线程执行
     */
    public static void switchThread(OnSwitchListener listener) {
        // observeOn posts the callback to the main looper even when called from the main thread,
        // so it runs later, not inline.
        Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> listener.onSwitch());
    }

    /**
     * 切换到子线程执行
     */
    public static void switchSonThread(OnSwitchListener listener) {
        // Errors thrown by the callback are caught by RxJava and logged.
        Observable.just(0)
                .observeOn(Schedulers.io())
                .subscribe(integer -> listener.onSwitch(), throwable -> LogUtils.e(TAG, "switchSonThread----->" + throwable.getMessage()));
    }

    /**
     * 在主线程显示弹窗，点击negative（重新录制）回调onRerecord，点击positive只关闭弹窗
     */
    public static void switchMainThreadForDialog(Context context, String positive, String negative, String content, OnRerecordListener listener) {
        switchThread(() -> DialogUtils.showSpecialDialog(context, positive, negative, content, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
            }

            @Override
            public void onDialogCancel() {
                // The dialog is dismissed before onRerecord, so it is gone before the rerecord
                // flow starts.
                DialogUtils.dismiss();
                listener.onRerecord();
            }
        }));
    }

    public static void dispose() {
        mDisposables.clear();
    }

    private static Disposable keep(Disposable disposable) {
        mDisposables.add(disposable);
        return disposable;
    }
}
