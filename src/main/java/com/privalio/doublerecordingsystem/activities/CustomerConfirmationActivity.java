/*
 * Runs a customer confirmation step that can have a reading part and a selfie part. initData reads
 * the launch extras and a parcelable policy response, then shows one of three things: HTML
 * must-read content in a WebView, a PDF fetched through queryDocs, or the selfie layout. Scrolling
 * to the end sets the shared isSlideBottom flag, which gates the copy box, the one-key copy button
 * and the submit button. A selfie goes through prepareCameraFile, the camera, getSignInfo,
 * getBucketSignInfo, the SignTransferUtils upload, the onSuccess callback and saveOrderSign, which
 * may set isUploadFileSuccess. goToNext then forwards every extra to NextActivity and closes this
 * screen.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.model.QueryDocumentsModel;
import com.privalio.doublerecordingsystem.models.request.SaveOrderSignRequestBean;
import com.privalio.doublerecordingsystem.models.request.UpdateDocsReadStatusRequestBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryRoomPolicyByOrderSnResponseBean;
import com.privalio.doublerecordingsystem.models.response.SaveOrderSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignCosSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.SignInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.UpdateDocsReadStatusResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.SignTransferUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.WebViewUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnUploadListener because uploadFile passes this activity as the listener, so the
 * upload result comes back through onSuccess and onFail near the end of the class.
 */
public class CustomerConfirmationActivity extends AppCompatActivity implements OnUploadListener {
    private static final String TAG = "CustomerConfirmationActivity";
    private LinearLayout ll_parent_content, ll_notice;
    private WebView web_view_scene;
    private PDFView pdf_view;
    private Button btn_read_status_test, btn_one_key_copy;
    private String confNo;//双录编码
    private String riskName;//险种名称
    private String insuranceCompany;//保险公司
    private boolean is_bulu;//是否是补录
    private boolean isSupportOfflineTTS;
    private String comCode;//机构代码

    private ImageButton ib_back_scenes, ib_take, ib_take_insured;
    private RelativeLayout rl_take, rl_take_insured;

    private TextView tv_content;
    private EditText et_copy;

    private View start_view, middle_view, second_middle_view, third_middle_view, end_view;
    private TextView tv_environment_test, tv_file_read, tv_record, tv_take_photo;//控件顶部标题
    private ImageView img_environment, img_gray, second_img_gray, third_img_gray;

    private ImageView img_card, img_card_insured;//拍照的图片正面
    private TextView tv_title_take, tv_title_take_insured;

    /**
     * Built by prepareCameraFile as orderSn + "_" + innerDocType + ".jpg". The camera output, the
     * upload COS path and the saved record all reuse this one name.
     */
    private String mFileName;
    private String mCode;
    /**
     * Read from the "flag" extra and defaults to -1. Value 1 shows separate applicant and insured
     * photo entries and can require two uploads; value 2 counts one upload as enough. Any other
     * value never sets isUploadFileSuccess.
     */
    private int mFlag;//标志字段

    private String applicant;
    private String insured;
    /**
     * Set only by queryDocs to the first sub-panel of the matching document panel, so it stays
     * null on the HTML path and whenever no panel matches.
     */
    private QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean;

    private SignTransferUtils mTransferUtils;
    private boolean isCertificates; //是否是证/卡折单
    private String mBussNo;
    private String manager;
    private String simpleFlag;

    /**
     * Turns true only inside the saveOrderSign success callback, after the upload and save steps
     * have both finished; the submit button reads it to decide whether to move on.
     */
    private boolean isUploadFileSuccess = false;
    /**
     * Set once, by the WebView or PDF scroll listeners or by a load that fits on screen, and never
     * reset. It gates copying and submitting.
     */
    private boolean isSlideBottom = false;

    /**
     * Holds the output Uri handed to the camera. The result is later read back by file name, not
     * through this field.
     */
    private Uri mCameraFileUri;
    //自拍文件夹
    private QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO mSelfFileListDTO;
    private QueryRoomPolicyByOrderSnResponseBean mQueryRoomPolicyByOrderSnResponseBean;
    private String mOrderSn;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int TAKE_PHOTO = 1001;
    private boolean isRerecord = false;//
    private String mSourceFlag;
    /**
     * 是否显示新签名的样式
     */
    private boolean isShowNewSignLayout = false;
    private int mClickFlag = 1;//点击标志位，默认是点击1：投保人，2：被保人-->对应用户1,2
    private String uploadFlag = "";//上传记录：投保人追加"up"，被保人追加"load"

