/*
 * Shows an update prompt built from the inherited downloadInfo. It offers a dismiss button unless
 * the update is forced, and an update button that calls the inherited download() once a network is
 * present. launch passes the DownloadInfo to launchActivity; onCreate then inflates the layout,
 * binds the views and wires data and listeners. findView must run first because setDataAndListener
 * dereferences every bound view. The listener from obtainDownloadListener swaps the button row for
 * the progress view and back as a download starts, advances, fails or restarts, and onResume
 * restores the button row.
 */
package cn.calvedex.updateapplibrary.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvedex.updateapplibrary.R;
import cn.calvedex.updateapplibrary.interfaces.AppDownloadListener;
import cn.calvedex.updateapplibrary.model.DownloadInfo;
import cn.calvedex.updateapplibrary.util.LogUtils;
import cn.calvedex.updateapplibrary.util.NetWorkUtils;
import cn.calvedex.updateapplibrary.util.ResUtils;
import cn.calvedex.updateapplibrary.util.RootActivity;
import cn.calvedex.updateapplibrary.view.BubbleProgressView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FHUpdateTypeActivity extends RootActivity  {
     private TextView tvMsg, updateBtn ,tv_title;
     private TextView hiddenBtn;

    /**
     * ll_operations holds the buttons. It and the divider line are hidden whenever the progress
     * view is shown, and shown again when it is removed.
     */
    private LinearLayout ll_bottom, ll_operations;
    private BubbleProgressView progressView;
    private View line, line_second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fh_update_type);
        findView();
        setDataAndListener();

    }


    private void setDataAndListener() {
        progressView.setVisibility(View.GONE);
        updateBtn.setVisibility(View.VISIBLE);

        tvMsg.setText(downloadInfo.getUpdateLog());
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_title.setText("体验新升级" + "    " + downloadInfo.getProdVersionName());

        // A forced update removes the dismiss button and its divider and gives the update button
        // weight 2, so it fills the row alone; otherwise both buttons get weight 1 and split the
        // row evenly.
        if (downloadInfo.isForceUpdateFlag()) {
            hiddenBtn.setVisibility(View.GONE);
            line_second.setVisibility(View.GONE);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) updateBtn.getLayoutParams();
            params2.weight = 2.0f;
            params2.gravity = Gravity.CENTER;
            updateBtn.setLayoutParams(params2);

        } else {
            hiddenBtn.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) hiddenBtn.getLayoutParams();
            params1.weight = 1.0f;
            params1.gravity = Gravity.CENTER;
            hiddenBtn.setLayoutParams(params1);

            line_second.setVisibility(View.VISIBLE);

            updateBtn.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) updateBtn.getLayoutParams();
            params2.weight = 1.0f;
            params2.gravity = Gravity.CENTER;
            updateBtn.setLayoutParams(params2);
        }

        hiddenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing only closes this screen; the click is still reported to the analytics
                // helper after finish.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network the click shows a toast and returns, leaving the buttons in
                // place; each exit path reports the click to the analytics helper once.
                if (!NetWorkUtils.isNetwork(FHUpdateTypeActivity.this)) {
                    Toast.makeText(FHUpdateTypeActivity.this, "当前网络无连接，请连接网络后重试！", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The button row and divider are swapped for the progress view before download()
                // is called, the same swap downloadStart performs.
                progressView.setVisibility(View.VISIBLE);
                ll_operations.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                download();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void findView() {
        tvMsg = findViewById(R.id.tv_msg);
        updateBtn = findViewById(R.id.tv_update);
        tv_title = findViewById(R.id.tv_title);
        hiddenBtn = findViewById(R.id.hiddenBtn);
        progressView = (BubbleProgressView) findViewById(R.id.progressView);

        ll_bottom = findViewById(R.id.ll_bottom);
        ll_operations = findViewById(R.id.ll_operations);
        line = findViewById(R.id.line);
        line_second = findViewById(R.id.line_second);
    }


    /**
     * 带进度条回调
     */
    @Override
    public AppDownloadListener obtainDownloadListener() {
        return new AppDownloadListener() {
            @Override
            public void downloading(int progress) {
                Log.e("下载", progress + "");
                // Progress arrives as a percentage and is scaled to 0..1, so 45 becomes 0.45; the
                // bar animates from the previous fraction in oldD, which is then updated so the
                // next step continues from here.
                float GA = progress/100.f;
                progressView.setProgressWithAnim(oldD, GA);
                oldD =  GA;
            }

            @Override
            public void downloadFail(String msg) {
                Toast.makeText(FHUpdateTypeActivity.this, ResUtils.getString(R.string.apk_file_download_fail), Toast.LENGTH_SHORT).show();

                // Failure reverses the swap done on start, bringing back the update button and row
                // so the user can try again.
                updateBtn.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                ll_operations.setVisibility(View.VISIBLE);
            }

            @Override
            public void downloadComplete(String path) {
                Log.e("下载地址：", path);
            }

            @Override
            public void downloadStart() {
                progressView.setVisibility(View.VISIBLE);
                ll_operations.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            @Override
            public void pause() {

            }

            @Override
            public void reDownload() {
                progressView.setVisibility(View.VISIBLE);
                ll_operations.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                LogUtils.log("下载失败后点击重试");
            }
        };
    }

   /**
    * Last fraction passed to the progress view; it starts at 0, so the first animation begins from
    * empty.
    */
   float oldD = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen hides a visible progress view; the second check then restores
        // the button row and divider whenever the view ends up GONE, but not when it was
        // INVISIBLE.
        if (progressView.getVisibility() == View.VISIBLE){
            progressView.setVisibility(View.GONE);
        }
        if (progressView.getVisibility() == View.GONE){
            line.setVisibility(View.VISIBLE);
            ll_operations.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public static void launch(Context context, DownloadInfo downloadInfo) {
        launchActivity(context, downloadInfo, FHUpdateTypeActivity.class);
    }
}
