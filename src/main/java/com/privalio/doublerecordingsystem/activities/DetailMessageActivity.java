/*
 * Shows one message's title, date and body on a screen built through BaseActivity's hooks. The
 * layout comes from getLayoutId(), initView() finds the views and wires the back button, and
 * iniData() fills them from the serializable "detail" extra. The activity registers with
 * ActivityManager in initView and unregisters in release().
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DetailMessageActivity extends BaseActivity {

    private TextView tv_title_detail;
    private TextView tv_date_detail;
    private TextView tv_msg_content_detail;
    private LinearLayout ll_info;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_message;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is needed, because the screen only displays data passed in the intent.
        return null;
    }

    @Override
    protected void initView() {
        tv_title_detail = findViewById(R.id.tv_title_detail);
        tv_date_detail = findViewById(R.id.tv_date_detail);
        tv_msg_content_detail = findViewById(R.id.tv_msg_content_detail);
        ImageButton ib_back_detail = findViewById(R.id.ib_back_detail);
        ib_back_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registration happens here rather than in onCreate, and it is paired with removeActivity
        // in release().
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Requires the "detail" extra with a non-null keyword object, because
            // getKeyWord().getTitle() is called right after the cast without a null check.
            MessagesResponseBean.MhMessageLogInfosBean messageLogInfosBean =
                    (MessagesResponseBean.MhMessageLogInfosBean) intent.getSerializableExtra("detail");
            String keyword = messageLogInfosBean.getKeyWord().getTitle();
            String messageContent = messageLogInfosBean.getMessageContent();
            String createdate = messageLogInfosBean.getCreatedate();

            tv_title_detail.setText(keyword);
            tv_date_detail.setText(createdate);
            tv_msg_content_detail.setText(messageContent);
        }
    }

    @Override
    protected void release() {
        super.release();
        ActivityManager.getInstance().removeActivity(this);
    }
}
