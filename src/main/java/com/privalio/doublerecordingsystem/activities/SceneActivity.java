/*
 * Runs a simulated recording scene: it starts a front-camera preview, shows a preface split into
 * paragraphs that speech synthesis reads aloud, and loads a grouped document catalogue in the
 * background. Pressing start swaps the preface for a one-item script list, starts the elapsed
 * timer and reads the first talk, while next and replay step through or repeat talks. Tapping a
 * catalogue entry shrinks the camera view, rotates that group's documents to begin at the tapped
 * one and runs a ten-second reading countdown before next can be used again. speechPosition,
 * mAboutToPlayings, documents and mReadPosition are the state these click handlers share.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.PrefaceAdapter;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.adapters.customadapter.GroupedRecyclerViewAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.holders.BaseViewHolder;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.normal.GroupModel;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.ScenePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.ViewUtils;
import com.privalio.doublerecordingsystem.widgets.preview.YxtCamera;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 说明：模拟场景
 */
public class SceneActivity extends BaseActivity<ScenePresenter> implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "SceneActivity";
    private RelativeLayout rl_top_scene;
    private RelativeLayout rl_bottom_scene;
    private RecyclerView rv_scene;
    private Button btn_start_scene;
    private RecyclerView rv_insurance_documents;
    private Button btn_next_scene;
    private Button btn_finish_scene;
    private TextClock date_scene;
    private LinearLayout ll_same_frame;
    private LinearLayout ll_replay_scene;
    private LinearLayout ll_speed_scene;
    private FrameLayout fl_documents_scene;
    private Chronometer timer_scene;
    private TextView tv_time_documents_scene;
    private LinearLayout ll_insurance_documents_scene;
    private SurfaceView sv_scene;

    private PDFView pdf_scene;
    private Button btn_back_documents_scene;
    /**
     * Index of the talk now being read; starts at 0 and is advanced only by nextScript, which
     * stops at the last index.
     */
    private int speechPosition = 0;
    /**
     * Backing list handed to ScriptAdapter; it holds only the current talk, so the script view
     * shows one row whose content nextScript replaces in place.
     */
    private List<ScriptResponseBean.DataBean.TalksBean> mAboutToPlayings = new ArrayList<>();
    private ScriptResponseBean mScriptResponseBean;
    private ScriptAdapter mScriptAdapter;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private Button btn_show_document_scene;
    private Button btn_sign_documents_scene;
    private Button btn_next_documents_scene;
    /**
     * Documents of the tapped catalogue group, rotated so the tapped one comes first; cleared and
     * refilled on each catalogue click.
     */
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    /**
     * Index into documents of the one being read; reset to 0 on each catalogue click and wrapped
     * with modulo when moving to the next.
     */
    private int mReadPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene;
    }

    @Override
    public void initView() {
        // The speed is set before init and is passed as a string.
        SpeechUtils.getInstance().setSpeed("6");
        SpeechUtils.getInstance().init(this);
        rl_top_scene = (RelativeLayout) findViewById(R.id.rl_top_scene);
        rl_bottom_scene = (RelativeLayout) findViewById(R.id.rl_bottom_scene);
        rv_scene = (RecyclerView) findViewById(R.id.rv_scene);
        rv_insurance_documents = (RecyclerView) findViewById(R.id.rv_insurance_documents);
        btn_start_scene = (Button) findViewById(R.id.btn_start_scene);
        btn_next_scene = (Button) findViewById(R.id.btn_next_scene);
        btn_finish_scene = (Button) findViewById(R.id.btn_finish_scene);
        ll_insurance_documents_scene = (LinearLayout) findViewById(R.id.ll_insurance_documents_scene);
        ll_replay_scene = (LinearLayout) findViewById(R.id.ll_replay_scene);
        ll_speed_scene = (LinearLayout) findViewById(R.id.ll_speed_scene);
        date_scene = findViewById(R.id.date_scene);
        ll_same_frame = (LinearLayout) findViewById(R.id.ll_same_frame);
        timer_scene = (Chronometer) findViewById(R.id.timer_scene);
        fl_documents_scene = findViewById(R.id.fl_documents_scene);
        pdf_scene = findViewById(R.id.pdf_scene);
        btn_back_documents_scene = findViewById(R.id.btn_back_documents_scene);
        btn_show_document_scene = findViewById(R.id.btn_show_document_scene);
        btn_sign_documents_scene = findViewById(R.id.btn_sign_documents_scene);
        btn_next_documents_scene = findViewById(R.id.btn_next_documents_scene);
        tv_time_documents_scene = findViewById(R.id.tv_time_documents_scene);
        btn_start_scene.setOnClickListener(this);
        btn_next_scene.setOnClickListener(this);
        btn_finish_scene.setOnClickListener(this);
        ll_insurance_documents_scene.setOnClickListener(this);
        btn_back_documents_scene.setOnClickListener(this);
        ll_replay_scene.setOnClickListener(this);
        btn_show_document_scene.setOnClickListener(this);
        btn_next_documents_scene.setOnClickListener(this);
        sv_scene = (SurfaceView) findViewById(R.id.sv_scene);
        SurfaceHolder holder1 = sv_scene.getHolder();
        holder1.setFormat(PixelFormat.TRANSLUCENT);
        holder1.addCallback(this);
        // The helper draws into sv_scene and delivers frames to onPreviewFrame through the
        // callback set next; it gets the activity, a 1280x720 size and the front camera before
        // star() is called, so the call comes after all settings.
        YxtCamera yxtCamera = new YxtCamera(sv_scene, this);
        yxtCamera.setPreviewCallback(this);
        // 需要注意的是，转换的activity通过以下方式绑定
        yxtCamera.setActivity(this);
        yxtCamera.setWidthAndHeight(1280, 720);
        yxtCamera.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        yxtCamera.star();
    }

    @Override
    protected void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            // The script is read from the "script" key of the "bundle" extra.
            mScriptResponseBean = (ScriptResponseBean) bundle.getSerializable("script");
            String tip = getTip();
            LogUtils.d(TAG, tip.length() + "");
            // Paragraphs are split on blank lines, so "A\n\nB\nC" yields two rows, "A" and "B\nC";
            // each piece becomes one row of the preface list.
            String[] split = tip.split("\n\n");
            ArrayList<String> texts = new ArrayList<>();
            for (String s : split) {
                texts.add(s);
            }
            PrefaceAdapter prefaceAdapter = new PrefaceAdapter(this, texts);
            // Preface rows use 14dp spacing; startRecord removes this decoration and adds a 4dp
            // one.
            rv_scene.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(this, 14), false));
            rv_scene.setLayoutManager(new LinearLayoutManager(this));
            rv_scene.setAdapter(prefaceAdapter);
            // The whole preface is read as a single utterance, which startRecord stops when
            // recording begins.
            SpeechUtils.getInstance().speechText(tip, null);
            // 查询文档列表
            queryDocuments();
        }
    }

    @Override
    public void onClick(View v) {
        // btn_finish_scene and btn_show_document_scene also send clicks here but match no case, so
        // clicking them has no effect in this method.
        switch (v.getId()) {
            case R.id.btn_start_scene:
                startRecord();
                break;
            case R.id.ll_insurance_documents_scene:
                switchInsuranceDocuments();
                break;
            case R.id.btn_next_scene:
                nextScript();
                break;
            case R.id.ll_replay_scene:
                replay();
                break;
            case R.id.btn_back_documents_scene:
                backPreLevel();
                break;
            case R.id.btn_next_documents_scene:
                readNextInsuranceDocuments();
                break;
        }
    }

    /**
     * 说明：阅读下一个文档
     */
    private void readNextInsuranceDocuments() {
        // A group with one document cannot advance, so only the toast is shown and no new
        // countdown starts.
        if (documents != null && documents.size() <= 1) {
            ToastUtils.show(this, "当前目录下只有一个文");
            return;
        }
        // Next stays disabled until the new countdown finishes; readCurrentInsuranceDocument's
        // onComplete makes it clickable again.
        btn_next_documents_scene.setClickable(false);
        tv_time_documents_scene.setText("(10秒)阅读");
        // Wraps back to the start: with 3 documents, position 2 becomes (2 + 1) % 3 = 0.
        mReadPosition = (mReadPosition + 1) % documents.size();
        readCurrentInsuranceDocument();
    }

    /**
     * 说明：目录中的Item点击之后显示详细的文档阅读
     */
    private void readDetailInsuranceDocuments(QueryDocumentsResponseBean response, int groupPosition, int childPosition) {
        // Switches to the reader pane by hiding the catalogue and bottom bar and shrinking the
        // camera; backPreLevel undoes these same four steps.
        rv_insurance_documents.setVisibility(View.GONE);
        rl_bottom_scene.setVisibility(View.GONE);
        fl_documents_scene.setVisibility(View.VISIBLE);
        scaleCameraView(0);
        // The list is reused across clicks, and clearing it keeps documents from an earlier group
        // out.
        if (documents == null) {
            documents = new ArrayList<>();
        } else {
            documents.clear();
        }
        // 重排后的列表从被点击的文档开始阅读
        mReadPosition = 0;
        List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = response.getData().getPanels().get(groupPosition).getPanels();
        // 重排顺序
        for (int i = 0; i < panels.size(); i++) {
            // The two loops rotate the group: entries from childPosition to the end come first,
            // then those before it, so with 4 panels and childPosition 2 the order is 2, 3, 0, 1
            // and index 0 is the tapped document.
            if (i >= childPosition) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean = panels.get(i);
                documents.add(bean);
            }
        }
        for (int i = 0; i < panels.size(); i++) {
            if (i < childPosition) {
                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean bean = panels.get(i);
                documents.add(bean);
            }
        }

        readCurrentInsuranceDocument();
    }

    /**
     * 说明：阅读当前阅读的文档
     */
    private void readCurrentInsuranceDocument() {
        // Each call starts a 10-second countdown; onNext shows 10 minus the tick value, so a tick
        // of 3 displays "(7秒)阅读", and completion marks the document read and re-enables next.
        RxUtils.countdown(10, TimeUnit.SECONDS, new OnCountdownListener() {
            @Override
            public void onNext(Long aLong) {
                tv_time_documents_scene.setText("(" + (10 - aLong) + "秒)阅读");
            }

            @Override
            public void onComplete() {
                tv_time_documents_scene.setText("已阅读");
                btn_next_documents_scene.setClickable(true);
            }
        });
        String filePath = documents.get(mReadPosition).getFilePath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and a confirm dialog is shown instead; only
        // the confirm choice finishes the activity, while cancel just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showSpecialDialog(this, "确认", "取消", "当前双录未完成，退出双录中断视频录制", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    finish();
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 说明：重播
     */
    private void replay() {
        // Any speech in progress is stopped first so the talk restarts from its beginning instead
        // of overlapping itself.
        if (SpeechUtils.isReading) {
            SpeechUtils.getInstance().stop();
        }
        List<ScriptResponseBean.DataBean.TalksBean> talks = mScriptResponseBean.getData().getTalks();
        // Re-reads the talk at speechPosition, the same one that startRecord or nextScript last
        // started.
        ScriptResponseBean.DataBean.TalksBean talksBean = talks.get(speechPosition);
        SpeechUtils.getInstance().speechText(talksBean.getTalkContent(), null);
    }

    /**
     * 说明：查询文档
     */
    private void queryDocuments() {
        // On success the response is kept in mQueryDocumentsResponseBean and turned into an
        // expandable list; on failure only a log line is written and the catalogue gets no
        // adapter.
        QueryDocumentsModel.queryDocuments("", 0, "1", null, new OnResultListener<QueryDocumentsResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(final QueryDocumentsResponseBean queryDocumentsResponseBean) {
                mQueryDocumentsResponseBean = queryDocumentsResponseBean;
                rv_insurance_documents.setLayoutManager(new LinearLayoutManager(SceneActivity.this));
                // The group and child positions reported by the click listener are passed
                // unchanged to readDetailInsuranceDocuments, which indexes the response's panels
                // with them, so GroupModel's groups must keep the response's order.
                ExpandableAdapter adapter = new ExpandableAdapter(SceneActivity.this, GroupModel.getExpandableGroups(queryDocumentsResponseBean));
                adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                        // 某个Item被点击
                        readDetailInsuranceDocuments(queryDocumentsResponseBean, groupPosition, childPosition);
                    }
                });
                rv_insurance_documents.setAdapter(adapter);
            }

            @Override
            public void onFail(String message) {
                LogUtils.d(TAG, "失败");
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * 说明：开始录制
     */
    private void startRecord() {
        // 隐藏开始Button，显示下一个Button
        btn_start_scene.setVisibility(View.GONE);
        btn_next_scene.setVisibility(View.VISIBLE);
        // 打断朗读开场白
        SpeechUtils.getInstance().stop();
        // Nothing past the button swap happens when no script was delivered.
        if (mScriptResponseBean != null) {
            // On the first start speechPosition is 0, so the first talk is shown and read.
            ScriptResponseBean.DataBean.TalksBean talksBean = mScriptResponseBean.getData().getTalks().get(speechPosition);
            mAboutToPlayings.clear();
            mAboutToPlayings.add(talksBean);
            mScriptAdapter = new ScriptAdapter(this, mAboutToPlayings);
            // All decorations, including the 14dp preface one, are removed before the 4dp one is
            // added; otherwise the offsets of both would add up.
            while (rv_scene.getItemDecorationCount() > 0) {
                rv_scene.removeItemDecorationAt(0);
            }
            rv_scene.addItemDecoration(new SpaceItemDecoration(1, DpUtils.dip2px(this, 4), true));
            // A fresh layout manager and the script adapter replace the preface list in the same
            // RecyclerView.
            rv_scene.setLayoutManager(new LinearLayoutManager(this));
            rv_scene.setAdapter(mScriptAdapter);
            // The scene views and the timer appear only once recording starts.
            showGoneViews();
            startChronometer();
            // Because the preface was stopped above, this talk does not queue behind or overlap
            // the preface speech.
            SpeechUtils.getInstance().speechText(talksBean.getTalkContent(), null);
        }

    }

    /**
     * 说明：下一句
     */
    private void nextScript() {
        // A tap while speech is running is refused with a toast, so a talk is never cut off by the
        // next one.
        if (SpeechUtils.isReading) {
            ToastUtils.show(this, "正在播放");
            return;
        }
        // 已是最后一个Talk
        if (speechPosition >= mScriptResponseBean.getData().getTalks().size() - 1) {
            return;
        }
        // With 5 talks the positions run 0 to 4; at 4 the check above returns, so this increment
        // never passes the last index.
        speechPosition += 1;
        ScriptResponseBean.DataBean.TalksBean talksBean = mScriptResponseBean.getData().getTalks().get(speechPosition);
        mAboutToPlayings.clear();
        mAboutToPlayings.add(talksBean);
        // Only row 0 needs refreshing because mAboutToPlayings holds one entry and was changed in
        // place, which the adapter sees.
        mScriptAdapter.notifyItemChanged(0);
        SpeechUtils.getInstance().speechText(talksBean.getTalkContent(), null);
        // 是否最后一个Talk
        if (speechPosition == mScriptResponseBean.getData().getTalks().size() - 1) {
            btn_finish_scene.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 说明：显示跟场景相关的View
     */
    private void showGoneViews() {
        // These views stay hidden from the layout until startRecord calls this method.
        timer_scene.setVisibility(View.VISIBLE);
        ll_insurance_documents_scene.setVisibility(View.VISIBLE);
        ll_replay_scene.setVisibility(View.VISIBLE);
        ll_speed_scene.setVisibility(View.VISIBLE);
        date_scene.setVisibility(View.VISIBLE);
        ll_same_frame.setVisibility(View.VISIBLE);
    }

    /**
     * 说明：获取前言内容
     */
    private String getTip() {
        // Returns null when no script was loaded; otherwise the content of the script's tips
        // section.
        if (mScriptResponseBean != null) {
            String tip = mScriptResponseBean.getData().getTips().getContent();
            return tip;
        }
        return null;
    }

    @Override
    protected ScenePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeechUtils.getInstance().release();
        RxUtils.dispose();
    }

    /**
     * 说明：返回上一层
     */
    private void backPreLevel() {
        // Reverses readDetailInsuranceDocuments: hides the reader, restores the catalogue and
        // bottom bar and enlarges the camera with mode 1; the reading countdown is left running.
        fl_documents_scene.setVisibility(View.GONE);
        rv_insurance_documents.setVisibility(View.VISIBLE);
        rl_bottom_scene.setVisibility(View.VISIBLE);
        scaleCameraView(1);
    }

    /**
     * 说明：切换保险文档目录显示或隐藏
     */
    private void switchInsuranceDocuments() {
        // Toggles between the script list and the catalogue, swapping the next button for the
        // show-document button so talks cannot be advanced while the catalogue is open.
        if (rv_insurance_documents.getVisibility() == View.VISIBLE) {
            rv_scene.setVisibility(View.VISIBLE);
            rv_insurance_documents.setVisibility(View.GONE);
            btn_show_document_scene.setVisibility(View.GONE);
            btn_next_scene.setVisibility(View.VISIBLE);
        } else {
            rv_scene.setVisibility(View.GONE);
            rv_insurance_documents.setVisibility(View.VISIBLE);
            btn_show_document_scene.setVisibility(View.VISIBLE);
            btn_next_scene.setVisibility(View.GONE);
        }
    }

    /**
     * 说明：若mode为0，则缩小cameraView，否则为放大cameraView
     */
    private void scaleCameraView(int mode) {
        // Only 0 shrinks the view to 260x180dp, converted to pixels, and moves it with
        // translateView; any other value, such as the 1 that backPreLevel passes, takes the
        // enlarge branch.
        if (mode == 0) {
            ViewUtils.scaleView(sv_scene, DpUtils.dip2px(this, 260), DpUtils.dip2px(this, 180));
            ViewUtils.translateView(this, sv_scene);
        } else {
            ViewUtils.scaleView(sv_scene, -1, -1);
            ViewUtils.enlargeView(sv_scene);
        }

    }

    private void startChronometer() {
        // Setting the base to the current elapsed time makes the timer count from zero, and "%s"
        // shows only the elapsed time.
        timer_scene.setBase(SystemClock.elapsedRealtime());
        timer_scene.setFormat("%s");
        timer_scene.start();
    }

    private void stopChronometer(){
        timer_scene.stop();
    }

    /**
     * Preview frames from the camera helper arrive here and are not used.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * The surface callbacks registered in initView take no action here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // 添加自己的分隔线
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private boolean includeEdge;

        /**
         * spacing is in pixels and spanCount is the number of columns; includeEdge is stored but
         * getItemOffsets does not read it.
         */
        private int spacing, spanCount;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Each item gets half the spacing below it, so 28px spacing leaves 14px under every
            // row.
            outRect.bottom = spacing / 2;

            int position = parent.getChildAdapterPosition(view);

            // item column
            int column = position % spanCount;

            // Both callers pass spanCount 1, so column is always 0 (even for a position of -1,
            // since -1 % 1 is 0), giving left = spacing and right = spacing / 1 = spacing; with
            // 28px that is 28 left and 28 right. The column 1 branch applies only when spanCount
            // is above 1.
            if (column == 0) {

                outRect.left = spacing;
                outRect.right = spacing / spanCount;

            } else if (column == 1) {

                outRect.left = spacing / spanCount;
                outRect.right = spacing;

            }

        }

    }

}
