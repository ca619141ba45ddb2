/*
 * Shows a full-screen page that reads a script bean from the launching intent, lists its tip
 * paragraphs and speaks them through the shared SpeechUtils instance. Presses on one button then
 * swap the list for the script's talks and speak them one per press. The button's own text is the
 * page state: it moves from the start label to the next-step label and then to the end label.
 * speechPosition is shared by startRecord, nextScript and onCheckedChanged to pick the current
 * talk. A speed choice releases the speech engine and then either re-inits it at the new rate or
 * leaves it released, and onDestroy releases it too.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.PrefaceAdapter;
import com.privalio.doublerecordingsystem.adapters.ScriptAdapter;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.MoveUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 双录流程页面：播报开场提示与话术
 *
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Both speed strings are passed to SpeechUtils.setSpeed as they stand; SPEED_NORMAL is also
     * the default in onCheckedChanged when no known button id matches.
     */
    private static final String SPEED_NORMAL = "6";
    private static final String SPEED_FAST = "15";
    /**
     * onClick compares next_script's text with these three labels to choose an action, so a click
     * does nothing unless the text equals one of them exactly.
     */
    private static final String START_RECORDED = "开始双录";
    private static final String NEXT_STEP = "下一步";
    private static final String RECORDED_COMPLETED = "结束";

    private TextView next_script;
    private RadioGroup rg_speed;
    private RadioButton rb_normal, rb_fast, rb_artificial;
    private FrameLayout board_container;
    private RecyclerView rv_list;
    private ScriptAdapter mScriptAdapter;
    /**
     * Index into the talks list; it starts at 0, rises by one per nextScript and picks the talk
     * replayed after a speed change.
     */
    private int speechPosition = 0;
    /**
     * Set in initData; while it is null, startRecord only changes the button label.
     */
    private ScriptResponseBean mScriptResponseBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The speed is set before init here, the same order used in onCheckedChanged.
        SpeechUtils.getInstance().setSpeed(SPEED_NORMAL);
        SpeechUtils.getInstance().init(this);
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog appears again each time the page returns to the
        // foreground.
        DialogUtils.showSingleDialog(this, getString(R.string.content_dialog_record));
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        next_script = (TextView) findViewById(R.id.next_script);
        next_script.setOnClickListener(this);
        rg_speed = (RadioGroup) findViewById(R.id.rg_speed);
        rg_speed.setOnCheckedChangeListener(this);
        rb_normal = (RadioButton) findViewById(R.id.rb_normal);
        rb_fast = (RadioButton) findViewById(R.id.rb_fast);
        rb_artificial = (RadioButton) findViewById(R.id.rb_artificial);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Expects a Bundle extra under "bundle" that holds the serialized bean under "script".
            Bundle mBundle = intent.getBundleExtra("bundle");
            mScriptResponseBean = (ScriptResponseBean) mBundle.getSerializable("script");
            String content = getTip();
            LogUtils.d(TAG, content.length() + "");
            // Splits the tips at blank lines for the list rows: "A\n\nB" gives rows "A" and "B",
            // while the whole text is still spoken as one utterance.
            String[] split = content.split("\n\n");
            ArrayList<String> list = new ArrayList<>();
            for (String string : split) {
                list.add(string);
            }
            PrefaceAdapter prefaceAdapter = new PrefaceAdapter(this, list);
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            rv_list.setAdapter(prefaceAdapter);
            SpeechUtils.getInstance().speechText(content, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_script:
                // The cast needs the view's text to be a String.
                String str = (String) next_script.getText();
                if (START_RECORDED.equals(str)) {
                    startRecord();
                } else if (NEXT_STEP.equals(str)) {
                    nextScript();
                } else if (RECORDED_COMPLETED.equals(str)) {
                    completeRecord();
                }
                break;
        }
    }

    //完成双录
    private void completeRecord() {

    }

    private void startRecord() {
        // Stops the tips playback so the first talk does not overlap it.
        SpeechUtils.getInstance().stop();
        next_script.setText(NEXT_STEP);
        if (mScriptResponseBean != null) {
            List<ScriptResponseBean.DataBean.TalksBean> talks = mScriptResponseBean.getData().getTalks();
            ScriptResponseBean.DataBean.TalksBean talksBean = talks.get(speechPosition);
            // Replaces the preface adapter with one over all talks; a non-null mScriptAdapter
            // later tells onCheckedChanged that recording has started.
            mScriptAdapter = new ScriptAdapter(this, talks);
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            rv_list.setAdapter(mScriptAdapter);
            SpeechUtils.getInstance().speechText(talksBean.getTalkContent(), null);
            // With a single talk, index 0 equals size 1 minus 1, so the label goes straight to the
            // end label.
            if (speechPosition == talks.size() - 1) {
                next_script.setText(RECORDED_COMPLETED);
            }
        }
    }

    private void nextScript() {
        // While speech is playing, a press only shows a toast and speechPosition stays put, so a
        // talk cannot be cut short by advancing.
        if (SpeechUtils.isReading) {
            ToastUtils.show(MainActivity.this, "正在播放");
        } else {
            // Advance, scroll to that row, refresh it, then speak it; with three talks, the second
            // press gives position 2, which equals 3 minus 1, so the label becomes the end label.
            speechPosition++;
            MoveUtils.moveToPosition(rv_list, speechPosition);
            ScriptResponseBean.DataBean.TalksBean talksBean = mScriptResponseBean.getData().getTalks().get(speechPosition);
            mScriptAdapter.notifyItemChanged(speechPosition);
            SpeechUtils.getInstance().speechText(talksBean.getTalkContent(), null);
            if (speechPosition == mScriptResponseBean.getData().getTalks().size() - 1) {
                next_script.setText(RECORDED_COMPLETED);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Releases the engine before every switch; it is re-inited only when a non-empty speed
        // results.
        SpeechUtils.getInstance().release();
        String speed = SPEED_NORMAL;
        switch (checkedId) {
            case R.id.rb_fast:
                speed = SPEED_FAST;
                break;
            case R.id.rb_normal:
                speed = SPEED_NORMAL;
                break;
            case R.id.rb_artificial:
                // 人工播报：不使用语音合成
                speed = null;
                break;
        }
        try {
            // Pauses the calling thread for 200 ms between release and re-init.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Artificial mode (null speed) leaves the engine released, so nothing is spoken. Any other
        // speed replays the tips, or the current talk once recording has started, at the new rate.
        if (!StrUtils.isEmpty(speed)) {
            SpeechUtils.getInstance().setSpeed(speed);
            SpeechUtils.getInstance().init(this);
            // Before recording starts the tips are replayed; afterwards, the talk at
            // speechPosition is.
            String content = mScriptAdapter != null
                    ? mScriptResponseBean.getData().getTalks().get(speechPosition).getTalkContent()
                    : getTip();
            SpeechUtils.getInstance().speechText(content, null);
        } else {
            SpeechUtils.getInstance().setSpeed(null);
        }
    }

    /**
     * Returns null when no bean was loaded, otherwise the tips text.
     */
    private String getTip() {
        String content = null;
        if (mScriptResponseBean != null) {
            content = mScriptResponseBean.getData().getTips().getContent();
        }
        return content;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the speech engine when the page is destroyed.
        SpeechUtils.getInstance().release();
    }

    private void joinGroup(int id) {

    }

    private void loginTim() {

    }

}
