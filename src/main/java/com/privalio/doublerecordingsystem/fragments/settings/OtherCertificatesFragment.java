/*
 * Shows the applicant, insured and guardian ID card images for one order and lets the user upload
 * the guardian's front and back images. initData reads the order number from the arguments and
 * fetches the existing images. judgeCertificatesResult copies their names and URLs into fields,
 * and showApplicantOrInsuredCertificates turns those fields into visibility and image state.
 * Tapping a guardian side sets mFlag to 26 or 27, and that shared flag then steers the permission
 * check, the camera-or-album popup, the crop step, the signature request, the cloud upload and the
 * final notice to the server. The guardian list from the fetch must be loaded before an upload,
 * since uploadFile takes the storage path from it.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.EnlargeImageActivity;
import com.privalio.doublerecordingsystem.album.EasyPhotos;
import com.privalio.doublerecordingsystem.album.models.Photo;
import com.privalio.doublerecordingsystem.base.BaseFragment;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.listeners.OnWindowItemClickListener;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.request.AddCertificatesRequestBean;
import com.privalio.doublerecordingsystem.models.request.GetOtherCertificatesRequestBean;
import com.privalio.doublerecordingsystem.models.response.AddCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetOtherCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.ImgSignResponseBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.FileUtils;
import com.privalio.doublerecordingsystem.utils.GlideEngine;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.PermissionUtils;
import com.privalio.doublerecordingsystem.utils.PopupWindowUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.TransferUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 补充其他证件信息的Fragment
 */
public class OtherCertificatesFragment extends BaseFragment implements OnWindowItemClickListener, OnUploadListener {

    private static final String TAG = "OtherCertificatesFragment";
    private TextView tv_applicant_card,tv_desc_applicant_front,tv_desc_applicant_back,
            tv_insured_card,tv_desc_insured_front,tv_desc_insured_back,
            tv_custodian_card,tv_desc_custodian_front,tv_desc_custodian_back,tv_custodian_title;
    private RoundImageView img_applicant_card_front,img_applicant_card_back,
            img_insured_card_front,img_insured_card_back;//投保人身份证正反面、被保人身份证正反面
    private ImageView ib_custodian_take_front, ib_custodian_take_back,
            img_custodian_card_front, img_custodian_card_back,
            img_custodian_bianji_front, img_custodian_bianji_back;//监护人身份证正反面
    private Button btn_save_other_certificates,btn_back_other_certificates;
    private LinearLayout ll_applicant_card,ll_insured_card,ll_insured_card_front,ll_insured_card_back,
            ll_custodian_title,ll_custodian_card ,ll_custodian_card_front,ll_custodian_card_back;//投保人身份证、被保人身份证、监护人身份证模块
    private RelativeLayout rl_custodian_card_front, rl_custodian_card_back;

    /**
     * Request codes that onActivityResult matches to tell a camera result from an album result.
     */
    private static final int TAKE_PHOTO = 1001;  //拍照
    private static final int CHOOSE_PHOTO = 1002;  //相册选择
    /**
     * Camera output URI created in openCamera and handed to the cropper when TAKE_PHOTO returns.
     */
    private Uri mCameraFileUri;
    /**
     * Which guardian side is being handled: 26 for the front, 27 for the back, and 0 before any
     * tap. The click handlers set it, and every later step of the upload chain reads it instead of
     * receiving it as an argument.
     */
    private int mFlag = 0;

    /**
     * Guardian entries from the fetch, or null when the response had none. They supply the storage
     * path and file name used by uploadFile.
     */
    private List<GetOtherCertificatesResponseBean.DataDTO.GuardianImgDTO> mCustodianCertificates;

    private String mApplicantCardFrontName,mApplicantCardFrontUrl,mApplicantCardBackName,mApplicantCardBackUrl;//投保人身份证地址和名称
    private String mInsuredCertificateFrontName,mInsuredCertificateFrontUrl,mInsuredCertificateBackName,mInsuredCertificateBackUrl;//被保险人身份证名称和地址
    private String mCustodianCertificateFrontName,mCustodianCertificateFrontUrl,
            mCustodianCertificateBackName,mCustodianCertificateBackUrl;//监护人身份证地址和名称

    /**
     * Created anew for each upload in getSignInfo and null until the first signature request
     * succeeds.
     */
    private TransferUtils mTransferUtils;
    private String mOrderSn;
    /**
     * Kept as the anchor view that the photo popup is shown against in checkCurrentCameraExist and
     * showTipsDialog.
     */
    private View mView;

    public OtherCertificatesFragment() {
        // Required empty public constructor
    }

