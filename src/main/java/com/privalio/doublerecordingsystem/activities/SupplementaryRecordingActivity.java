/*
 * Shows the supplementary-recording layout with no presenter; initView sets nothing up, so the
 * screen shows only what the layout defines.
 */
package com.privalio.doublerecordingsystem.activities;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.base.BasePresenter;

public class SupplementaryRecordingActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_supplementary_recording;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }
}
