/*
 * Base fragment whose onCreateView inflates getLayoutId without attaching it to the container,
 * then runs initView on the new view and initData before returning it.
 */
package com.privalio.doublerecordingsystem.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 描述：Fragment基类。onCreateView中加载getLayoutId()，再调用initView、initData
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Host context captured in onAttach; null before attachment and not cleared here afterwards.
     */
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The attach flag is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected void initData() {
    }
}
