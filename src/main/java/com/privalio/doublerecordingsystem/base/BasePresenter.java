/*
 * Holds the view a presenter reports to; BaseActivity calls detachView in onDestroy, after which
 * mView is null and isViewAttached returns false.
 */
package com.privalio.doublerecordingsystem.base;

import com.privalio.doublerecordingsystem.views.BaseView;

/**
 * 描述：Presenter基类，持有当前绑定的View
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
