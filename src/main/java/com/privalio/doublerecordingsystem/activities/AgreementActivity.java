/*
 * Shows a web page whose address and heading come from the launching intent's "url" and "title"
 * extras. The view is set up and loaded through WebViewUtils, and the back button finishes the
 * screen. The activity registers with ActivityManager in onCreate and unregisters in onDestroy,
 * which also releases the web view.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AgreementActivity extends AppCompatActivity {

    private WebView web_view_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ActivityManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        web_view_agreement = findViewById(R.id.web_view_agreement);
        ImageButton ib_back_agreement = findViewById(R.id.ib_back_agreement);
        ib_back_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The click is reported to analytics after finish(), which only schedules the
                // close, so the call still runs.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView tv_title_agreement = findViewById(R.id.tv_title_agreement);

        Intent intent = getIntent();
        // Missing extras are not checked, so the title text becomes null and a null url is passed
        // to loadUrl.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String title = intent.getStringExtra("title");
            tv_title_agreement.setText(title);
            WebViewUtils.initWeb(web_view_agreement);
            WebViewUtils.loadUrl(web_view_agreement, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        // Release happens after super.onDestroy(), when the activity is already being torn down.
        WebViewUtils.release(web_view_agreement);
    }
}
