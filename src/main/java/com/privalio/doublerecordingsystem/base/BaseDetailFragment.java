/*
 * Re-declares BaseFragment's three hooks as public abstract, so each subclass must override all of
 * them as public, including initData, which BaseFragment leaves as an empty default.
 */
package com.privalio.doublerecordingsystem.base;

import android.view.View;

/**
 * 描述：列表页Fragment基类，与BaseFragment相同，三个方法均须实现且为public
 */
public abstract class BaseDetailFragment extends BaseFragment {

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract void initView(View rootView);

    @Override
    public abstract void initData();
}
