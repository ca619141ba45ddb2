/*
 * Static helpers that run the video_info insert, update and lookup off the main thread with
 * RxJava. Each call subscribes at once, does its database work on a new thread through the
 * AppDatabase singleton, and delivers on the Android main thread. Insert and update report only to
 * the log, so callers learn nothing of success or failure. The lookup hands its result to the
 * caller's Observer and never emits null.
 */
package com.privalio.doublerecordingsystem.dao;

import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class DBUtils {
    private static final String TAG = "DBUtils";
    /**
     * Fire-and-forget: returns before the row is written. With the ABORT strategy a bean whose
     * orderSn is already stored makes the DAO throw, which Flowable.create routes to onError, so
     * only a log line records the failure.
     */
    public static void insert_video_info(SaveVideoInfoRequestBean saveVideoInfoRequestBean) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                AppDatabase.getInstance().getVideoInfoDao().insert(saveVideoInfoRequestBean);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // At most one item is ever emitted, so requesting without limit just lets
                        // it through at once.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtils.d(TAG, "操作数据库完成" + aBoolean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only the message is logged; the stack trace and the bean are dropped.
                        LogUtils.d(TAG, "操作数据库错误" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(TAG, "操作数据库完成");
                    }
                });
    }

    /**
     * Same flow as insert_video_info, but through the DAO's update. A bean whose orderSn matches
     * no row changes nothing and still reaches onNext with true.
     */
    public static void update_video_info(SaveVideoInfoRequestBean saveVideoInfoRequestBean) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                AppDatabase.getInstance().getVideoInfoDao().update(saveVideoInfoRequestBean);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtils.d(TAG, "操作数据库完成" + aBoolean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.d(TAG, "操作数据库错误" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(TAG, "操作数据库完成");
                    }
                });
    }

    /**
     * The Observer gets exactly one bean and then onComplete on the main thread, or onError if the
     * query throws.
     */
    public static void query_video_info(String orderSn, Observer<SaveVideoInfoRequestBean> subscriber) {
        Observable.create(new ObservableOnSubscribe<SaveVideoInfoRequestBean>() {

            @Override
            public void subscribe(ObservableEmitter<SaveVideoInfoRequestBean> emitter) throws Exception {
                SaveVideoInfoRequestBean saveVideoInfoRequestBean = AppDatabase.getInstance().getVideoInfoDao().query(orderSn);
                // RxJava 2 rejects null in onNext, so a missing row is replaced by an empty bean
                // flagged through setNull(true); callers must check that flag rather than test for
                // null.
                if (saveVideoInfoRequestBean == null) {
                    saveVideoInfoRequestBean = new SaveVideoInfoRequestBean();
                    saveVideoInfoRequestBean.setNull(true);
                } else {
                    saveVideoInfoRequestBean.setNull(false);
                }
                emitter.onNext(saveVideoInfoRequestBean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
