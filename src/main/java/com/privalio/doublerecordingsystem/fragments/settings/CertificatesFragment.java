/*
 * Lets an agent photograph or pick images of four certificates (ID card front and back, practising
 * licence front and back), crop them, upload each to COS object storage and record the upload with
 * the backend. When the page opens, initData asks the server for the last uploaded documents and
 * fills each slot from them. For slots the server has no record of, it shows a locally saved image
 * instead. A slot button sets mFlag and checks camera permission, then checkCurrentCameraExist
 * opens the camera-or-album popup. onActivityResult and uCrop send the picked image through the
 * cropper into the slot's local file, and the crop result starts getSignInfo. That requests a
 * signature, uploads with TransferUtils and gets the transfer result back in onSuccess or onFail.
 * ID sides go through postCertificatesOcr before noticeServerForUpload registers them, while
 * licence sides are registered directly; mFlag and mCurrentUploadFlag carry the slot across these
 * asynchronous steps.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.EnlargeImageActivity;
import com.privalio.doublerecordingsystem.album.EasyPhotos;
import com.privalio.doublerecordingsystem.album.models.Photo;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseFragment;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.listeners.OnWindowItemClickListener;
import com.privalio.doublerecordingsystem.models.model.ImgSignModel;
import com.privalio.doublerecordingsystem.models.request.AddCertificatesRequestBean;
import com.privalio.doublerecordingsystem.models.request.PostCertificatesOcrRequestBean;
import com.privalio.doublerecordingsystem.models.response.AddCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.GetAgentCertificatesResponseBean;
import com.privalio.doublerecordingsystem.models.response.ImgSignResponseBean;
import com.privalio.doublerecordingsystem.models.response.PostCertificatesOcrResponseBean;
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
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.utils.TransferUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

/**
 * 证件上传页面
 */
public class CertificatesFragment extends BaseFragment implements View.OnClickListener, OnWindowItemClickListener, OnUploadListener {

    private final static String TAG = CertificatesFragment.class.getSimpleName();

    /**
     * Preview images for the four slots. getAgentCertificates loads server or local images into
     * them, a successful crop replaces them with the new local file, and an OCR failure resets the
     * ID previews to their placeholder.
     */
    private ImageView img_card_license;
    private ImageView img_card_license_back;
    private ImageView img_card_front;
    private ImageView img_card_back;
    private Button btn_upload_certificates;

    /**
     * Slot currently being captured, one of the FLAG_* values, and 0 until a slot button is
     * tapped. It is read after the permission grant, when creating the camera file, in
     * onActivityResult to find the local file, and in uCrop to choose the crop ratio and preview.
     */
    private int mFlag = 0;
    /**
     * Recreated for every signature response in getSignInfo, so each upload uses the credentials
     * returned for that file.
     */
    private TransferUtils mTransferUtils;
    /**
     * Slot whose upload is in flight, set in getSignInfo. The signature callback and the transfer
     * onSuccess read it later, so it decides which file is sent and which docType the finished
     * upload is recorded under.
     */
    private int mCurrentUploadFlag;

    private int mGetFlag = 0;

    /**
     * Filled only from the server record with docType "3". Tapping the licence front preview
     * enlarges this URL and otherwise shows an empty-link toast, so a newly cropped local image is
     * not enlargeable through it.
     */
    private String mLicenseCardFrontUrl;  // 默认为空
    private String mLicenseCardBackUrl;
    // 上传标志
    private static final int FLAG_FRONT = 1;
    /**
     * The flag values also serve as the slot index given to FileUtils camera-file helpers, which
     * is why literals 1 to 4 appear below. They line up with the server docType codes: 1 ID front,
     * 2 ID back, 3 licence front, 4 licence back.
     */
    private static final int FLAG_BACK = 2;
    private static final int FLAG_LICENSE = 3;
    private static final int FLAG_LICENSE_BACK = 4;

    /**
     * The label text itself acts as the per-slot uploaded state. getAgentCertificates reads it
     * back to decide which slots need the local-file fallback, and the OCR failure path checks it
     * before switching it back to not uploaded.
     */
    private TextView tv_title_status_license;
    private TextView tv_title_status_license_back;
    private TextView tv_title_status_card_front;
    private TextView tv_title_status_card_back;

    /**
     * Set by openCamera and used as the crop source when the TAKE_PHOTO result returns; the crop
     * output goes to the slot's file instead.
     */
    private Uri mCameraFileUri; // 相机拍摄的文件

    /**
     * Records from the most recent getAgentCertificates response that had data.
     */
    private List<GetAgentCertificatesResponseBean.DataBean> mDatas;


    /**
     * Root view kept from initView; used as the anchor when the camera-or-album popup is shown.
     */
    private View mView;
    /**
     * Request codes must differ from each other, from the permission code 1005 and from the
     * cropper's request code, because uCrop switches on them.
     */
    private static final int TAKE_PHOTO = 1001;  // 相机请求的requestCode
    private static final int CHOOSE_PHOTO = 1002;  // 相册请求的requestCode

