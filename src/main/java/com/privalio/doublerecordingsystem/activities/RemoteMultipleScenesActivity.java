/*
 * Shows the remote recording scenes for one order and sends the user on to the environment check
 * for the chosen scene. initData copies the launching Intent's extras into fields and requests the
 * scene list; on success the scenes and the tips of effective scenes fill two lists. A tapped
 * scene's code is stored in mCode: code "2" first needs confirmation in a dialog, while the other
 * handled codes go straight to the must-read document query. That query's response, together with
 * the stored extras, is passed to EnvironmentalTestActivity, and this screen then finishes.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.EnvironmentCheckAdapter;
import com.privalio.doublerecordingsystem.adapters.MultipleScenesAdapter;
import com.privalio.doublerecordingsystem.adapters.MultipleTipsAdapter;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnWholeViewClickListener;
import com.privalio.doublerecordingsystem.models.normal.TestBean;
import com.privalio.doublerecordingsystem.models.request.QueryRoomPolicyByOrderSnRequestBean;
import com.privalio.doublerecordingsystem.models.request.RemoteScenesRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.RemoteScenesResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class RemoteMultipleScenesActivity extends AppCompatActivity implements OnWholeViewClickListener {

    public static final String TAG = "RemoteMultipleScenesActivity";

    private ImageButton ib_back_scenes, ib_back_settings;

    private RecyclerView rv_scenes, rv_tips;

    private EnvironmentCheckAdapter checkAdapter;

    private ArrayList<TestBean> tests;

    private LinearLayout root;

    private OfflineSpeechUtils mOfflineSpeechUtils;

    /**
     * Filled from Intent extras in initData and forwarded under the same keys in
     * enterEnvironmentCheck; each stays null when its extra is absent.
     */
    private String mOrderSn, mCode, mSourceFlag, applicant, insured, comCode,
            mBussNo, confNo, riskName, insuranceCompany, mRoomId;

    /**
     * Stays -1 when no "flag" extra is given; queryMustReadCode sends recordType "1" only when
     * this is exactly 1.
     */
    private int mFlag = -1;

    private boolean
            isShareMiniProgram = false,
            isRerecord = false,
            isPassTest, isSupportOfflineTTS = false, isCLickCancel = false,//是否点击了取消按钮
            isCertificates, is_bulu;

    /**
     * manager is read and forwarded only when simpleFlag equals "1".
     */
    private String simpleFlag, manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_multiple_scenes);
        // initView must run before initData, because the request callbacks use root and the
        // RecyclerViews it assigns.
        initView();
        initData();
    }

    private void initView() {
        ib_back_scenes = findViewById(R.id.ib_back_scenes);
        rv_scenes = findViewById(R.id.rv_scenes);
        rv_tips = findViewById(R.id.rv_tips);
        root = findViewById(R.id.root);

        // Looks the back button up again by id rather than using the field; the click closes the
        // screen and then reports the click to the analytics helper.
        findViewById(R.id.ib_back_scenes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteMultipleScenesActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing int extra falls back to -1 and a missing string extra gives null, so the
            // fields keep their defaults.
            mFlag = intent.getIntExtra("flag", -1);
            mOrderSn = intent.getStringExtra("orderSn");
            mSourceFlag = intent.getStringExtra("sourceFlag");
            isCertificates = intent.getBooleanExtra("certificates", false);
            applicant = intent.getStringExtra("applicant");
            insured = intent.getStringExtra("insured");
            mBussNo = intent.getStringExtra("bussNo");
            isRerecord = intent.getBooleanExtra("isRerecord", false);
            confNo = intent.getStringExtra("confNo");
            comCode = intent.getStringExtra("comCode");
            riskName = intent.getStringExtra("riskName");
            insuranceCompany = intent.getStringExtra("insuranceCompany");
            is_bulu = intent.getBooleanExtra("is_bulu", false);
            simpleFlag = intent.getStringExtra("simpleFlag");
            // Comparing the constant against simpleFlag keeps a null simpleFlag from throwing.
            if ("1".equals(simpleFlag)) {
                manager = intent.getStringExtra("manager");
            }
        }

        // Runs even when there is no Intent, in which case the request carries a null order
        // number.
        requestMultipleScenes();
    }

    private void requestMultipleScenes() {
        RemoteScenesRequestBean requestBean = new RemoteScenesRequestBean();
        requestBean.setOrderSn(mOrderSn);
        // The request bean is serialized to a JSON string with fastjson before it is handed to
        // RetrofitUtils.
        RetrofitUtils.requestRemoteScenes(JSON.toJSONString(requestBean), new OnResultListener<RemoteScenesResponseBean>() {
            @Override
            public void onSubscribe() {
                // The loading dialog shown here is dismissed first in both onSuccess and onFail.
                ProgressDialogUtils.getInstance().showLoading(RemoteMultipleScenesActivity.this, "加载数据中...");
            }

            @Override
            public void onSuccess(RemoteScenesResponseBean scenesResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                // The content root becomes visible only after a successful load, so a failed
                // request never shows empty lists.
                root.setVisibility(View.VISIBLE);
                List<RemoteScenesResponseBean.DataDTO> data = scenesResponseBean.getData();
                LogUtils.d("TAG", "data----->" + data);

                MultipleScenesAdapter scenesAdapter = new MultipleScenesAdapter(RemoteMultipleScenesActivity.this, data);
                // Registers this activity so that a tap on a scene row reaches omWholeViewClick
                // with that scene's code.
                scenesAdapter.setOnWholeViewClickListener(RemoteMultipleScenesActivity.this);
                rv_scenes.setLayoutManager(new LinearLayoutManager(RemoteMultipleScenesActivity.this));
                rv_scenes.setAdapter(scenesAdapter);

                //提示

                ArrayList<String> strings = new ArrayList<>();
                // Only scenes whose effective flag is "1" contribute a tip. For example, scenes
                // flagged "1", "0", "1" give two tips, in list order.
                for (RemoteScenesResponseBean.DataDTO scenesBean : data) {
                    if ("1".equals(scenesBean.getEffective())) {
                        strings.add(scenesBean.getTips());
                    }
                }

                MultipleTipsAdapter tipsAdapter = new MultipleTipsAdapter(RemoteMultipleScenesActivity.this, strings);
                rv_tips.setLayoutManager(new LinearLayoutManager(RemoteMultipleScenesActivity.this));
                rv_tips.setAdapter(tipsAdapter);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                String msg = "多场景接口请求失败，" + errorMsg;
                // "Retry" repeats the whole request, loading dialog included, and can be chosen
                // any number of times. "Cancel" closes this screen.
                DialogUtils.showSpecialDialog(RemoteMultipleScenesActivity.this, "再次请求","取消", msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        requestMultipleScenes();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                        RemoteMultipleScenesActivity.this.finish();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void omWholeViewClick(int position, String code) {
        // The code is stored before branching because queryMustReadCode and enterEnvironmentCheck
        // read it from the field, not from a parameter. Codes outside "1" to "6" only update the
        // field.
        mCode = code;
        if ("1".equals(code)) {
            queryMustReadCode();
        } else if ("2".equals(code)) {
            // Code "2" waits for the user's confirmation before the same document query runs.
            showInvitationDialog();
        } else if ("3".equals(code)) {
            queryMustReadCode();
        } else if ("4".equals(code)) {
            queryMustReadCode();
        } else if ("5".equals(code)) {
            queryMustReadCode();
        } else if ("6".equals(code)) {
            queryMustReadCode();
        }

    }

    /**
     * 查询是否有必读文件
     */
    private void queryMustReadCode() {
        QueryRoomPolicyByOrderSnRequestBean requestBean = new QueryRoomPolicyByOrderSnRequestBean();
        requestBean.setSaasId(Constant.SAASID);
        requestBean.setOrderSn(mOrderSn);
        requestBean.setType("1");
        // The target depends on the stored code: "4" or "6" sends "1", "5" sends "2", and codes
        // "1", "2" and "3" send no target.
        if ("4".equals(mCode) || "6".equals(mCode)) {
            requestBean.setTarget("1");
        } else if ("5".equals(mCode)) {
            requestBean.setTarget("2");
        }
        // Any mFlag other than 1, including the default -1, is sent as recordType "0".
        requestBean.setRecordType(mFlag == 1 ? "1" : "0");
        RetrofitUtils.queryRoomPolicyByOrderSn(JSON.toJSONString(requestBean), new OnResultListener<QueryRoomPolicyByOrderSnResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(RemoteMultipleScenesActivity.this, "查询数据中...");
            }

            @Override
            public void onSuccess(QueryRoomPolicyByOrderSnResponseBean bean) {
                ProgressDialogUtils.getInstance().dismiss();
                enterEnvironmentCheck(bean);
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtils.getInstance().dismiss();
                // On failure the user stays on the scene list and can tap a scene again to retry.
                DialogUtils.showSingleDialog(RemoteMultipleScenesActivity.this, errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 进入环境检测
     */
    private void enterEnvironmentCheck(QueryRoomPolicyByOrderSnResponseBean bean) {
        Intent intent = new Intent(RemoteMultipleScenesActivity.this, EnvironmentalTestActivity.class);

        Bundle bundle = new Bundle();
        // The whole response is passed as a Parcelable under "must", inside a nested Bundle stored
        // under the extra "bundle".
        bundle.putParcelable("must", bean);
        intent.putExtra("bundle", bundle);

        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("sourceFlag", mSourceFlag);
        // Forwards the code of the tapped scene, so the next screen knows which scene was chosen.
        intent.putExtra("code", mCode);
        LogUtils.d(TAG, "mOrderSn---->" + mOrderSn);
        intent.putExtra("flag", mFlag);
        intent.putExtra("applicant", applicant);
        intent.putExtra("insured", insured);
        intent.putExtra("bussNo", mBussNo);
        intent.putExtra("isRerecord", isRerecord);
        intent.putExtra("confNo", confNo);
        intent.putExtra("comCode", comCode);
        intent.putExtra("riskName", riskName);
        intent.putExtra("certificates", isCertificates);
        intent.putExtra("insuranceCompany", insuranceCompany);
        intent.putExtra("is_bulu", is_bulu);
        intent.putExtra("simpleFlag", simpleFlag);
        // Mirrors initData: manager is forwarded only under the same simpleFlag condition that
        // read it.
        if ("1".equals(simpleFlag)) {
            intent.putExtra("manager", manager);
        }
        startActivity(intent);

        // Finishing after the launch means going back from the environment check does not return
        // to this scene list.
        finish();
    }

    private void showInvitationDialog() {
        // The message says the applicant (guardian) will sign in place of the insured. Confirming
        // runs the document query with mCode still "2", and cancelling only closes the dialog.
        DialogUtils.showNextSpecialDialog(RemoteMultipleScenesActivity.this, "确定被保人(监护人)不参与远程录制吗?",
                "确认", "取消", "确认不参与，远程双录中将由投保人(监护人)代替完成签字等操作，请根据当地监管要求去判断被保人(监护人）是否需要参与远程录制", "2", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        queryMustReadCode();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
    }
}