    /**
     * initView must run before initData, because initData writes labels and visibility on the
     * views that initView binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_confirmation);
        initView();
        initData();
    }

    /**
     * Binds every view and wires the click handlers. The handlers read
     * mQueryRoomPolicyByOrderSnResponseBean, which is filled in later by initData before the user
     * can tap.
     */
    private void initView() {
        ll_parent_content = findViewById(R.id.ll_parent_content);
        pdf_view = findViewById(R.id.pdf_view);
        // Sets the lowest zoom the PDFView allows to 3.0, so pages never shrink below that scale.
        pdf_view.setMinZoom(3.0F);
        web_view_scene = findViewById(R.id.web_view_scene);
        btn_read_status_test = findViewById(R.id.btn_read_status_test);
        btn_one_key_copy = findViewById(R.id.btn_one_key_copy);
        ll_notice = findViewById(R.id.ll_notice);

        rl_take = findViewById(R.id.rl_take);
        rl_take_insured = findViewById(R.id.rl_take_insured);
        ib_take = findViewById(R.id.ib_take);
        ib_take_insured = findViewById(R.id.ib_take_insured);

        tv_content = findViewById(R.id.tv_content);
        et_copy = findViewById(R.id.et_copy);
        start_view = findViewById(R.id.start_view);
        middle_view = findViewById(R.id.middle_View);
        second_middle_view = findViewById(R.id.second_middle_View);
        third_middle_view = findViewById(R.id.third_middle_View);
        end_view = findViewById(R.id.end_View);
        tv_environment_test = findViewById(R.id.tv_environment_test);
        tv_take_photo = findViewById(R.id.tv_take_photo);
        tv_file_read = findViewById(R.id.tv_file_read);
        tv_record = findViewById(R.id.tv_record);
        img_environment = findViewById(R.id.img_environment);
        img_gray = findViewById(R.id.img_gray);
        second_img_gray = findViewById(R.id.second_img_gray);
        third_img_gray = findViewById(R.id.third_img_gray);
        // Applicant photo entry. prepareCameraFile must run first, because takePhoto, reached
        // through checkPermissions, relies on mSelfFileListDTO and mFileName. If prepare finds no
        // entry, it shows a dialog and takePhoto then shows its own toast instead of opening the
        // camera.
        ib_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickFlag = 1;
                prepareCameraFile(mClickFlag);
                checkPermissions();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Insured photo entry. It works like the applicant entry but with mClickFlag 2, which
        // makes prepareCameraFile pick the second sorted selfie entry and makes the result preview
        // go into img_card_insured.
        ib_take_insured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickFlag = 2;
                prepareCameraFile(mClickFlag);
                checkPermissions();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Only warns when the content has not been read to the bottom. The read handlers make the
        // box focusable once the end is reached; this listener blocks nothing itself.
        et_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSlideBottom) {
                    ToastUtils.show(CustomerConfirmationActivity.this, "在阅读条款并滑动至底部后，才能进行内容抄录。");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //一键抄录
        btn_one_key_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSlideBottom) {
                    ToastUtils.show(CustomerConfirmationActivity.this, "在阅读条款并滑动至底部后，才能进行内容抄录。");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Uses the riskPromptContent of the first must-read document as the text to copy.
                // This button is only shown when isNeedCopy is true, which guarantees that entry
                // exists and is non-empty.
                String html = mQueryRoomPolicyByOrderSnResponseBean.getData().getMustReadDocs().get(0).getRiskPromptContent();
                String editText = et_copy.getText().toString().trim();
                // An empty box gets filled and a box with different text gets replaced; either way
                // the cursor moves to the end. For example, typed "abc" with content "xyz" becomes
                // "xyz" with the cursor at 3. A trimmed exact match only shows the completed
                // toast.
                if (StrUtils.isEmpty(editText)) {
                    et_copy.setText(html);
                    et_copy.setSelection(html.length());
                } else {
                    if (!editText.equals(html)) {
                        et_copy.setText(null);
                        et_copy.setText(html);
                        et_copy.setSelection(html.length());
                    } else {
                        ToastUtils.show(CustomerConfirmationActivity.this, "您已完成抄写！");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        img_card = findViewById(R.id.img_card);
        img_card_insured = findViewById(R.id.img_card_insured);
        tv_title_take = findViewById(R.id.tv_title_take);
        tv_title_take_insured = findViewById(R.id.tv_title_take_insured);
        ib_back_scenes = findViewById(R.id.ib_back_scenes);
        ib_back_scenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Checks run in a fixed order: copied text, empty document, read to bottom, then selfie
        // upload. The first failing check shows its message and returns before any later check
        // runs.
        btn_read_status_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断
                if (isNeedCopy()) {
                    String copyText = et_copy.getText().toString();
                    String mustReadCopyText = mQueryRoomPolicyByOrderSnResponseBean.getData().getMustReadDocs().get(0).getRiskPromptContent();
                    // Compares the untrimmed text exactly, so a single extra space or line break
                    // fails here, even though the one-key copy button treats a trimmed match as
                    // done.
                    if (!mustReadCopyText.equals(copyText)) {
                        //提示
                        DialogUtils.showSpecialSingleTipsDialog(CustomerConfirmationActivity.this, "抄录不正确", "当前抄录内容不正确，请修改后，再次提交。", "确认", "请注意：不要出现空格或其他特殊符号。");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }

                // panelsXBean is non-null only on the PDF path, so this empty-path check never
                // fires for HTML content.
                if (isShowFileLayout()) {
                    if (panelsXBean != null) {
                        if (StrUtils.isEmpty(panelsXBean.getFilePath())) {
                            DialogUtils.showSingleDialog(CustomerConfirmationActivity.this, "当前单证为空，请联系机构内勤。");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                }

                // When queryDocs finds no matching panel, nothing is displayed and isSlideBottom
                // stays false, so every tap ends here with the scroll toast.
                if (isShowFileLayout()) {
                    if (!isSlideBottom) {
                        ToastUtils.show(CustomerConfirmationActivity.this, "请先滑动到底部");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }

                // The button text tells the two states apart, because showTakePhotoLayout relabels
                // it "下一步". With both reading and selfie parts, the first tap after reading
                // switches to the photo layout; a later tap without an upload only shows the
                // toast.
                if (isShowSelfLayout()) {
                    //是否上传了签名文件
                    if (isUploadFileSuccess) {
                        goToNext();
                    } else {
                        String text = btn_read_status_test.getText().toString();
                        if ("下一步".equals(text)) {
                            ToastUtils.show(CustomerConfirmationActivity.this, "请先拍摄自拍照，再点击下一步");
                        } else {
                            preShowTakePhoto();
                        }
                    }
                } else {
                    goToNext();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 这个方法只是准备 拉起拍照之前，准备好拍照实体类
     */
    private void prepareCameraFile(int flag) {
        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        List<QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO> selfieList = data.getSelfieList();
        if (selfieList != null) {
            if (selfieList.size() > 1) {
                Collections.sort(selfieList, new Comparator<QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO>() {
                    @Override
                    public int compare(QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO o1, QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO o2) {
                        return Integer.parseInt(o1.getInnerDocType()) - Integer.parseInt(o2.getInnerDocType());
                    }
                });
            }
        }
        // flag is the tapped entry: 1 for applicant, 2 for insured. mFlag is the launch mode. Only
        // mode 1 looks at whether both roles are one person.
        if (flag == 1) {
            if (mFlag == 1) {
                //单签的时候，需要判断投被保人是否是同一个人
                String appntId = data.getAppntId();
                String insuredId = data.getInsuredId(); //被保人的id号码
                if (!StrUtils.isEmpty(appntId) && appntId.equals(insuredId)) {
                    for (QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO selfieListDTO : selfieList) {
                        if ("22".equals(selfieListDTO.getInnerDocType())) {
                            mSelfFileListDTO = selfieListDTO;
                            break;
                        }
                    }
                } else {
                    mSelfFileListDTO = selfieList.get(0);
                }
            } else if (mFlag == 2) {
                mSelfFileListDTO = selfieList.get(0);
            }
        } else if (flag == 2) {
            mSelfFileListDTO = selfieList.get(1);
        }
        if (mSelfFileListDTO == null) {
            DialogUtils.showSingleDialog(this, "投/被保人拍照信息不能为空！");
            return;
        }
        //删除已存在的同名本地文件
        mFileName = mOrderSn + "_" + mSelfFileListDTO.getInnerDocType() + ".jpg";
        boolean exist = FileUtils.isCameraFileExist(this, mFileName);
        if (exist) {
            File existFile = FileUtils.getCameraFile(this, mFileName);
            existFile.delete();
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard(View view) {
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads every launch extra into fields. goToNext writes them back out under the same keys, so
     * renaming a key here means changing it there too.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mFlag = intent.getIntExtra("flag", -1);
            mCode = intent.getStringExtra("code");
            comCode = intent.getStringExtra("comCode");
            mOrderSn = intent.getStringExtra("orderSn");
            mSourceFlag = intent.getStringExtra("sourceFlag");
            applicant = intent.getStringExtra("applicant");
            insured = intent.getStringExtra("insured");
            mBussNo = intent.getStringExtra("bussNo");//订单编号
            isRerecord = intent.getBooleanExtra("isRerecord", false);//是否重录
            isCertificates = intent.getBooleanExtra("certificates", false);//是否是证
            confNo = intent.getStringExtra("confNo");//双录订单编码
            riskName = intent.getStringExtra("riskName");//险种名称
            insuranceCompany = intent.getStringExtra("insuranceCompany");//获取保险公司名称
            is_bulu = intent.getBooleanExtra("is_bulu", false);
            isSupportOfflineTTS = intent.getBooleanExtra("isSupportOfflineTTS", false);//是否支持离线语音播报
            simpleFlag = intent.getStringExtra("simpleFlag");
            // manager is only read when simpleFlag is "1", and goToNext only forwards it in that
            // same case.
            if ("1".equals(simpleFlag)) {
                manager = intent.getStringExtra("manager");
            }
            isShowNewSignLayout = intent.getBooleanExtra("isShowNewSignLayout", false);

            // Labels the last progress step according to the launch mode and whether the new sign
            // layout is requested.
            if (mFlag == 1) {
                if (isShowNewSignLayout) {
                    tv_record.setText("进入双录");
                } else {
                    tv_record.setText("投/被保人签字");
                }
            } else {
                tv_record.setText("邀请双录");
            }


            // The "must" parcelable carries the policy response that every later layout decision,
            // copy check and selfie step reads. A missing bundle extra throws here, before any
            // layout is chosen.
            Bundle bundle = intent.getBundleExtra("bundle");
            mQueryRoomPolicyByOrderSnResponseBean = bundle.getParcelable("must");
        }
        //视图控制
        switchLayout();
        //是否需要抄录
        if (isNeedCopy()) {
            btn_one_key_copy.setVisibility(View.VISIBLE);
        } else {
            btn_one_key_copy.setVisibility(View.GONE);
        }

        //数据加载
        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        // Picks the reading source in order: inline must-read docs first, then a document code
        // loaded as a PDF. If neither exists, it goes straight to the photo layout when selfies
        // are required.
        if (data.getMustReadDocs() != null && !data.getMustReadDocs().isEmpty()) {
            switchForceReadingLayout(1);
            loadRichText();
        } else {
            String mustReadCode = data.getMustReadCode();
            if (!StrUtils.isEmpty(mustReadCode)) {
                switchForceReadingLayout(2);
                queryDocs(mustReadCode);
            } else {
                //默认拉起拍照界面
                if (isShowSelfLayout()) {
                    preShowTakePhoto();
                }
            }
        }

    }

    /**
     * If the first must-read doc has prompt content, that content goes into tv_content and the
     * button is relabelled for copy submission. If the first doc exists but has no content, it
     * returns before any sizing. Otherwise the viewer for the given type gets height 0 and weight
     * 5, so the LinearLayout splits height by weight.
     */
    private void switchForceReadingLayout(int type) {
        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        if (data.getMustReadDocs() != null && !data.getMustReadDocs().isEmpty() && data.getMustReadDocs().get(0) != null) {
            if (!StrUtils.isEmpty(data.getMustReadDocs().get(0).getRiskPromptContent())) {
                tv_content.setText(data.getMustReadDocs().get(0).getRiskPromptContent());
                btn_read_status_test.setText("确认并提交抄录内容");
            } else {
                return;
            }
        }
        if (type == 1) {
            if (data.getMustReadDocs() == null || data.getMustReadDocs().isEmpty()) {
                return;
            }
            LinearLayout.LayoutParams params_text = (LinearLayout.LayoutParams) web_view_scene.getLayoutParams();
            params_text.height = 0;
            params_text.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params_text.weight = 5;
        } else if (type == 2) {
            if (StrUtils.isEmpty(data.getMustReadCode())) {
                return;
            }
            LinearLayout.LayoutParams params_text = (LinearLayout.LayoutParams) pdf_view.getLayoutParams();
            params_text.height = 0;
            params_text.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params_text.weight = 5;
        }
    }

    /**
     * 是否需要抄录
     *
     * @return 返回false表示不需要抄录
     */
    private boolean isNeedCopy() {
        if (mQueryRoomPolicyByOrderSnResponseBean == null) {
            return false;
        }
        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        if (data == null) {
            return false;
        }

        if (data.getMustReadDocs() != null && !data.getMustReadDocs().isEmpty() && data.getMustReadDocs().get(0) != null) {
            return !StrUtils.isEmpty(data.getMustReadDocs().get(0).getRiskPromptContent());
        } else {
            return false;
        }
    }

    /**
     * Restyles the step indicator for three cases: reading only, selfie only, or both. With
     * neither part, the layout is left as it is. The selfie-only case also labels the button "下一步"
     * right away, which the submit handler treats as the photo layout already being shown.
     */
    private void switchLayout() {
        boolean isSelfLayout = isShowSelfLayout();
        boolean isFileLayout = isShowFileLayout();
        if (isFileLayout && !isSelfLayout) {
            //只有文件阅读
            second_middle_view.setVisibility(View.GONE);
            second_img_gray.setVisibility(View.GONE);
            tv_take_photo.setVisibility(View.GONE);
            middle_view.setBackgroundColor(Color.parseColor("#FF7606"));
            ViewGroup.LayoutParams params_middle_view = middle_view.getLayoutParams();
            params_middle_view.height = DpUtils.dip2px(this, 1);
            middle_view.setLayoutParams(params_middle_view);
            tv_file_read.setTextColor(Color.parseColor("#ffff7f00"));
        } else if (!isFileLayout && isSelfLayout) {
            //只有自拍
            btn_read_status_test.setText("下一步");
            middle_view.setVisibility(View.GONE);
            second_middle_view.setBackgroundColor(Color.parseColor("#FF7606"));
            ViewGroup.LayoutParams params_second_middle_view = second_middle_view.getLayoutParams();
            params_second_middle_view.height = DpUtils.dip2px(this, 1);
            second_middle_view.setLayoutParams(params_second_middle_view);
            img_gray.setVisibility(View.GONE);
            tv_file_read.setVisibility(View.GONE);
            tv_take_photo.setTextColor(Color.parseColor("#ffff7f00"));
        } else if (isFileLayout && isSelfLayout) {
            second_img_gray.setImageResource(R.drawable.shape_gray);
            second_middle_view.setBackgroundResource(R.drawable.shape_dots);

            ViewGroup.LayoutParams params_middle_view = middle_view.getLayoutParams();
            params_middle_view.width = DpUtils.dip2px(this, 50);
            middle_view.setLayoutParams(params_middle_view);

            ViewGroup.LayoutParams params_second_middle_view = second_middle_view.getLayoutParams();
            params_second_middle_view.width = DpUtils.dip2px(this, 50);
            second_middle_view.setLayoutParams(params_second_middle_view);

            ViewGroup.LayoutParams params_third_middle_view = third_middle_view.getLayoutParams();
            params_third_middle_view.width = DpUtils.dip2px(this, 60);
            third_middle_view.setLayoutParams(params_third_middle_view);
        }

    }

    /**
     * Reached from initData when nothing needs reading, and from the submit button once reading is
     * done.
     */
    private void preShowTakePhoto() {
        showSelfTakePhotoLayout();
    }

    /**
     * Hides the reading views, shows the notice and picks which photo entries to show. The list is
     * sorted the same way as in prepareCameraFile, so index 0 here is the same entry a tap on the
     * applicant entry later uploads.
     */
    private void showTakePhotoLayout() {
        if (ll_parent_content.getVisibility() == View.VISIBLE) {
            ll_parent_content.setVisibility(View.GONE);
        }
        if (web_view_scene.getVisibility() == View.VISIBLE) {
            web_view_scene.setVisibility(View.GONE);
        }
        if (pdf_view.getVisibility() == View.VISIBLE) {
            pdf_view.setVisibility(View.GONE);
        }
        if (ll_notice.getVisibility() != View.VISIBLE) {
            ll_notice.setVisibility(View.VISIBLE);
        }
        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        List<QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO> selfieList = data.getSelfieList();
        if (selfieList != null) {
            if (selfieList.size() > 1) {
                Collections.sort(selfieList, new Comparator<QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO>() {
                    @Override
                    public int compare(QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO o1, QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO o2) {
                        return Integer.parseInt(o1.getInnerDocType()) - Integer.parseInt(o2.getInnerDocType());
                    }
                });
            }
        }

        if (selfieList != null && !selfieList.isEmpty()) {
            // Two entries only appear in mode 1 with at least two selfies and different applicant
            // and insured IDs. Index 0's prompt goes on the applicant entry and index 1's on the
            // insured one. Every other case shows only index 0, or the combined title when both
            // IDs are equal.
            if (mFlag == 1 && selfieList.size() > 1) {
                //扫码(mFlag==1)，投被保人有两个拍照入口
                //如果只有一个自拍照，那么只会展示投保人自拍照
                String appntId = data.getAppntId();//投保人证件号
                String insuredId = data.getInsuredId(); //被保人的证件号
                if (!StrUtils.isEmpty(appntId) && appntId.equals(insuredId)) {//证件号相同，说明是同一个人
                    rl_take.setVisibility(View.VISIBLE);//投保人/被保人入口
                    tv_title_take.setText("请投保人(被保险人)拍摄自拍照");
                } else {
                    QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO dataDTO = selfieList.get(1);
                    rl_take_insured.setVisibility(View.VISIBLE);
                    tv_title_take_insured.setText(dataDTO.getSignPrompting());
                    QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO dataDTOPolicyHolder = selfieList.get(0);
                    rl_take.setVisibility(View.VISIBLE);
                    tv_title_take.setText(dataDTOPolicyHolder.getSignPrompting());
                }
            } else {
                QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO dataDTO = selfieList.get(0);
                rl_take.setVisibility(View.VISIBLE);
                tv_title_take.setText(dataDTO.getSignPrompting());
            }
        }


        // Marks the photo step active and relabels the button "下一步". The submit handler reads that
        // label to know the photo layout is already showing.
        tv_take_photo.setTextColor(Color.parseColor("#ffff7f00"));
        second_middle_view.setBackgroundColor(Color.parseColor("#FF7606"));
        ViewGroup.LayoutParams params_second_middle_view = second_middle_view.getLayoutParams();
        params_second_middle_view.height = DpUtils.dip2px(this, 1);
        second_middle_view.setLayoutParams(params_second_middle_view);
        second_img_gray.setImageResource(R.mipmap.icon_take_photo);
        btn_read_status_test.setText("下一步");
        btn_read_status_test.setBackgroundResource(R.drawable.bg_btn_certificate);
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        String[] unPermissions = PermissionUtils.checkPermissions(this, PermissionUtils.permissions_camera);
        if (unPermissions.length > 0) {
            PermissionUtils.requestPermissions(this, unPermissions, 1005);
        } else {
            takePhoto();
        }
    }

    /**
     * The file name was already set by prepareCameraFile, so a non-null entry here means the
     * capture target is known.
     */
    private void takePhoto() {
        //1.查看文件数据有效性
        if (mSelfFileListDTO != null) {
            checkCurrentCameraExist(mFileName);//2.删除已存在的本地文件后开启摄像头
        } else {
            ToastUtils.show(this, "拍照数据不能为空！");
        }
    }

    /**
     * 开启摄像头
     */
    private void checkCurrentCameraExist(String imgFileName) {
        //检查本地是否有对应的存根文件
        boolean cameraFileExist = FileUtils.isCameraFileExist(this, imgFileName);
        if (cameraFileExist) {
            FileUtils.getCameraFile(this, imgFileName).delete();
        }
        preOpenCamera(imgFileName);
    }

    /**
     * Turns an IOException from preparing the output file into a toast, so a failure stays on this
     * screen instead of crashing it.
     */
    private void preOpenCamera(String fileName) {
        try {
            openCamera(fileName);
        } catch (IOException e) {
            ToastUtils.show(this, "开启摄像头失败，" + e.getMessage());
        }
    }

    /**
     * 打开摄像头
     */
    public void openCamera(String fileName) throws IOException {
        mCameraFileUri = FileUtils.createCameraFileUri(this, fileName);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
        startActivityForResult(captureIntent, TAKE_PHOTO);
    }

    /**
     * Non-OK results are ignored. The photo is found again by mFileName, not from the returned
     * Intent, because the camera wrote it to the prepared Uri. mClickFlag decides which preview
     * shows it before the upload starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            File cameraFileff = FileUtils.getCameraFile(this, mFileName);
            if (cameraFileff != null && cameraFileff.exists()) {
                //先展示
                switch (requestCode) {
                    case TAKE_PHOTO:
                        if (mClickFlag == 1) {
                            GlideUtils.loadNewImg(this, img_card, cameraFileff);
                        } else if (mClickFlag == 2) {
                            GlideUtils.loadNewImg(this, img_card_insured, cameraFileff);
                        }
                        //照片不为空，调用上传照片接口
                        doRealUploadSignImage(cameraFileff.getAbsolutePath(), mFileName);
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtils.show(this, "拍照失败，请重新拍摄");
            }
        }
    }

    /**
     * 上传自拍照
     */
    private void doRealUploadSignImage(String signImagePath, String fileName) {
        //先获取上传COS路径
        String cosPath = mSelfFileListDTO.getFolder() + mFileName;
        LogUtils.d(TAG, "cosPath--->" + cosPath);
        ImgSignModel.getSignInfo(cosPath, mOrderSn, new OnResultListener<SignInfoResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(CustomerConfirmationActivity.this, "上传中...");
            }

            @Override
            public void onSuccess(SignInfoResponseBean imgSignResponseBean) {
                requestBucket(imgSignResponseBean, signImagePath, fileName);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String msg = message + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(CustomerConfirmationActivity.this, msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        //展示加载框
                        ProgressDialogUtils.getInstance().showLoading(CustomerConfirmationActivity.this, "上传中...");
                        //重新调用自己
                        doRealUploadSignImage(signImagePath, fileName);
                    }

                    @Override
                    public void onDialogCancel() {
                        //不做任何操作
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取当前存储桶信息
     */
    private void requestBucket(SignInfoResponseBean imgSignResponseBean, String signImagePath, String fileName) {
        String bucketName = imgSignResponseBean.getData().getBucketName();
        RetrofitUtils.getBucketSignInfo(bucketName, new OnResultListener<SignCosSignResponseBean>() {
            @Override
            public void onSubscribe() {


            }

            @Override
            public void onSuccess(SignCosSignResponseBean signCosSignResponseBean) {
                mTransferUtils = new SignTransferUtils();
                mTransferUtils.initTransfer(CustomerConfirmationActivity.this, signCosSignResponseBean);
                uploadFile(imgSignResponseBean, signImagePath, fileName);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                String msg = message + "，请点击【确认】重新请求";
                DialogUtils.showCommonDialog(CustomerConfirmationActivity.this, msg, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        //展示加载框
                        ProgressDialogUtils.getInstance().showLoading(CustomerConfirmationActivity.this, "上传中...");
                        //重新调用自己
                        requestBucket(imgSignResponseBean, signImagePath, fileName);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 使用bucket来成功上传文件
     */
    private void uploadFile(SignInfoResponseBean imgSignResponseBean, String signImagePath, String fileName) {
        //上传文件地址
        String srcPath = signImagePath;
        //cosPath ，存储桶的路径
        LogUtils.d(TAG, "srcPath----->" + srcPath);
        String cosPath = mSelfFileListDTO.getFolder() + mFileName;
        LogUtils.d(TAG, "cosPath----->" + cosPath);

        String bucketNameRecord = imgSignResponseBean.getData().getBucketName();
        String docDir = imgSignResponseBean.getData().getPath();
        LogUtils.d(TAG, "docDir----->" + docDir);
        mTransferUtils.uploadFile(srcPath, cosPath, bucketNameRecord, docDir, this);
    }

    /**
     * Loads the HTML must-read content at 80% text zoom. The content counts as read once the
     * scroll reaches the bottom, or at once when the finished page fits in the view. Reaching the
     * end makes the copy box focusable and restyles the submit button; this path sends no
     * read-status update.
     */
    private void loadRichText() {

        ll_parent_content.setVisibility(View.VISIBLE);
        web_view_scene.setVisibility(View.VISIBLE);
        WebViewUtils.initWeb(web_view_scene);
        web_view_scene.getSettings().setTextZoom(80);
        web_view_scene.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A drawn page that fits on screen cannot be scrolled, so it counts as read to its
                // end at once.
                int contentHeight = (int) (web_view_scene.getContentHeight() * web_view_scene.getScale());
                if (!isSlideBottom && contentHeight > 0 && contentHeight <= web_view_scene.getHeight()) {
                    isSlideBottom = true;
                    et_copy.setFocusable(true);
                    et_copy.setFocusableInTouchMode(true);
                    et_copy.requestFocus();
                    btn_read_status_test.setBackgroundResource(R.drawable.bg_btn_certificate);
                }
            }
        });
        web_view_scene.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when the view height plus scrollY is within 10 px of the
                // scaled content height, and only while scrolling down. Example: view 1000,
                // content 2400 at scale 1.0, scrollY 1395 gives |1000 + 1395 - 2400| = 5, which
                // counts; scrollY 1380 gives 20, which does not.
                if (Math.abs(web_view_scene.getHeight() + scrollY - (int) (web_view_scene.getContentHeight() * web_view_scene.getScale())) < 10) {
                    if (scrollY - oldScrollY > 0) {
                        //向下滑动到了底部
                        if (!isSlideBottom) {
                            LogUtils.d(TAG, "滑动到底部");
                            isSlideBottom = true;
                            et_copy.setFocusable(true);
                            et_copy.setFocusableInTouchMode(true);
                            et_copy.requestFocus();
                            btn_read_status_test.setBackgroundResource(R.drawable.bg_btn_certificate);
                        }
                    }
                }
            }
        });

        String data = mQueryRoomPolicyByOrderSnResponseBean.getData().getMustReadDocs().get(0).getHtml();
        LogUtils.d(TAG, "data---->" + data);
        // A null base URL means the HTML is loaded as inline data; the analytics helper on the
        // next line is given the same arguments.
        web_view_scene.loadDataWithBaseURL(null, data, "text/html; charset=utf-8", "utf-8", null);
        SensorsDataAutoTrackHelper.loadDataWithBaseURL2(web_view_scene, null, data, "text/html; charset=utf-8", "utf-8", null);
    }

    /**
     * True when either reading source exists. It matches the choice in initData, so the submit
     * button applies the reading checks exactly when some reading content was offered.
     */
    private boolean isShowFileLayout() {
        if (mQueryRoomPolicyByOrderSnResponseBean == null) {
            return false;
        }
        if (mQueryRoomPolicyByOrderSnResponseBean.getData() == null) {
            return false;
        }
        QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
        return !StrUtils.isEmpty(data.getMustReadCode()) || (data.getMustReadDocs() != null && !data.getMustReadDocs().isEmpty());
    }

    /**
     * True when the response holds at least one selfie entry. Each null level gives false.
     */
    private boolean isShowSelfLayout() {
        return mQueryRoomPolicyByOrderSnResponseBean != null && mQueryRoomPolicyByOrderSnResponseBean.getData() != null && mQueryRoomPolicyByOrderSnResponseBean.getData().getSelfieList() != null && !mQueryRoomPolicyByOrderSnResponseBean.getData().getSelfieList().isEmpty();
    }

    private void showSelfTakePhotoLayout() {
        showTakePhotoLayout();
    }

    /**
     * Fetches all documents for the order and shows the first sub-panel of the first panel whose
     * typeCode equals mustReadCode. If no panel matches, nothing is displayed and panelsXBean
     * stays null, so the submit button keeps stopping at the scroll check.
     */
    private void queryDocs(String mustReadCode) {
        QueryDocumentsModel.queryDocuments("1", 0, "1", mOrderSn, new OnResultListener<QueryDocumentsResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(CustomerConfirmationActivity.this, "加载数据中，请稍等...");
            }

            @Override
            public void onSuccess(QueryDocumentsResponseBean queryDocumentsResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                LogUtils.d(TAG, "mustReadCode---->" + mustReadCode);
                for (QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean : queryDocumentsResponseBean.getData().getPanels()) {
                    String typeCode = panelsBean.getTypeCode();
                    LogUtils.d(TAG, "typeCode---->" + typeCode);
                    if (typeCode.equals(mustReadCode)) {
                        ll_parent_content.setVisibility(View.VISIBLE);
                        pdf_view.setVisibility(View.VISIBLE);

                        //滑动加载pdf文件
                        ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> panels = panelsBean.getPanels();
                        panelsXBean = panels.get(0);
                        loadPDF(panelsXBean);
                        break;
                    } else {
                        continue;
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(CustomerConfirmationActivity.this, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * PDF reading path. Here isNeedCopy is false, because this path only runs when there are no
     * must-read docs, so reaching the end only records the read status and unlocks submit.
     */
    private void loadPDF(QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean) {
        ProgressDialogUtils.getInstance().showLoading(CustomerConfirmationActivity.this, "文件加载中...");
        FileUtils.loadPDF(CustomerConfirmationActivity.this, pdf_view, panelsXBean, new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                ProgressDialogUtils.getInstance().dismiss();
                //判断内容是否撑满了屏幕
                if (pdf_view.getContentHeight() <= pdf_view.getHeight()) {
                    //没有撑满屏幕，视为已滑动到底部
                    isSlideBottom = true;
                    String fileId = panelsXBean.getFileId();
                    updateReadStatus(fileId);//更新是否已读状态
                }
            }
        }, new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(CustomerConfirmationActivity.this, "文件加载失败！");
            }
        }, new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                // PDFView reports the scroll position as a 0 to 1 offset, so 1.0 is the last
                // page's end. The isSlideBottom check before setting it sends the read-status
                // update at most once from scrolling.
                if (positionOffset >= 1.0) {
                    if (isSlideBottom) {
                        return;
                    }
                    isSlideBottom = true;
                    et_copy.setFocusable(true);
                    et_copy.setFocusableInTouchMode(true);
                    et_copy.requestFocus();
                    String fileId = panelsXBean.getFileId();
                    updateReadStatus(fileId);
                }
            }
        });

    }

    /**
     * 更新当前已读状态
     */
    private void updateReadStatus(String fileId) {
        UpdateDocsReadStatusRequestBean updateDocsReadStatusRequestBean = new UpdateDocsReadStatusRequestBean();
        updateDocsReadStatusRequestBean.setFileId(fileId);
        updateDocsReadStatusRequestBean.setReadFlag("Y");
        String json = JSON.toJSONString(updateDocsReadStatusRequestBean);
        LogUtils.d(TAG, "json------->" + json);
        RetrofitUtils.updateDocsReadStatus(json, new OnResultListener<UpdateDocsReadStatusResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(CustomerConfirmationActivity.this, "更新阅读状态中...");
            }

            @Override
            public void onSuccess(UpdateDocsReadStatusResponseBean updateDocsReadStatusResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                //恢复按钮
                btn_read_status_test.setBackgroundResource(R.drawable.bg_btn_certificate);
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSpecialDialog(CustomerConfirmationActivity.this, "再次更新", "取消", message, new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        updateReadStatus(fileId);
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 跳转页面
     */
    private void goToNext() {
        Intent toNextIntent = new Intent(this, NextActivity.class);
        toNextIntent.putExtra("orderSn", mOrderSn);
        toNextIntent.putExtra("sourceFlag", mSourceFlag);
        toNextIntent.putExtra("code", mCode);
        LogUtils.d(TAG, "mOrderSn---->" + mOrderSn);
        toNextIntent.putExtra("flag", mFlag);
        toNextIntent.putExtra("applicant", applicant);
        toNextIntent.putExtra("insured", insured);
        toNextIntent.putExtra("bussNo", mBussNo);//订单编号
        toNextIntent.putExtra("isRerecord", isRerecord);//是否重录
        toNextIntent.putExtra("confNo", confNo);//双录订单编码
        toNextIntent.putExtra("riskName", riskName);//险种名称
        toNextIntent.putExtra("certificates", isCertificates);//是否是证
        toNextIntent.putExtra("insuranceCompany", insuranceCompany);//保险公司名称
        toNextIntent.putExtra("is_bulu", is_bulu);
        toNextIntent.putExtra("isSupportOfflineTTS", isSupportOfflineTTS);//是否支持离线语音播报
        toNextIntent.putExtra("comCode", comCode);
        toNextIntent.putExtra("simpleFlag", simpleFlag);
        if ("1".equals(simpleFlag)) {
            toNextIntent.putExtra("manager", manager);
        }
        Bundle mustParcelableBundle = new Bundle();
        mustParcelableBundle.putParcelable("must", mQueryRoomPolicyByOrderSnResponseBean);
        toNextIntent.putExtra("bundle", mustParcelableBundle);
        toNextIntent.putExtra("isShowNewSignLayout", isShowNewSignLayout);
        startActivity(toNextIntent);
        finish();
    }

    /**
     * Upload progress is not shown; the loading dialog opened in doRealUploadSignImage covers the
     * whole transfer.
     */
    @Override
    public void onProgress(long complete, long target) {

    }

    /**
     * Upload finished: the object's access URL is handed to doRealSubmit to record the selfie on
     * the order.
     */
    @Override
    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult, String s) {
        LogUtils.d(TAG, "上传成功---->" + cosXmlResult.accessUrl);
        doRealSubmit(cosXmlResult.accessUrl);
    }

    /**
     * Builds the save request from mSelfFileListDTO and mFileName, which the same capture set.
     * signRole and innerDocType both take the entry's innerDocType, and fileId is sent empty.
     */
    private void doRealSubmit(String accessUrl) {
        SaveOrderSignRequestBean saveOrderSignRequestBean = new SaveOrderSignRequestBean();
        saveOrderSignRequestBean.setOrderSn(mOrderSn);
        saveOrderSignRequestBean.setFolder(mSelfFileListDTO.getFolder());
        LogUtils.d(TAG, "fileName----->" + mFileName);
        saveOrderSignRequestBean.setFileName(mFileName);
        saveOrderSignRequestBean.setFileUrl(accessUrl);
        saveOrderSignRequestBean.setDocType(mSelfFileListDTO.getDocType());
        saveOrderSignRequestBean.setHandWriting("AAA");//自拍
        saveOrderSignRequestBean.setSignRole(mSelfFileListDTO.getInnerDocType());
        saveOrderSignRequestBean.setInnerDocType(mSelfFileListDTO.getInnerDocType());
        saveOrderSignRequestBean.setShowOrder(mSelfFileListDTO.getShowOrder());
        saveOrderSignRequestBean.setFileId("");//自拍为空
        String json = JSON.toJSONString(saveOrderSignRequestBean);
        LogUtils.d(TAG, "json------>" + json);
        RetrofitUtils.saveOrderSign(json, new OnResultListener<SaveOrderSignResponseBean>() {
            @Override
            public void onSuccess(SaveOrderSignResponseBean SaveOrderSignResponseBean) {
                //检测是否上传文件
                if (mClickFlag == 1) {
                    uploadFlag = uploadFlag + "up";
                } else if (mClickFlag == 2) {
                    uploadFlag = uploadFlag + "load";
                }

                QueryRoomPolicyByOrderSnResponseBean.DataDTO data = mQueryRoomPolicyByOrderSnResponseBean.getData();
                List<QueryRoomPolicyByOrderSnResponseBean.DataDTO.SelfieListDTO> selfieList = data.getSelfieList();

                // In mode 1, one upload is enough when applicant and insured share an ID or there
                // is only one selfie entry; otherwise both roles must appear. Applicant then
                // insured gives "upload", and insured then applicant gives "loadup". For example,
                // "upup" or "loadload" never match, while "loadloadup" matches "loadup".
                if (mFlag == 1) {
                    //投被保人是同一人时，上传一张即可
                    //不是同一人时，需要投被保人都上传

                    String appntId = data.getAppntId();
                    String insuredId = data.getInsuredId();
                    if (!StrUtils.isEmpty(appntId) && appntId.equals(insuredId)) {
                        //同一个人
                        isUploadFileSuccess = true;
                    } else {
                        //不是同一个人，进行判断
                        if (selfieList != null && selfieList.size() == 1) {
                            isUploadFileSuccess = true;
                        } else {
                            //投被保人都上传过
                            if (uploadFlag.contains("upload")) {
                                isUploadFileSuccess = true;
                            } else if (uploadFlag.contains("loadup")) {
                                isUploadFileSuccess = true;
                            }
                        }
                    }
                } else if (mFlag == 2) {
                    //邀请
                    isUploadFileSuccess = true;
                }
                // Skips both the dismiss and the toast when this activity is finishing or
                // destroyed, so nothing is drawn on a window that is going away.
                if (!isFinishing() && !isDestroyed()) {
                    ProgressDialogUtils.getInstance().dismiss();
                    ToastUtils.show(CustomerConfirmationActivity.this, "上传成功");
                }

            }

            @Override
            public void onFail(String message) {
                // A failed save leaves isUploadFileSuccess unchanged and shows the server message;
                // the user has to take the photo again to retry.
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(CustomerConfirmationActivity.this, message);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe() {

            }
        });


    }

    /**
     * Transfer state changes are not used; only the final success or failure callbacks move the
     * flow on.
     */
    @Override
    public void onStateChanged(TransferState state) {

    }

    /**
     * The dialogs are posted with runOnUiThread, so showing them works whichever thread delivers
     * this callback. The client exception's message wins over the service exception's; when both
     * are null, only the loading dialog is closed.
     */
    @Override
    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        CosXmlClientException exception = clientException;
        CosXmlServiceException serviceException2 = serviceException;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.getInstance().dismiss();
                if (exception != null) {
                    String clientMsg = exception.getMessage().toString();
                    DialogUtils.showSingleDialog(CustomerConfirmationActivity.this, clientMsg);
                } else if (serviceException2 != null) {
                    String serviceMsg = serviceException2.getMessage().toString();
                    DialogUtils.showSingleDialog(CustomerConfirmationActivity.this, serviceMsg);
                }
            }
        });
    }
}
