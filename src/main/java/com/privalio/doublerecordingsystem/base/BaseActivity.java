/*
 * Template base for activities: onCreate applies window flags, hides the action bar, sets the
 * layout, binds views with ButterKnife, creates the presenter and then calls initView and iniData,
 * so subclasses can use bound views and mPresenter in both. onStop calls lightRecycle only when
 * the activity goes to the background without finishing, and onDestroy releases resources,
 * detaches the presenter and unbinds views before the platform teardown.
 */
package com.privalio.doublerecordingsystem.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 描述：Activity基类。onCreate中依次：全屏/常亮、隐藏标题栏、setContentView、ButterKnife绑定、
 * 创建Presenter、initView、iniData；onDestroy中release并解绑
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P mPresenter;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        hideActionBar();
        setContentView(getLayoutId());
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout.
        mUnbinder = ButterKnife.bind(this);
        mPresenter = initPresenter();
        initView();
        iniData();
    }

    protected abstract P initPresenter();

    public abstract int getLayoutId();

    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected void iniData() {
    }

    /**
     * 释放资源，页面销毁时调用
     */
    protected void release() {
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isKeepScreenOn() {
        return false;
    }

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 页面退到后台（未结束）时调用
     */
    protected void lightRecycle() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A finishing activity skips this, since onDestroy and its release follow instead.
        if (!isFinishing()) {
            lightRecycle();
        }
    }

    @Override
    protected void onDestroy() {
        // release runs before the presenter is detached and the views unbound, so it can still
        // reach both.
        release();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