    /**
     * Slots that finished cropping in this session. As a set, cropping the same slot twice still
     * leaves one entry; showUploadTipDialog prunes and reads it.
     */
    private HashSet<Integer> mUploadFlags = new HashSet<>();

    /**
     * COS access URL of the uploaded ID front, taken from the transfer result and sent as the OCR
     * cosPath.
     */
    private String frontCosPath;
    private String backCosPath;

    /**
     * Directory reported by the transfer for the ID front and back, held until OCR succeeds and
     * then sent as the folder in the save request.
     */
    private String frontDocDir;
    private String backDocDir;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate-----" + this);
    }

    /**
     * Requests camera permission first, binds views, and wires listeners. Only the two licence
     * previews get their own enlarge listeners, while the four take buttons and the upload button
     * go to this fragment's onClick.
     */
    @Override
    protected void initView(View view) {
        // This only starts the request; the answer comes back through onRequestPermissionsResult
        // under code 1005, the same code used by the per-tap check.
        checkInitPermissions();
        mView = view;

        ImageButton ib_take_license = (ImageButton) view.findViewById(R.id.ib_take_license);
        ImageButton ib_take_license_back = (ImageButton) view.findViewById(R.id.ib_take_license_back);
        ImageButton ib_take_front = (ImageButton) view.findViewById(R.id.ib_take_front);
        ImageButton ib_take_back = (ImageButton) view.findViewById(R.id.ib_take_back);

        btn_upload_certificates = (Button) view.findViewById(R.id.btn_upload_certificates);
        img_card_license = (ImageView) view.findViewById(R.id.img_card_license);
        img_card_license_back = (ImageView) view.findViewById(R.id.img_card_license_back);
        img_card_front = (ImageView) view.findViewById(R.id.img_card_front);
        img_card_back = (ImageView) view.findViewById(R.id.img_card_back);

        tv_title_status_license = (TextView) mView.findViewById(R.id.tv_title_status_license);
        tv_title_status_license_back = (TextView) mView.findViewById(R.id.tv_title_status_license_back);
        tv_title_status_card_front = (TextView) mView.findViewById(R.id.tv_title_status_card_front);
        tv_title_status_card_back = (TextView) mView.findViewById(R.id.tv_title_status_card_back);

        // The enlarge action uses the stored server URL, not the local file, so it works only
        // after getAgentCertificates found a licence record.
        img_card_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StrUtils.isEmpty(mLicenseCardFrontUrl)){
                    showEnlargeImage(mLicenseCardFrontUrl);
                }else{
                    ToastUtils.show(mContext,"图片链接为空");
                }
                // Reports the click to the analytics SDK after the click's own work, whichever
                // branch ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        img_card_license_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StrUtils.isEmpty(mLicenseCardBackUrl)){
                    showEnlargeImage(mLicenseCardBackUrl);
                }else{
                    ToastUtils.show(mContext,"图片链接为空");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ib_take_license.setOnClickListener(this);
        ib_take_license_back.setOnClickListener(this);
        ib_take_front.setOnClickListener(this);
        ib_take_back.setOnClickListener(this);
        btn_upload_certificates.setOnClickListener(this);


    }

    /**
     * 显示放大图片
     * @param imgUrl
     */
    private void showEnlargeImage(String imgUrl) {
        LogUtils.d("TAG","url---------->"+imgUrl);
        // EnlargeImageActivity receives the URL under the extra key "imgUrl". The transition
        // override needs the fragment to be attached, since getActivity() is dereferenced.
        Intent intent = new Intent(mContext, EnlargeImageActivity.class);
        intent.putExtra("imgUrl",imgUrl);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_certificates;
    }

    @Override
    protected void initData() {
        // 查询最后上传的证件
        getAgentCertificates();
    }

    private void getAgentCertificates() {
        // The loading dialog opened in onSubscribe is dismissed in each of onSuccess, onFail and
        // onComplete, so it closes whichever of them runs first.
        RetrofitUtils.getAgentCertificates(new OnResultListener<GetAgentCertificatesResponseBean>() {
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(mContext, "加载图片...");
            }

            @Override
            public void onSuccess(GetAgentCertificatesResponseBean responseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                boolean isEmpty = responseBean.getEmpty();
                boolean notEmpty = responseBean.getNotEmpty();
                // Data is read only when the response says notEmpty and not empty. Any other
                // combination is treated as no records and falls through to the local-file
                // fallback.
                if(notEmpty && !isEmpty){
                    mDatas = responseBean.getData();
                    // Each record updates the one slot named by its docType, and a later record of
                    // the same type overwrites the earlier preview. Records with any other docType
                    // are skipped, and only the two licence records keep their URL for enlarging.
                    for (GetAgentCertificatesResponseBean.DataBean data : mDatas) {
                        String docType = data.getDocType(); //1身份证正面，2身份证反面，3执业证正面，4执业证反面
                        if(docType.equals("1")){
                            tv_title_status_card_front.setText("已上传");
                            tv_title_status_card_front.setTextColor(getResources().getColor(R.color.title_status_color_readed));
                            tv_title_status_card_front.setBackground(getResources().getDrawable(R.drawable.bg_tv_readed));
                            GlideUtils.loadCertificatesImg(mContext,img_card_front, data.getDocUrl());
                        }else if(docType.equals("2")){
                            tv_title_status_card_back.setText("已上传");
                            tv_title_status_card_back.setTextColor(getResources().getColor(R.color.title_status_color_readed));
                            tv_title_status_card_back.setBackground(getResources().getDrawable(R.drawable.bg_tv_readed));
                            GlideUtils.loadCertificatesImg(mContext,img_card_back, data.getDocUrl());
                        }else if(docType.equals("3")){
                            tv_title_status_license.setText("已上传");
                            tv_title_status_license.setTextColor(getResources().getColor(R.color.title_status_color_readed));
                            tv_title_status_license.setBackground(getResources().getDrawable(R.drawable.bg_tv_readed));
                            mLicenseCardFrontUrl = data.getDocUrl();
                            GlideUtils.loadCertificatesImg(mContext,img_card_license, data.getDocUrl());
                        }else if(docType.equals("4")){
                            tv_title_status_license_back.setText("已上传");
                            tv_title_status_license_back.setTextColor(getResources().getColor(R.color.title_status_color_readed));
                            tv_title_status_license_back.setBackground(getResources().getDrawable(R.drawable.bg_tv_readed));
                            mLicenseCardBackUrl = data.getDocUrl();
                            GlideUtils.loadCertificatesImg(mContext,img_card_license_back, data.getDocUrl());
                        }
                    }

                    // After the loop, a slot whose label still holds the not-uploaded text had no
                    // server record. That slot then shows its saved local camera file if one
                    // exists. For example, if the server returns only types "1" and "3", slots 2
                    // and 4 try local files 2 and 4.
                    String title_status_license_text = (String) tv_title_status_license.getText();
                    String title_status_license_back_text = (String) tv_title_status_license_back.getText();
                    String title_status_card_front_text = (String) tv_title_status_card_front.getText();
                    String title_status_card_back_text = (String) tv_title_status_card_back.getText();


                    if (!StrUtils.isEmpty(title_status_license_text) && "未上传".equals(title_status_license_text)) {
                        boolean licenseCameraFileExist = FileUtils.isCameraFileExist(mContext, 3);
                        LogUtils.d(TAG, "licenseCameraFileExist---->" + licenseCameraFileExist);
                        if (licenseCameraFileExist) {
                            GlideUtils.loadImg(mContext, img_card_license, FileUtils.getCameraFile(mContext, 3));
                        }
                    }

                    if (!StrUtils.isEmpty(title_status_license_back_text) && "未上传".equals(title_status_license_back_text)) {
                        boolean licenseCameraFileExist = FileUtils.isCameraFileExist(mContext, 4);
                        LogUtils.d(TAG, "licenseCameraFileExist---->" + licenseCameraFileExist);
                        if (licenseCameraFileExist) {
                            GlideUtils.loadImg(mContext, img_card_license_back, FileUtils.getCameraFile(mContext, 4));
                        }
                    }

                    if (!StrUtils.isEmpty(title_status_card_front_text) && "未上传".equals(title_status_card_front_text)) {
                        if (FileUtils.isCameraFileExist(mContext, 1)) {
                            GlideUtils.loadImg(mContext, img_card_front, FileUtils.getCameraFile(mContext, 1));
                        }
                    }

                    if (!StrUtils.isEmpty(title_status_card_back_text) && "未上传".equals(title_status_card_back_text)) {
                        if (FileUtils.isCameraFileExist(mContext, 2)) {
                            GlideUtils.loadImg(mContext, img_card_back, FileUtils.getCameraFile(mContext, 2));
                        }
                    }

                }else{
                    // With no server records, every slot falls back to its local file if present.
                    ToastUtils.show(mContext,"您还没有上传证件哦");
                    showCertificatesIfExist();
                }

            }

            @Override
            public void onFail(String errorMessage) {
                ProgressDialogUtils.getInstance().dismiss();
                if (!StrUtils.isEmpty(errorMessage)) {
                    // A hostname-resolution failure is shown as a weak-network message, any other
                    // non-empty message is shown as is, and an empty one gets a generic failure
                    // text.
                    if (errorMessage.contains("No address associated with hostname")) {  // 网络信号有问题
                        DialogUtils.showSingleDialog(mContext, "当前设备网络信号较差");
                    } else {
                        DialogUtils.showSingleDialog(mContext, errorMessage);
                    }
                } else {
                    DialogUtils.showSingleDialog(mContext, "请求接口失败！");
                }
            }

            @Override
            public void onComplete() {
                ProgressDialogUtils.getInstance().dismiss();
            }
        });
    }

    /**
     * Previews each slot's local camera file whenever it exists, without checking the label. It is
     * used only when the server reported no certificates.
     */
    private void showCertificatesIfExist(){
        // 执业证
        boolean licenseCameraFileExist = FileUtils.isCameraFileExist(mContext, 3);
        LogUtils.d(TAG, "licenseCameraFileExist---->" + licenseCameraFileExist);
        if (licenseCameraFileExist) {
            GlideUtils.loadImg(mContext, img_card_license, FileUtils.getCameraFile(mContext, 3));
        }

        // 执业证背面图片
        boolean licenseCameraBackFileExist = FileUtils.isCameraFileExist(mContext, 4);
        LogUtils.d(TAG, "licenseCameraFileExist---->" + licenseCameraFileExist);
        if (licenseCameraBackFileExist) {
            GlideUtils.loadImg(mContext, img_card_license_back, FileUtils.getCameraFile(mContext, 4));
        }

        if (FileUtils.isCameraFileExist(mContext, 1)) {
            GlideUtils.loadImg(mContext, img_card_front, FileUtils.getCameraFile(mContext, 1));
        }

        if (FileUtils.isCameraFileExist(mContext, 2)) {
            GlideUtils.loadImg(mContext, img_card_back, FileUtils.getCameraFile(mContext, 2));
        }
    }



    @Override
    public void onClick(View v) {
        // The slot is stored in mFlag before the permission check, so onRequestPermissionsResult
        // can resume the same slot after the system dialog. The upload button only closes the
        // activity, because each slot is already uploaded right after it is cropped.
        switch (v.getId()) {
            case R.id.ib_take_license:  // 执业证
                mFlag = FLAG_LICENSE;
                checkPermissions(FLAG_LICENSE);
                break;
            case R.id.ib_take_license_back: //执业证背面
                mFlag = FLAG_LICENSE_BACK;
                checkPermissions(FLAG_LICENSE_BACK);
                break;
            case R.id.ib_take_front:   // 身份证正面
                mFlag = FLAG_FRONT;
                checkPermissions(FLAG_FRONT);
                break;
            case R.id.ib_take_back:  //身份证反面
                mFlag = FLAG_BACK;
                checkPermissions(FLAG_BACK);
                break;
            case R.id.btn_upload_certificates:
                // 关闭当前页面即可
                getActivity().finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 在界面初始化的时候请求拍照权限
    private void checkInitPermissions() {
        // Only missing permissions are returned, so nothing is requested when all camera
        // permissions are already granted.
        String[] checkPermissions = PermissionUtils.checkPermissions(mContext, PermissionUtils.permissions_camera);
        if (checkPermissions.length > 0) {
            PermissionUtils.requestPermissions(this, checkPermissions, 1005);
        }
    }

    /**
     * If a permission is missing, the flow stops here and resumes from onRequestPermissionsResult
     * using mFlag. Otherwise it goes straight to the existing-file check for this slot.
     */
    private void checkPermissions(int flag) {
        String[] checkPermissions = PermissionUtils.checkPermissions(mContext, PermissionUtils.permissions_camera);
        if (checkPermissions.length > 0) {
            PermissionUtils.requestPermissions(this, checkPermissions, 1005);
        } else {
            checkCurrentCameraExist(flag);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1005) {
            String[] notCompletePermission = PermissionUtils.isCompletePermissions(permissions, grantResults);
            if (notCompletePermission.length > 0) {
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
                // 权限全部同意
                ToastUtils.show(mContext, "权限申请成功");
                // 此处直接调用拍照功能
                checkCurrentCameraExist(mFlag);
            }
        }
    }

    /**
     * Removes a slot from mUploadFlags when FileUtils gives no file for it. It then either tells
     * the user there is nothing to upload or asks for confirmation.
     */
    private void showUploadTipDialog() {
        // The boxed value equals FLAG_FRONT. HashSet has only remove(Object), so the int constants
        // used below are autoboxed and behave the same way.
        Integer front = 1;
        File frontCameraFile = FileUtils.getCameraFile(mContext, FLAG_FRONT);
        if (frontCameraFile == null || frontCameraFile.length() < 0) {
            if (mUploadFlags.contains(front)) {
                mUploadFlags.remove(front);
            }
        }

        File backCameraFile = FileUtils.getCameraFile(mContext, FLAG_BACK);
        if (backCameraFile == null || backCameraFile.length() < 0) {
            if (mUploadFlags.contains(FLAG_BACK)) {
                mUploadFlags.remove(FLAG_BACK);
            }
        }

        File licenseCameraFile = FileUtils.getCameraFile(mContext, FLAG_LICENSE);
        if (licenseCameraFile == null || licenseCameraFile.length() < 0) {
            if (mUploadFlags.contains(FLAG_LICENSE)) {
                mUploadFlags.remove(FLAG_LICENSE);
            }
        }

        File licenseBackCameraFile = FileUtils.getCameraFile(mContext, FLAG_LICENSE_BACK);
        if (licenseBackCameraFile == null || licenseBackCameraFile.length() < 0) {
            if (mUploadFlags.contains(FLAG_LICENSE_BACK)) {
                mUploadFlags.remove(FLAG_LICENSE_BACK);
            }
        }

        if (mUploadFlags.isEmpty()) {
            ToastUtils.show(mContext, "当前没有要上传的图片");
            return;
        }
        DialogUtils.showCommonDialog(mContext, "请问确认上传证件吗？", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();

            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }

        });
    }

    /**
     * Entry point after a successful crop; getSignInfo runs the whole signature, transfer and
     * registration chain for the slot.
     */
    private void uploadImageFile(int flag) {
        getSignInfo(flag);
    }

    private void checkUploadFilesExist() {
        showUploadTipDialog();
    }

    /**
     * Sends the agent code saved under "currentAccount", the COS URL of the uploaded ID side and
     * the OCR type. Only FLAG_FRONT and FLAG_BACK set a cosPath. The loading dialog opened in
     * getSignInfo stays up through this call until registration finishes or OCR fails.
     */
    private void postCertificatesOcr(int flag, String docType) {
        LogUtils.d(TAG, "开始OCR识别" + flag + "---" + frontCosPath);
        String agentCode = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        PostCertificatesOcrRequestBean requestBean = new PostCertificatesOcrRequestBean();
        requestBean.setAgentCode(agentCode);
        if (flag == FLAG_FRONT) {
            requestBean.setCosPath(frontCosPath);
        } else if (flag == FLAG_BACK) {
            requestBean.setCosPath(backCosPath);
        }

        requestBean.setOcrType(docType);

        RetrofitUtils.postCertificatesOcr(JSON.toJSONString(requestBean), new OnResultListener<PostCertificatesOcrResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(PostCertificatesOcrResponseBean responseBean) {
                LogUtils.d(TAG, "OCR识别成功了---->" + Thread.currentThread().getName());
                // The doc name and type code match those used in getSignInfo and onSuccess, so the
                // registered name is the same file name that was signed for upload.
                String docName = null;
                String docTypeStr = null;
                String folder = null;
                if (flag == FLAG_FRONT) {
                    folder = frontDocDir;
                    tv_title_status_card_front.setText("已上传");
                    tv_title_status_card_front.setTextColor(getResources().getColor(R.color.title_status_color_readed));
                    tv_title_status_card_front.setBackground(getResources().getDrawable(R.drawable.bg_tv_readed));
                    docName = "front.jpg";
                    docTypeStr = "1";
                } else if (flag == FLAG_BACK) {
                    folder = backDocDir;
                    tv_title_status_card_back.setText("已上传");
                    tv_title_status_card_back.setTextColor(getResources().getColor(R.color.title_status_color_readed));
                    tv_title_status_card_back.setBackground(getResources().getDrawable(R.drawable.bg_tv_readed));
                    docName = "back.jpg";
                    docTypeStr = "2";
                }
                // 通知服务器识别成功
                noticeServerForUpload(docName, folder, docTypeStr);
            }

            @Override
            public void onFail(String errorMessage) {
                LogUtils.d(TAG, "OCR失败---->" + Thread.currentThread().getName());
                LogUtils.d(TAG, "error----->" + errorMessage);
                // On failure the local file is deleted, so checkCurrentCameraExist no longer asks
                // to replace it. A page reload also stops showing it as a fallback.
                if (flag == FLAG_FRONT) {
                    // 清除本地文件
                    File frontFile = FileUtils.getCameraFile(mContext, FLAG_FRONT);
                    if (frontFile.exists()) {
                        frontFile.delete();
                    }

                    // 如果状态为已上传需要换成未上传的
                    String title_status_card_front_text = tv_title_status_card_front.getText().toString();
                    if ("已上传".equals(title_status_card_front_text)) {
                        tv_title_status_card_front.setText("未上传");
                        tv_title_status_card_front.setTextColor(getResources().getColor(R.color.title_status_color_not_read));
                        tv_title_status_card_front.setBackground(getResources().getDrawable(R.drawable.bg_tv_not_read));
                    }

                    // The preview goes back to the placeholder card image so it no longer shows
                    // the rejected photo.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_card_front);
                    img_card_front.setImageBitmap(bitmap);
                } else if (flag == FLAG_BACK) {
                    File backFile = FileUtils.getCameraFile(mContext, FLAG_BACK);
                    if (backFile.exists()) {
                        backFile.delete();
                    }
                    // 如果状态为已上传需要换成未上传的
                    String title_status_card_back_text = tv_title_status_card_back.getText().toString();
                    if ("已上传".equals(title_status_card_back_text)) {
                        tv_title_status_card_back.setText("未上传");
                        tv_title_status_card_back.setTextColor(getResources().getColor(R.color.title_status_color_not_read));
                        tv_title_status_card_back.setBackground(getResources().getDrawable(R.drawable.bg_tv_not_read));
                    }

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_card_back);
                    img_card_back.setImageBitmap(bitmap);
                }

                // The dialog is closed here because the signature and transfer steps left it open
                // for the OCR outcome.
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, errorMessage);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * An existing local file for the slot means it was captured before, and a new capture writes
     * over the same file. The user must confirm before the popup opens, and cancelling leaves
     * everything as it was.
     */
    private void checkCurrentCameraExist(int flag) {
        boolean cameraFileExist = FileUtils.isCameraFileExist(mContext, flag);
        if (cameraFileExist) {
            DialogUtils.showCommonDialog(mContext, "您已上传过证件，再次上传将会删除之前的证件，如需重新上传，请点击【确认】！", new OnDialogListener() {
                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    // 拉起底部窗口(拍照or相册)
                    PopupWindowUtils.getInstance().showPhotoWindow(getActivity(), mView, CertificatesFragment.this);
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();
                }
            });
        } else {

            PopupWindowUtils.getInstance().showPhotoWindow(getActivity(), mView, CertificatesFragment.this);
        }
    }

    @Override
    public void onWindowItemClick(int position) {
        if (position == 0) {
            // 打开系统相机
            try {
                LogUtils.d(TAG, "isAdded---->" + isAdded());
                if(isAdded()){
                    openCamera();
                }
            } catch (IOException e) {
                ToastUtils.show(mContext, "打开相机失败！");
            }
        } else if (position == 1) {
            // 打开系统相册
            try {
                LogUtils.d(TAG, "isAdded---->" + isAdded());
                if (isAdded()) {
                    openAlbum();
                }
            } catch (IOException e) {
                ToastUtils.show(mContext, "打开相册失败！");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.d(TAG, "onDetach");
    }


    /**
     * The camera app writes the full image to the slot's URI, and the result returns to
     * onActivityResult as TAKE_PHOTO. The slot comes from mFlag, so it must be set before this
     * runs.
     */
    public void openCamera() throws IOException {
        mCameraFileUri = FileUtils.createCameraFileUri(mContext,mFlag);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// # 启动拍照,并保存到临时文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    public void openAlbum() throws IOException {
        LogUtils.d(TAG, "mContext---->" + mContext);
        // Creating the slot file before picking lets onActivityResult pass its file-exists check
        // when the album returns. The cropper then writes into that file.
        FileUtils.createCameraFile(mContext, mFlag);

        selectPictures();
    }

    private void selectPictures() {
        String authority = "com.privalio.doublerecordingsystem.fileprovider";
        // Single-selection picker; the result arrives as CHOOSE_PHOTO with the picks in a list
        // extra.
        EasyPhotos.createAlbum(CertificatesFragment.this, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority(authority)
                .setCount(1)
                .start(CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera, album and crop results all pass through here, and each needs the file for mFlag
        // to exist; a missing path or file stops the flow with a toast. A crop error passes too,
        // so that its message is shown.
        if (resultCode == Activity.RESULT_OK || (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)) {
            // The local file is found from mFlag, so the result is tied to the slot chosen when
            // the flow started, whichever request code returned.
            String path = FileUtils.getCameraFilePath(mContext, mFlag);
            if (StrUtils.isEmpty(path)) {
                ToastUtils.show(mContext, "拍照失败(路径为空)，请重新拍摄");
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                ToastUtils.show(mContext, "拍照失败(文件不存在)，请重新拍摄");
                return;
            }
            Uri fileUri = null;


            if (Build.VERSION.SDK_INT >= 24) {
                String authority = mContext.getPackageName() + ".fileprovider";
                fileUri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                fileUri = Uri.fromFile(file);
            }
            uCrop(requestCode, data, resultCode, fileUri);
        }
    }

    /**
     * Camera and album results both start the cropper with its output set to the slot file, and
     * the cropper's own result is handled in the third branch. ID slots are locked to 800:500 in
     * pixels, while licences crop freely. Both sides scale by the same density, so at density 2
     * the ratio is 1600:1000, still 1.6.
     */
    private void uCrop(int requestCode, Intent data, int resultCode, Uri fileUri) {
        switch (requestCode) {
            case TAKE_PHOTO:  //相机返回的结果
                if (mFlag == FLAG_LICENSE || mFlag == FLAG_LICENSE_BACK) {  // 执照类型,不限定裁剪比例
                    LogUtils.d(TAG, "zoulezhele");
                    CropImage.activity(mCameraFileUri).setOutputUri(fileUri).start(getContext(), this);
                } else {  // 非执照类型
                    CropImage.activity(mCameraFileUri)
                            .setAspectRatio(DpUtils.dip2px(mContext, 800), DpUtils.dip2px(mContext, 500)) // 设定裁剪比例
                            .setOutputUri(fileUri)
                            .start(getContext(), this);
                }
                break;

            case CHOOSE_PHOTO:// 相册返回的结果
                if (data == null) {  // 判断data是否为空
                    ToastUtils.show(getContext(), "拍照失败，请重新拍摄！");
                    return;
                }
                // setCount(1) in selectPictures limits the result to one photo, so the first list
                // entry is the pick.
                List<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                Photo photo = resultPhotos.get(0);

                Uri imageUri = photo.uri;

                if (imageUri == null) {
                    ToastUtils.show(getContext(), "拍照失败，请重新拍摄！");
                    return;
                }
                if (mFlag == FLAG_LICENSE || mFlag == FLAG_LICENSE_BACK) {  // 执照类型,不限定裁剪比例
                    CropImage.activity(imageUri).setOutputUri(fileUri).start(getContext(), this);
                } else {  // 非执照类型
                    CropImage.activity(imageUri)
                            .setAspectRatio(DpUtils.dip2px(mContext, 800), DpUtils.dip2px(mContext, 500)) // 设定裁剪比例
                            .setOutputUri(fileUri)
                            .start(getContext(), this);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:  //裁剪图片返回的结果
                if (data == null) {  // 判断data是否为空
                    ToastUtils.show(getContext(), "拍照失败，请重新拍摄！");
                    return;
                }
                // The result is parsed before the result-code branch so the error branch can read
                // its exception.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // On success the cropped image is already in the slot file. Each branch decodes it
                // for the preview, adds the slot to mUploadFlags and starts the upload.
                if (resultCode == Activity.RESULT_OK) {
                    if (mFlag == FLAG_LICENSE) {  // 执照类型
                        img_card_license.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getCameraFilePath(mContext, mFlag)));
                        mUploadFlags.add(FLAG_LICENSE);  // 将要上传的标志添加进入
                        uploadImageFile(FLAG_LICENSE); // 上传到云端去
                    } else if (mFlag == FLAG_LICENSE_BACK) {  // 执照反面
                        img_card_license_back.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getCameraFilePath(mContext, mFlag)));
                        mUploadFlags.add(FLAG_LICENSE_BACK);  // 将要上传的标志添加进入
                        uploadImageFile(FLAG_LICENSE_BACK); // 上传到云端去
                    } else if (mFlag == FLAG_FRONT) {  // 身份证正面
                        img_card_front.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getCameraFilePath(mContext, mFlag)));
                        mUploadFlags.add(FLAG_FRONT);  // 将要上传的标志添加进入
                        uploadImageFile(FLAG_FRONT);   // 上传到云端去
                    } else if (mFlag == FLAG_BACK) {  // 身份证反面
                        img_card_back.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getCameraFilePath(mContext, mFlag)));
                        mUploadFlags.add(FLAG_BACK);  // 将要上传的标志添加进入
                        uploadImageFile(FLAG_BACK);   // 上传到云端去
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    DialogUtils.showSingleDialog(mContext, error.getMessage());
                }
                break;
            default:
                break;
        }
    }

    // 请求签名
    private void getSignInfo(int flag) {
        LogUtils.d(TAG, "flag----->" + flag);
        // Assigned before validation because the signature callback and the transfer callbacks
        // read it later, not the parameter.
        mCurrentUploadFlag = flag;
        if(flag != FLAG_FRONT && flag != FLAG_BACK && flag != FLAG_LICENSE && flag != FLAG_LICENSE_BACK ){
            ToastUtils.show(mContext, "当前没有要上传的图片");
            return;
        }

        String signFileName =null;
        if (flag == FLAG_LICENSE) {
            LogUtils.d(TAG,"执业证正面");
            signFileName = "license.jpg";  //执业证正面
        }else if(flag ==FLAG_LICENSE_BACK){
            LogUtils.d(TAG,"执业证背面");
            signFileName = "license_back.jpg";  // 执业证反面
        }else if(flag == FLAG_FRONT){
            LogUtils.d(TAG,"身份证正面");
            signFileName = "front.jpg";  // 身份证正面
        }else if(flag == FLAG_BACK){
            LogUtils.d(TAG,"身份证反面");
            signFileName = "back.jpg";  // 身份证反面
        }
        ImgSignModel.getImgSignInfo(mContext, signFileName, new OnResultListener<ImgSignResponseBean>() {
            @Override
            public void onSubscribe() {
                if (!ProgressDialogUtils.getInstance().isShowing()) {
                    ProgressDialogUtils.getInstance().showLoading(mContext, "上传证件中...");
                }

            }

            @Override
            public void onSuccess(ImgSignResponseBean signResponseBean) {
                mTransferUtils = new TransferUtils();
                // Each transfer is set up from the signature response, so a transfer object is not
                // reused across files.
                mTransferUtils.initTransfer(mContext,signResponseBean);
                // 开始云端上传图片
                final String srcPath = FileUtils.getCameraFilePath(mContext, mCurrentUploadFlag);

                LogUtils.d(TAG, "cameraFilePath------>" + srcPath);
                uploadFile(signResponseBean, srcPath);
            }

            @Override
            public void onFail(String errorMessage) {
                LogUtils.d(TAG, "请求签名失败----->" + errorMessage);
                ProgressDialogUtils.getInstance().dismiss();
                if (!StrUtils.isEmpty(errorMessage)) {
                    if (errorMessage.contains("No address associated with hostname")) {  // 网络信号有问题
                        DialogUtils.showSingleDialog(mContext, "当前网络未连接或网络较弱，请检查网络后重新操作");
                    } else {
                        DialogUtils.showSingleDialog(mContext, errorMessage);
                    }
                } else {
                    DialogUtils.showSingleDialog(mContext, "请求接口失败！");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 上传文件的具体细节
     *
     * @param signResponseBean
     * @param srcPath
     */
    private void uploadFile(ImgSignResponseBean signResponseBean, String srcPath) {
        LogUtils.d(TAG, "srcPath----->" + srcPath);
        // The remote path, bucket and directory all come from the signature response. This
        // fragment is passed as the listener, so the transfer outcome reaches onSuccess, onFail,
        // onProgress and onStateChanged below.
        String path = signResponseBean.getData().getPath();
        String bucket = signResponseBean.getData().getBucket();
        String dir = signResponseBean.getData().getDir();
        mTransferUtils.uploadFile(srcPath,path,bucket,dir, this);
    }

    @Override
    public void onProgress(long progress, long max) {

    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result, final String docDir) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String signFileName = null;
                if (mCurrentUploadFlag == FLAG_LICENSE) {  // 上传到云端成功了，需要通知一下后台服务器
                    signFileName = "license.jpg";
                    noticeServerForUpload(signFileName, docDir, "3");
                } else if(mCurrentUploadFlag == FLAG_LICENSE_BACK){
                    signFileName = "license_back.jpg";
                    noticeServerForUpload(signFileName, docDir, "4");
                } else { // 需要做OCR识别
                    if (mCurrentUploadFlag == FLAG_FRONT) {  // 身份证正面上传
                        frontCosPath = result.accessUrl;
                        frontDocDir = docDir;
                        postCertificatesOcr(FLAG_FRONT, "1");
                    } else if (mCurrentUploadFlag == FLAG_BACK) {
                        backCosPath = result.accessUrl;
                        backDocDir = docDir;
                        postCertificatesOcr(FLAG_BACK, "2");
                    }
                }
            }
        });
    }

    @Override
    public void onFail(CosXmlRequest request, final CosXmlClientException exception, final CosXmlServiceException serviceException) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtils.getInstance().dismiss();
                if (exception != null) {
                    String errorMessage = exception.getMessage().toString();
                    DialogUtils.showSingleDialog(mContext, errorMessage);
                } else if (serviceException != null) {
                    String errMsg = serviceException.getMessage().toString();
                    DialogUtils.showSingleDialog(mContext, errMsg);
                }
            }
        });
    }

    @Override
    public void onStateChanged(TransferState state) {
    }

    /**
     * 通知服务器此文件上传成功
     *
     * @param signFileName
     * @param folder
     * @param docType
     */
    private void noticeServerForUpload(String signFileName, String folder, String docType) {
        LogUtils.d(TAG, "请求签名成功");
        AddCertificatesRequestBean requestBean = new AddCertificatesRequestBean();
        String currentAccount = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        requestBean.setAgentCode(currentAccount);
        requestBean.setOperation("save");
        requestBean.setDocName(signFileName);
        requestBean.setDocType(docType);
        if ("1".equals(docType)) {
            requestBean.setDocTypeName("身份证正面");
        } else if ("2".equals(docType)) {
            requestBean.setDocTypeName("身份证反面");
        } else if ("3".equals(docType)) {
            requestBean.setDocTypeName("执业证正面");
        } else if ("4".equals(docType)) {
            requestBean.setDocTypeName("执业证反面");
        }
        requestBean.setFolder(folder);


        RetrofitUtils.addCertificates(JSON.toJSONString(requestBean), new OnResultListener<AddCertificatesResponseBean>() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onSuccess(AddCertificatesResponseBean responseBean) {
                LogUtils.d(TAG, "通知后台成功");
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(mContext, "证件保存成功");
            }

            @Override
            public void onFail(String errorMessage) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showSingleDialog(mContext, errorMessage);
            }

            @Override
            public void onComplete() {
            }
        });

    }
}