    /**
     * 获取实例
     * @return OtherCertificatesFragment
     */
    public static OtherCertificatesFragment newInstance(String orderSn) {
        OtherCertificatesFragment fragment = new OtherCertificatesFragment();
        Bundle bundle = new Bundle();
        // The order number travels under the key "orderSn", which initData reads back. A different
        // key would leave mOrderSn null, and getOtherCertificates would stop at its empty-order
        // toast.
        bundle.putString("orderSn",orderSn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_certificates;
    }

    @Override
    protected void initView(View view) {
        mView = view;
        //投保人身份证
        tv_applicant_card = view.findViewById(R.id.tv_applicant_card);
        img_applicant_card_front = view.findViewById(R.id.img_applicant_card_front);
        tv_desc_applicant_front = view.findViewById(R.id.tv_desc_applicant_front);
        ll_applicant_card = view.findViewById(R.id.ll_applicant_card);
        img_applicant_card_back = view.findViewById(R.id.img_applicant_card_back);
        tv_desc_applicant_back = view.findViewById(R.id.tv_desc_applicant_back);
        //被保险人身份证
        tv_insured_card = view.findViewById(R.id.tv_insured_card);
        ll_insured_card = view.findViewById(R.id.ll_insured_card);
        ll_insured_card_front = view.findViewById(R.id.ll_insured_card_front);
        img_insured_card_front = view.findViewById(R.id.img_insured_card_front);
        tv_desc_insured_front = view.findViewById(R.id.tv_desc_insured_front);
        ll_insured_card_back = view.findViewById(R.id.ll_insured_card_back);
        img_insured_card_back = view.findViewById(R.id.img_insured_card_back);
        tv_desc_insured_back = view.findViewById(R.id.tv_desc_insured_back);
        //监护人身份证
        tv_custodian_card = view.findViewById(R.id.tv_custodian_card);
        tv_desc_custodian_front = view.findViewById(R.id.tv_desc_custodian_front);
        tv_desc_custodian_back = view.findViewById(R.id.tv_desc_custodian_back);
        ll_custodian_card = view.findViewById(R.id.ll_custodian_card);
        ll_custodian_card_front = view.findViewById(R.id.ll_custodian_card_front);//监护人身份证正面
        ll_custodian_card_back = view.findViewById(R.id.ll_custodian_card_back);//监护人身份证反面
        ll_custodian_title = view.findViewById(R.id.ll_custodian_title);
        img_custodian_card_front = view.findViewById(R.id.img_custodian_card_front);
        img_custodian_card_back = view.findViewById(R.id.img_custodian_card_back);
        rl_custodian_card_front = view.findViewById(R.id.rl_custodian_card_front);
        rl_custodian_card_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 26 is the guardian front side. It matches the imgSort "26" from the fetch,
                // the "_26.jpg" file name and the docType sent in noticeServerForUpload. With an
                // image already present the user chooses upload or preview; otherwise the upload
                // path starts at the permission check.
                mFlag = 26;
                if (!StrUtils.isEmpty(mCustodianCertificateFrontUrl)) {
                    judgeUploadOrPreview(mFlag,mCustodianCertificateFrontUrl);
                }else{
                    checkPermissions(mFlag);
                }
                // Reports the click to the analytics auto-track helper after the handler's own
                // work, as every click handler here does.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rl_custodian_card_back = view.findViewById(R.id.rl_custodian_card_back);
        rl_custodian_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the front side, with flag 27 for the back image.
                mFlag = 27;
                if (!StrUtils.isEmpty(mCustodianCertificateBackUrl)) {
                    judgeUploadOrPreview(mFlag,mCustodianCertificateBackUrl);
                }else{
                    checkPermissions(mFlag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_custodian_title = view.findViewById(R.id.tv_custodian_title);
        ib_custodian_take_front = view.findViewById(R.id.ib_custodian_take_front);//监护人身份证正面上传按钮
        img_custodian_bianji_front = view.findViewById(R.id.img_custodian_bianji_front);//监护人身份证正面编辑按钮
        img_custodian_bianji_back = view.findViewById(R.id.img_custodian_bianji_back);//监护人身份证反面编辑按钮
        ib_custodian_take_back = view.findViewById(R.id.ib_custodian_take_back);
        btn_back_other_certificates = view.findViewById(R.id.btn_back_other_certificates);

        btn_save_other_certificates = view.findViewById(R.id.btn_save_other_certificates);
        btn_save_other_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving succeeds only when both guardian name fields are non-empty; otherwise a
                // dialog offers to stay or to leave.
                if (StrUtils.isEmpty(mCustodianCertificateFrontName)
                        || StrUtils.isEmpty(mCustodianCertificateBackName)){
                    DialogUtils.showNextSpecialDialog(mContext, "保存失败！", "补充证件", "跳过", "请上传【监护人证件】",
                            new OnDialogListener() {
                                // Confirm has no action, so the user stays on the screen to add
                                // the missing images.
                                @Override
                                public void onDialogConfirm() {
                                }

                                @Override
                                public void onDialogCancel() {
                                    // Skipping finishes the host activity without saving anything.
                                    getActivity().finish();
                                }
                            });
                }else {
                    // No request is made here. Success only swaps the save button for the back
                    // button.
                    ToastUtils.show(mContext, "保存成功");
                    btn_save_other_certificates.setVisibility(View.GONE);
                    btn_back_other_certificates.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //返回按钮
        btn_back_other_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen by finishing the host activity.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //投保人身份证正面图片点击事件
        img_applicant_card_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applicant and insured images are view-only: a tap previews the stored URL, or
                // shows a toast when that URL is empty.
                if (!StrUtils.isEmpty(mApplicantCardFrontUrl)) {
                    showEnlargeImage(mApplicantCardFrontUrl);
                }else{
                    ToastUtils.show(mContext, "图片链接为空");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //投保人身份证反面图片点击事件
        img_applicant_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StrUtils.isEmpty(mApplicantCardBackUrl)) {
                    showEnlargeImage(mApplicantCardBackUrl);
                }else{
                    ToastUtils.show(mContext, "图片链接为空");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //被保险人身份正面图片点击事件
        img_insured_card_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StrUtils.isEmpty(mInsuredCertificateFrontUrl)) {
                    showEnlargeImage(mInsuredCertificateFrontUrl);
                }else{
                    ToastUtils.show(mContext, "图片链接为空");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //被保险人身份证反面图片点击事件
        img_insured_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StrUtils.isEmpty(mInsuredCertificateBackUrl)) {
                    showEnlargeImage(mInsuredCertificateBackUrl);
                }else{
                    ToastUtils.show(mContext, "图片链接为空");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 判断是预览图片，还是上传证件
     * @param flag 类型
     */
    private void judgeUploadOrPreview(int flag, String url) {
        // Confirm goes to the upload path and cancel opens the preview. Only flag and url are
        // captured here, so the later upload steps still rely on mFlag, which the click handler
        // has already set.
        DialogUtils.showNextSpecialDialog(mContext, "提示", "上传", "预览", "请选择【上传】还是【预览】", "1",
                new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        checkPermissions(flag);
                    }
                    @Override
                    public void onDialogCancel() {
                        showEnlargeImage(url);
                    }
                });
    }

    /**
     * 展示大图
     * @param imageUrl 图片地址
     */
    private void showEnlargeImage(String imageUrl){
        LogUtils.d("TAG", "url---------->" + imageUrl);
        // EnlargeImageActivity receives the URL under the "imgUrl" extra.
        Intent intent = new Intent(mContext, EnlargeImageActivity.class);
        intent.putExtra("imgUrl", imageUrl);
        mContext.startActivity(intent);
        // Called after startActivity so the custom enter and exit animations replace the default
        // transition.
        getActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit); // Activity动画播放
    }

    /**
     * 权限检测
     * @param flag 类型
     */
    private void checkPermissions(int flag) {
        // Only the camera permissions that are still denied get requested, under code 1005. The
        // flag is not carried through the request, so onRequestPermissionsResult resumes with
        // mFlag instead.
        String[] deniedPermissions = PermissionUtils.checkPermissions(mContext, PermissionUtils.permissions_camera);
        if (deniedPermissions.length > 0) {
            PermissionUtils.requestPermissions(this, deniedPermissions, 1005);
        } else {
            checkCurrentCameraExist(flag);
        }
    }

    /**
     * 检测当前照片是否已经上传
     * @param flag 类型
     */
    private void checkCurrentCameraExist(int flag) {
        // A side that already has a URL gets the overwrite warning first. Any other case,
        // including an empty side or an unknown flag, opens the camera-or-album popup directly.
        // Because judgeUploadOrPreview also routes here, replacing an existing side shows the
        // choice dialog and then this warning.
        if (!StrUtils.isEmpty(mCustodianCertificateFrontUrl)
                && flag == 26){
            showTipsDialog();
        }else if (!StrUtils.isEmpty(mCustodianCertificateBackUrl)
                && flag == 27){
            showTipsDialog();
        }else{
            // This fragment is passed as the listener, so the chosen item arrives in
            // onWindowItemClick.
            PopupWindowUtils.getInstance().showPhotoWindow(getActivity(), mView,this);
        }

    }

    /**
     * 展示提示信息
     */
    private void showTipsDialog() {
        DialogUtils.showCommonDialog(mContext,"您已上传过证件，再次上传将会删除之前的证件，如需重新上传，请点击【确认】！",
                new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                // The warning is dismissed before the popup opens; cancelling only dismisses it.
                DialogUtils.dismiss();
                PopupWindowUtils.getInstance().showPhotoWindow(getActivity(), mView,OtherCertificatesFragment.this);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // The order number read here is the only input to the fetch below and to the later upload
        // names.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOrderSn = arguments.getString("orderSn");
        }
        //网络请求获取数据
        getOtherCertificates();
    }

    /**
     * 获取其他证件照片
     */
    private void getOtherCertificates() {
        // Without an order number no request is made, and every section keeps its layout defaults.
        if (StrUtils.isEmpty(mOrderSn)){
            ToastUtils.show(mContext, "订单号不能为空！");
            return;
        }
        GetOtherCertificatesRequestBean getOtherCertificatesRequestBean = new GetOtherCertificatesRequestBean();
        getOtherCertificatesRequestBean.setOrderSn(mOrderSn);
        // The request bean is serialized with fastjson and sent as a JSON string.
        RetrofitUtils.getOtherCertificates(JSON.toJSONString(getOtherCertificatesRequestBean),
                new OnResultListener<GetOtherCertificatesResponseBean>() {
                    @Override
                    public void onSubscribe() {}

                    @Override
                    public void onSuccess(GetOtherCertificatesResponseBean getOtherCertificatesResponseBean) {
                        judgeCertificatesResult(getOtherCertificatesResponseBean);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        // An empty message gets a generic text, and a DNS lookup failure is
                        // replaced by a network hint before the retry dialog appears.
                        if (StrUtils.isEmpty(errorMessage)) {
                            errorMessage = "请求接口失败！";
                        }
                        if (errorMessage.contains("No address associated with hostname")) {
                            errorMessage = "当前网络未连接或网络较弱，请检查网络后再次请求";
                        }
                        DialogUtils.showSpecialDialog(mContext, "再次请求", "取消", errorMessage, new OnDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                // Retrying calls this method again with the same mOrderSn, and
                                // nothing limits the number of attempts.
                                getOtherCertificates();
                            }

                            @Override
                            public void onDialogCancel() {
                                DialogUtils.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * 针对证件信息结果作相应处理
     * @param getOtherCertificatesResponseBean Bean对象
     */
    private void judgeCertificatesResult(GetOtherCertificatesResponseBean getOtherCertificatesResponseBean) {
        // Each data entry is read in turn. Because of the else-if chain, only the first non-empty
        // list among applicant, insured and guardian images is read from one entry. Example: an
        // entry with a non-empty applicant list and a guardian list fills only the applicant
        // fields, though mCustodianCertificates still takes its guardian list.
        List<GetOtherCertificatesResponseBean.DataDTO> data = getOtherCertificatesResponseBean.getData();
        if (data != null && !data.isEmpty()){
            for (GetOtherCertificatesResponseBean.DataDTO datum : data) {
                List<GetOtherCertificatesResponseBean.DataDTO.AppntImgDTO> appntImgList = datum.getAppntImg();
                List<GetOtherCertificatesResponseBean.DataDTO.InsuredImgDTO> insuredImgList = datum.getInsuredImg();
                List<GetOtherCertificatesResponseBean.DataDTO.GuardianImgDTO> guardianImgList = datum.getGuardianImg();
                // Overwritten for every entry, so after the loop it holds the last entry's
                // guardian list, possibly null. uploadFile later searches this list for the
                // storage path.
                mCustodianCertificates = datum.getGuardianImg();
                if (appntImgList != null && !appntImgList.isEmpty()){//投保人证件信息
                    for (GetOtherCertificatesResponseBean.DataDTO.AppntImgDTO appntImgDTO : appntImgList) {
                        String imgSort = appntImgDTO.getImgSort();
                        // imgSort "1" is the applicant front and "2" the back. Other sorts in this
                        // list are ignored, and a repeated sort overwrites the earlier one.
                        if ("1".equals(imgSort)){
                            mApplicantCardFrontUrl = appntImgDTO.getImgUrl();
                            mApplicantCardFrontName = appntImgDTO.getImgName();
                        }else if ("2".equals(imgSort)){
                            mApplicantCardBackUrl = appntImgDTO.getImgUrl();
                            mApplicantCardBackName = appntImgDTO.getImgName();
                        }
                    }
                } else if (insuredImgList != null && !insuredImgList.isEmpty()){//被保人证件信息
                    for (GetOtherCertificatesResponseBean.DataDTO.InsuredImgDTO insuredImgDTO : insuredImgList) {
                        String imgSort = insuredImgDTO.getImgSort();
                        // The insured list uses sorts "3" and "4" for the front and back.
                        if ("3".equals(imgSort)){
                            mInsuredCertificateFrontUrl = insuredImgDTO.getImgUrl();
                            mInsuredCertificateFrontName = insuredImgDTO.getImgName();
                        }else if ("4".equals(imgSort)){
                            mInsuredCertificateBackUrl = insuredImgDTO.getImgUrl();
                            mInsuredCertificateBackName = insuredImgDTO.getImgName();
                        }
                    }
                } else if (guardianImgList != null && !guardianImgList.isEmpty()){//监护人证件信息
                    for (GetOtherCertificatesResponseBean.DataDTO.GuardianImgDTO guardianImgDTO : guardianImgList) {
                        String imgSort = guardianImgDTO.getImgSort();
                        // Guardian sorts "26" and "27" are the same values as mFlag for the front
                        // and back sides.
                        if ("26".equals(imgSort)){
                            mCustodianCertificateFrontUrl = guardianImgDTO.getImgUrl();
                            mCustodianCertificateFrontName = guardianImgDTO.getImgName();
                        }else if ("27".equals(imgSort)){
                            mCustodianCertificateBackUrl = guardianImgDTO.getImgUrl();
                            mCustodianCertificateBackName = guardianImgDTO.getImgName();
                        }
                    }
                }
            }
            // Only a null guardian list hides the guardian section; an empty but non-null list
            // keeps it visible.
            if (mCustodianCertificates == null){
                //隐藏监护人证件模块
                ll_custodian_title.setVisibility(View.GONE);
                ll_custodian_card.setVisibility(View.GONE);
            }
            // Runs only when data was returned. An empty or null data list leaves every section in
            // its layout state and shows a toast instead.
            showApplicantOrInsuredCertificates();
        }else{
            ToastUtils.show(mContext, "未获取到投保人或被保人证件信息！");
        }
    }

    /**
     * Turns the fields filled by judgeCertificatesResult into view state, so it must run after
     * them.
     */
    private void showApplicantOrInsuredCertificates() {
        //处理投保人证件的显示
        if (StrUtils.isEmpty(mApplicantCardFrontName)
                && StrUtils.isEmpty(mApplicantCardBackName)) {
            // The applicant block is hidden only when both names are empty. Otherwise each side
            // loads its image and caption only if its URL is non-empty.
            tv_applicant_card.setVisibility(View.GONE);
            ll_applicant_card.setVisibility(View.GONE);
        } else {
            if (!StrUtils.isEmpty(mApplicantCardFrontUrl)) {
                GlideUtils.loadCertificatesImg(mContext, img_applicant_card_front, mApplicantCardFrontUrl);
                tv_desc_applicant_front.setText(mApplicantCardFrontName);
            }
            if (!StrUtils.isEmpty(mApplicantCardBackUrl)) {
                GlideUtils.loadCertificatesImg(mContext, img_applicant_card_back, mApplicantCardBackUrl);
                tv_desc_applicant_back.setText(mApplicantCardBackName);
            }
        }
        //处理被保险人证件的显示
        if (StrUtils.isEmpty(mInsuredCertificateFrontUrl)
                && StrUtils.isEmpty(mInsuredCertificateBackUrl)) {
            // The insured block is hidden when both URLs are empty, unlike the applicant block,
            // which is judged by its names.
            tv_insured_card.setVisibility(View.GONE);
            ll_insured_card.setVisibility(View.GONE);
        } else {
            if (!StrUtils.isEmpty(mInsuredCertificateFrontUrl)) {
                GlideUtils.loadCertificatesImg(mContext, img_insured_card_front, mInsuredCertificateFrontUrl);
                tv_desc_insured_front.setText(mInsuredCertificateFrontName);
            }
            if (!StrUtils.isEmpty(mInsuredCertificateBackUrl)) {
                GlideUtils.loadCertificatesImg(mContext, img_insured_card_back, mInsuredCertificateBackUrl);
                tv_desc_insured_back.setText(mInsuredCertificateBackName);
            }
        }
        //处理监护人证件的显示
        if (mCustodianCertificates == null) {
            // With no guardian list there is nothing to upload, so only the back button is
            // offered.
            btn_back_other_certificates.setVisibility(View.VISIBLE);
            btn_save_other_certificates.setVisibility(View.GONE);
        } else {
            if (!StrUtils.isEmpty(mCustodianCertificateFrontUrl)) {//监护人证件正面
                GlideUtils.loadCertificatesImg(mContext, img_custodian_card_front, mCustodianCertificateFrontUrl);
                tv_desc_custodian_front.setText(mCustodianCertificateFrontName);
            }
            if (!StrUtils.isEmpty(mCustodianCertificateBackUrl)) {//监护人证件反面
                GlideUtils.loadCertificatesImg(mContext, img_custodian_card_back, mCustodianCertificateBackUrl);
                tv_desc_custodian_back.setText(mCustodianCertificateBackName);
            }

            // Both sides present: the upload icons give way to edit icons, the save button is
            // replaced by back, and the guardian title is hidden.
            if (!StrUtils.isEmpty(mCustodianCertificateFrontUrl) && !StrUtils.isEmpty(mCustodianCertificateBackUrl)){
                btn_back_other_certificates.setVisibility(View.VISIBLE);
                btn_save_other_certificates.setVisibility(View.GONE);
                ib_custodian_take_front.setVisibility(View.GONE);//监护人身份证正面上传按钮
                img_custodian_bianji_front.setVisibility(View.VISIBLE);//监护人身份证正面编辑按钮
                img_custodian_bianji_back.setVisibility(View.VISIBLE);//监护人身份证反面编辑按钮
                ib_custodian_take_back.setVisibility(View.GONE);
                tv_custodian_title.setVisibility(View.GONE);

            }else{
                // At least one side is missing, so save stays available, and each side that is
                // present swaps its upload icon for an edit icon.
                btn_save_other_certificates.setVisibility(View.VISIBLE);
                btn_back_other_certificates.setVisibility(View.GONE);

                if (!StrUtils.isEmpty(mCustodianCertificateFrontUrl)){
                    ib_custodian_take_front.setVisibility(View.GONE);//监护人身份证正面上传按钮
                    img_custodian_bianji_front.setVisibility(View.VISIBLE);//监护人身份证正面编辑按钮
                }
                if (!StrUtils.isEmpty(mCustodianCertificateBackUrl)){
                    ib_custodian_take_back.setVisibility(View.GONE);
                    img_custodian_bianji_back.setVisibility(View.VISIBLE);//监护人身份证反面编辑按钮
                }
                tv_custodian_title.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onWindowItemClick(int position) {
        // Position 0 opens the camera and 1 the album; other positions do nothing.
        switch (position) {
            case 0:
                try {
                    LogUtils.d(TAG, "isAdded---->" + isAdded());
                    // isAdded guards startActivityForResult, which throws for a fragment not
                    // attached to an activity. The IOException comes from creating the target
                    // file.
                    if (isAdded()) {
                        openCamera();
                    }
                } catch (IOException e) {
                    ToastUtils.show(mContext, "打开相机失败！");
                }
                break;
            case 1:
                try {
                    LogUtils.d(TAG, "isAdded---->" + isAdded());
                    if (isAdded()) {openAlbum();}
                } catch (IOException e) {
                    ToastUtils.show(mContext, "打开相册失败！");
                }
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1005 from checkPermissions is handled. Any denied permission leads to a dialog
        // that can open the app's settings; when all are granted, the flow continues with mFlag.
        switch (requestCode) {
            case 1005:
                String[] deniedPermissions = PermissionUtils.isCompletePermissions(permissions, grantResults);
                if (deniedPermissions.length > 0) {
                    DialogUtils.showSpecialDialog(mContext, "设置", "取消", "您已拒绝申请权限，点击设置，手动打开权限", new OnDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            DialogUtils.dismiss();
                            PermissionUtils.goPermissionSet(getActivity());
                        }

                        @Override
                        public void onDialogCancel() {
                            DialogUtils.dismiss();
                        }
                    });
                } else {
                    ToastUtils.show(mContext, "权限申请成功");
                    checkCurrentCameraExist(mFlag);
                }
                break;
            default:
        }
    }


    /**
     * 打开摄像头拍照
     */
    public void openCamera() throws IOException {
        // Both this URI and the file checked in onActivityResult are derived from mFlag, which
        // must not change while the camera is open.
        mCameraFileUri = FileUtils.createCameraFileUri(mContext, mFlag);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
        // The result returns to onActivityResult under TAKE_PHOTO.
        startActivityForResult(takePhotoIntent, TAKE_PHOTO);
    }

    /**
     * 打开相册选择器
     */
    public void openAlbum() throws IOException {
        LogUtils.d(TAG, "mContext---->" + mContext);
        // The return value is not used. The call uses the same mFlag that onActivityResult passes
        // to getCameraFile, and that file must exist before a crop can start.
        FileUtils.createCameraFile(mContext, mFlag);
        selectPictures();
    }

    /**
     * 相册选择图片
     */
    private void selectPictures() {
        // Opens the album picker with this fragment as the caller. setCount(1) allows a single
        // photo, which onActivityResult reads at index 0 under CHOOSE_PHOTO. The authority string
        // must match a FileProvider declared by the app.
        EasyPhotos.createAlbum(this, false,  false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.privalio.doublerecordingsystem.fileprovider")
                .setCount(1)//参数说明：最大可选数
                .start(CHOOSE_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes any OK result, plus the crop request returning its error code so the crop branch
        // can show the error. Other cancellations fall through silently.
        if (resultCode == Activity.RESULT_OK
                || (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)) {
            // The per-flag file must already exist for every request code. It is also the crop
            // output, so the cropped image is written back to it.
            File file = FileUtils.getCameraFile(mContext, mFlag);
            if (file != null && file.exists()) {
                Uri outputFileUri = Uri.fromFile(file);
                switch (requestCode) {
                    case TAKE_PHOTO:
                        // Both sources go through the cropper with an 800:500 ratio. The dp values
                        // are converted at the same density, so density 2 gives 1600 by 1000,
                        // which keeps an 8:5 shape. The crop result comes back under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(mCameraFileUri)
                                .setAspectRatio(DpUtils.dip2px(mContext, 800), DpUtils.dip2px(mContext, 500))
                                .setOutputUri(outputFileUri)
                                .start(getContext(), this);
                        break;
                    case CHOOSE_PHOTO:
                        if (data == null) {
                            ToastUtils.show(getContext(), "拍照失败，请重新拍摄！");
                            return;
                        }
                        // The picker returns its selection under "keyOfEasyPhotosResult"; only the
                        // first entry is used.
                        ArrayList<Photo> resultData = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        Uri uri = resultData.get(0).uri;
                        if (uri == null) {
                            ToastUtils.show(getContext(), "拍照失败，请重新拍摄！");
                            return;
                        }

                        CropImage.activity(uri)
                                .setAspectRatio(DpUtils.dip2px(mContext, 800), DpUtils.dip2px(mContext, 500))
                                .setOutputUri(outputFileUri)
                                .start(getContext(), this);
                        break;
                    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                        if (data == null) {
                            ToastUtils.show(getContext(), "拍照失败，请重新拍摄！");
                            return;
                        }
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        // Only flags 26 and 27 start an upload, both through the same call. For
                        // any other flag the cropped file is left unused.
                        if (resultCode == Activity.RESULT_OK) {
                            if (mFlag == 26) {
                                uploadImageFile(mFlag);
                            } else if (mFlag == 27) {
                                uploadImageFile(mFlag);
                            }
                        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                            // On a crop error, the cropper's exception message is shown in a
                            // dialog.
                            Exception error = result.getError();
                            DialogUtils.showSingleDialog(mContext, error.getMessage());
                        }
                        break;
                    default:
                }
            } else {
                // Reached when the per-flag file does not exist.
                ToastUtils.show(mContext, "拍照失败，请重新拍摄");
            }
        }
    }

    /**
     * 上传图片文件到腾讯云
     * @param flag 类型
     */
    private void uploadImageFile(int flag) {
        // Uploading begins with the signature request; getSignInfo then continues into uploadFile.
        getSignInfo(flag);
    }

    /**
     * 获取上传签名相关信息
     * @param flag 类型
     */
    private void getSignInfo(int flag) {
        // The remote file name is the order number plus the flag: order "A100" with flag 26 gives
        // "A100_26.jpg". Any other flag stops with a toast before a request is made.
        String fileName = null;
        if (flag == 26) {
            LogUtils.d(TAG, "监护人身份证正面");//支持拍照、相册上传
            fileName = mOrderSn + "_26.jpg";
        } else if (flag == 27) {
            LogUtils.d(TAG, "监护人身份证背面");//支持拍照、相册上传
            fileName = mOrderSn + "_27.jpg";
        }else{
            ToastUtils.show(mContext, "当前没有要上传的图片");
            return;
        }
        LogUtils.d(TAG, "fileName----->" + fileName);
        ImgSignModel.getImgSignInfo(mContext, fileName, new OnResultListener<ImgSignResponseBean>() {
            @Override
            public void onSubscribe() {
                // The loading dialog opens when the request starts and stays up through the
                // upload. A failure path or the callbacks in noticeServerForUpload dismiss it.
                if (!ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "上传证件中...");
                }
            }

            @Override
            public void onSuccess(ImgSignResponseBean imgSignResponseBean) {
                // A fresh TransferUtils is built per upload and configured with the signature
                // response. uploadFile uses it right away, so it must be set before that call.
                mTransferUtils = new TransferUtils();
                mTransferUtils.initTransfer(mContext, imgSignResponseBean);
                // The local source is the per-flag file that the crop step wrote.
                String cameraFilePath = FileUtils.getCameraFilePath(mContext, flag);
                LogUtils.d(TAG, "cameraFilePath------>" + cameraFilePath);
                uploadFile(imgSignResponseBean, cameraFilePath);
            }

            @Override
            public void onFail(String errorMessage) {
                LogUtils.d(TAG, "请求签名失败----->" + errorMessage);
                ProgressDialogUtils.getInstance().dismiss();
                // Uses the same network-hint mapping as the fetch, but shows it in a single dialog
                // with no retry.
                if (!StrUtils.isEmpty(errorMessage)) {
                    if (errorMessage.contains("No address associated with hostname")){
                        DialogUtils.showSingleDialog(mContext, "当前网络未连接或网络较弱，请检查网络后重新操作");
                    }else{
                        DialogUtils.showSingleDialog(mContext, errorMessage);
                    }
                } else {
                    DialogUtils.showSingleDialog(mContext, "请求接口失败！");
                }
            }

            @Override
            public void onComplete() {}
        });

    }

    /**
     * Progress updates are ignored. The loading dialog is the only feedback until onSuccess or
     * onFail runs.
     */
    @Override
    public void onProgress(long complete, long target) {

    }

    /**
     * State changes are ignored as well; only the final success or failure callback drives the
     * flow.
     */
    @Override
    public void onStateChanged(TransferState state) {

    }

    /**
     * 通知上传地址到服务器
     * @param imgFileName 文件名称
     * @param folder 文件所在目录
     * @param type 文档类型 26--监护人身份证信息（正面）、27--监护人身份证信息（背面）
     */
    private void noticeServerForUpload(String imgFileName,String folder,String type) {
        // Reports the uploaded file to the server. The order number is sent as agentCode, and
        // docTypeName is set only for types "26" and "27".
        LogUtils.d(TAG, "请求签名成功");
        AddCertificatesRequestBean addCertificatesRequestBean = new AddCertificatesRequestBean();
        addCertificatesRequestBean.setAgentCode(mOrderSn);
        addCertificatesRequestBean.setOperation("save");//	操作类型 save 保存
        addCertificatesRequestBean.setDocName(imgFileName);//	文件名称
        addCertificatesRequestBean.setDocType(type);//	文档类型 26--监护人身份证信息（正面）、27--监护人身份证信息（背面）
        if ("26".equals(type)){
            addCertificatesRequestBean.setDocTypeName("身份证明正面（国徽面）");//	文档类型名称，docType="26"时，该字段为“身份证明正面（国徽面）”，docType="27"时，该字段为“身份证明反面（人像面）”
        }else if ("27".equals(type)){
            addCertificatesRequestBean.setDocTypeName("身份证明反面（人像面）");//	文档类型名称，docType="26"时，该字段为“身份证明正面（国徽面）”，docType="27"时，该字段为“身份证明反面（人像面）”
        }
        addCertificatesRequestBean.setFolder(folder);//	文件所在目录
        // On success, the server's docUrl becomes the side's URL. That URL is then displayed and
        // used for later previews and overwrite checks.
        RetrofitUtils.addCertificates(JSON.toJSONString(addCertificatesRequestBean), new OnResultListener<AddCertificatesResponseBean>() {
            @Override
            public void onSubscribe() {}

            @Override
            public void onSuccess(AddCertificatesResponseBean addCertificatesResponseBean) {
                LogUtils.d(TAG, "通知后台成功");
                ProgressDialogUtils.getInstance().dismiss();
                // The side is chosen from mFlag at the time the response arrives, not from the
                // type that was sent. A response without a docUrl only closes the loading dialog.
                if (mFlag == 26 && addCertificatesResponseBean != null
                        && addCertificatesResponseBean.getData() != null &&
                        !StrUtils.isEmpty(addCertificatesResponseBean.getData().getDocUrl())) {
                    //监护人身份证正面
                    mCustodianCertificateFrontUrl = addCertificatesResponseBean.getData().getDocUrl();
                    GlideUtils.loadCertificatesImg(mContext, img_custodian_card_front, mCustodianCertificateFrontUrl);
                    ib_custodian_take_front.setVisibility(View.GONE);//监护人身份证正面上传按钮
                    img_custodian_bianji_front.setVisibility(View.VISIBLE);//监护人身份证正面编辑按钮
                    // When the other side already has a URL, both are complete, so save gives way
                    // to back and the guardian title is hidden.
                    if (!StrUtils.isEmpty(mCustodianCertificateBackUrl)){
                        btn_back_other_certificates.setVisibility(View.VISIBLE);
                        btn_save_other_certificates.setVisibility(View.GONE);
                        tv_custodian_title.setVisibility(View.GONE);
                    }
                }else if (mFlag == 27 && addCertificatesResponseBean != null
                        && addCertificatesResponseBean.getData() != null &&
                        !StrUtils.isEmpty(addCertificatesResponseBean.getData().getDocUrl())) {
                    mCustodianCertificateBackUrl = addCertificatesResponseBean.getData().getDocUrl();
                    GlideUtils.loadCertificatesImg(mContext, img_custodian_card_back, mCustodianCertificateBackUrl);
                    ib_custodian_take_back.setVisibility(View.GONE);
                    img_custodian_bianji_back.setVisibility(View.VISIBLE);//监护人身份证反面编辑按钮
                    if (!StrUtils.isEmpty(mCustodianCertificateFrontUrl)){
                        btn_back_other_certificates.setVisibility(View.VISIBLE);
                        btn_save_other_certificates.setVisibility(View.GONE);
                        tv_custodian_title.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // Failure closes the loading dialog and shows the server message unchanged.
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, errorMessage);
            }

            @Override
            public void onComplete() {}
        });

    }

    /**
     * 上传文件
     * @param imgSignResponseBean 返回的腾讯云请求签名bean对象
     * @param srcPath 文件路径
     */
    private void uploadFile(ImgSignResponseBean imgSignResponseBean, String srcPath) {
        // The storage path comes from the fetched guardian list. Without that list the upload
        // stops and the loading dialog is closed.
        if (mCustodianCertificates == null || mCustodianCertificates.isEmpty()){
            ProgressDialogUtils.getInstance().dismiss();
            ToastUtils.show(mContext, "未获取到上传相关参数");
            return;
        }
        LogUtils.d(TAG, "srcPath----->" + srcPath);
        String bucket = imgSignResponseBean.getData().getBucket();
        String flag = String.valueOf(mFlag);
        String cosPath = "";
        String fileName = "";
        // Takes the first entry whose imgSort equals the flag text, so mFlag 27 matches "27". The
        // object key is cosPath followed by the entry's fileName; with no match, both stay empty
        // strings.
        for (GetOtherCertificatesResponseBean.DataDTO.GuardianImgDTO guardianImgDTO : mCustodianCertificates) {
            if (flag.equals(guardianImgDTO.getImgSort())){
                cosPath = guardianImgDTO.getCosPath();
                fileName = guardianImgDTO.getCosPath() + guardianImgDTO.getFileName();
                break;
            }else if (flag.equals(guardianImgDTO.getImgSort())){
                cosPath = guardianImgDTO.getCosPath();
                fileName = guardianImgDTO.getCosPath() + guardianImgDTO.getFileName();
                break;
            }
        }
        // The result arrives through this fragment's onSuccess and onFail upload callbacks.
        mTransferUtils.uploadFile(srcPath, fileName, bucket, cosPath, this);
    }

    @Override
    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult, String resultString) {
        // The work is posted to the UI thread because it touches dialogs and views. resultString
        // from the upload is passed on as the folder, with a doc name built the same way as in
        // getSignInfo.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFlag == 26) {
                    String docName = mOrderSn + "_26.jpg";
                    noticeServerForUpload(docName, resultString, "26");
                }else if (mFlag == 27) {
                    String docName = mOrderSn + "_27.jpg";
                    noticeServerForUpload(docName, resultString, "27");
                }
            }
        });
    }

    @Override
    public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException exception, CosXmlServiceException serviceException) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.getInstance().dismiss();
                String message = "";
                // A client exception takes precedence over a service exception. When both are
                // null, the loading dialog is closed and nothing else is shown.
                if (exception != null) {
                    message = exception.getMessage().toString();
                    DialogUtils.showSingleDialog(mContext, message);
                } else if (serviceException != null) {
                    message = serviceException.getMessage().toString();
                    DialogUtils.showSingleDialog(mContext, message);
                }
            }
        });
    }
}
