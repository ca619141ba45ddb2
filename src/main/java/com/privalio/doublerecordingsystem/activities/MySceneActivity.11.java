package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.dao.DBUtils;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRequestResultCallback;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnSwitchListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.models.request.PostVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;
import com.privalio.doublerecordingsystem.models.response.InitSignDataResponseBean;
import com.privalio.doublerecordingsystem.models.response.PostVideoInfoResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.models.response.QuerySwitchInfoResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.InfoUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.TimeUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.widgets.draw.UI.BoardView;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MySceneActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,
        TRTCCloudListener.TRTCAudioFrameListener,
        TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener,
        OnSpeechFinishListener,
        OnRerecordListener,
        OnSpeedChangeListener,
        OnFaceResultListener,
        OnOfflineSpeechInitListener,
        OnLoadCardListener,
        OnUploadListener {
    private static final String TAG = MySceneActivity.class.getSimpleName();
    private Chronometer timer_remote;
    private LinearLayout ll_notice_sign_tips_remote,ll_cash_parent,ll_flow_copy_parent;
    private ArrayList<SaveVideoInfoRequestBean.PicturesBean> mPictureNodes;
    private long mBeginTime;
    private String mOrderSn;
    private FrameLayout fl_sign_parent;
        private String confNo;
        private boolean isSupportOfflineTTS;
    private Button btn_next_scene_documents;
        private String simpleFlag;
    private PDFView img_remote;
    private String riskName;
    private String insuranceCompany;
    private boolean isShareInsured;
    private boolean is_bulu;
    /**
     * Index into documents of the document currently shown. The sign checks and the signing panel
     * both read it.
     */
    private int mReadPosition = 0;
    /**
     * Handed to the intelligent-detection screen under the key "results".
     */
    private ArrayList<CheckResultBean> mResults = new ArrayList<>();

    //签字相关
    private Button btn_submit_sign;
    private BoardView board_view_sign;
    private Button btn_resign_sign;
    private Button btn_show_sign_documents_remote;
    private WebView web_view_scene;
    private String mContNo;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private LinearLayout ll_documents_scene,ll_documents_tips,ll_notice_documents;
    private TextView name_scene,tv_sign_tips_scene,tv_time_documents_remote;

    private boolean isClickCopyText=false;
    private boolean isClickSignButton=false;
    private boolean isShowNewSignLayout=false;
    boolean isSlideBottom=false;
    private ImageView img_central_remote,img_sign;
    private LinearLayout ll_name_parent,ll_location_and_time;


    /**把视频信息保存到本地数据库*/
    private void saveStartVideoInfo(File saveFile){
        SaveVideoInfoRequestBean saveVideoInfoRequestBean=new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(1);
        // With no video file, the mPictureNodes list held by this activity is itself cleared. The
        // nodes collected so far are then also gone for any later save that reads this field.
        if (saveFile==null){
            //没有视频文件时清空图片节点
            if (mPictureNodes!=null){
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        saveVideoInfoRequestBean.setPictureUrl("");
        SaveVideoInfoRequestBean.VideoBean video=new SaveVideoInfoRequestBean.VideoBean();
        if (saveFile==null){
            video.setTimeLength("0");
        }else{
            // The duration comes from the on-screen chronometer, not from the file. "0" and size
            // "0.00" mark a save made without a file.
            String time= TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG,"chronometerSeconds------>"+ time);
            video.setTimeLength(time);
            // Only this start-time save stores the duration in preferences under
            // "<orderSn>_timeLength". saveVideoInfo does not write it.
            SPUtils.putString(RecordApplication.getContext(),mOrderSn+"_timeLength",time);
        }

        video.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        video.setVideoName(mContNo);
        video.setStorageType("D");
        video.setCameraVersion("F");
        if (saveFile==null){
            video.setVideosize("0.00");
        }else{
            // The size is the file length in bytes, formatted by InfoUtils.getUnit.
            video.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        video.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(video);

        // Query errors are ignored here, so a failed lookup saves nothing and shows nothing to the
        // user.
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean bean) {
               if (bean.isNull()){//插入本地
                   DBUtils.insert_video_info(saveVideoInfoRequestBean);
               }else{//更新
                   DBUtils.update_video_info(saveVideoInfoRequestBean);
               }
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Builds the same record as saveStartVideoInfo. After the local save, it also uploads the info
     * when a file exists.
     */
    private void saveVideoInfo(File saveFile){
        SaveVideoInfoRequestBean saveVideoInfoRequestBean=new SaveVideoInfoRequestBean();
        saveVideoInfoRequestBean.setClientContNo(mContNo);
        saveVideoInfoRequestBean.setOrderSn(mOrderSn);
        saveVideoInfoRequestBean.setSaasId(Constant.SAASID);
        saveVideoInfoRequestBean.setRecordType(1);
        saveVideoInfoRequestBean.setPictureUrl("");
        if (saveFile==null){
            //没有视频文件时清空图片节点
            if (mPictureNodes!=null){
                mPictureNodes.clear();
            }
        }
        saveVideoInfoRequestBean.setPictures(mPictureNodes);
        SaveVideoInfoRequestBean.VideoBean video=new SaveVideoInfoRequestBean.VideoBean();
        if (saveFile==null){
            video.setTimeLength("0");
        }else{
            String time= TimeUtils.getChronometerSeconds(timer_remote);
            LogUtils.d(TAG,"chronometerSeconds------>"+ time);
            video.setTimeLength(time);
        }

        video.setBeginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(mBeginTime)));
        video.setVideoName(mContNo);
        video.setStorageType("D");
        video.setCameraVersion("F");
        if (saveFile==null){
            video.setVideosize("0.00");
        }else{
            video.setVideosize(InfoUtils.getUnit(saveFile.length()));
        }
        video.setVideoType("mp4");
        saveVideoInfoRequestBean.setVideo(video);
        DBUtils.query_video_info(mOrderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SaveVideoInfoRequestBean bean) {
                // An empty query result arrives as a bean whose isNull() is true. The first save
                // for an order therefore inserts, and later saves for the same order update.
                if (bean.isNull()){//插入本地
                    LogUtils.d(TAG,"未查询到数据");
                  DBUtils.insert_video_info(saveVideoInfoRequestBean);
                }else{//更新
                    LogUtils.d(TAG,"有数据，更新");
                    DBUtils.update_video_info(saveVideoInfoRequestBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG,"数据库存储信息异常----->"+e.getMessage());
                if (saveFile!=null){
                    // Upload runs from both onError and onComplete, so a failed local save still
                    // reports the video info to the server. With a null file nothing is uploaded,
                    // and this method never leaves the screen.
                    postVideoInfo(saveVideoInfoRequestBean,saveFile);
                }
            }

            @Override
            public void onComplete() {
                if (saveFile!=null){
                    postVideoInfo(saveVideoInfoRequestBean,saveFile);
                }
            }
        });
    }

    private void goToIntelligent(){
        Intent intent=new Intent(MySceneActivity.this, IntelligentDetectionActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("results",mResults);
        intent.putExtras(bundle);
        intent.putExtra("contNo",mContNo);
        intent.putExtra("orderSn",mOrderSn);
        intent.putExtra("confNo",confNo);
        intent.putExtra("riskName",riskName);
         intent.putExtra("flag",1);
        intent.putExtra("insuranceCompany",insuranceCompany);
        intent.putExtra("isShareInsured",isShareInsured);
        intent.putExtra("is_bulu",is_bulu);
               intent.putExtra("isSupportOfflineTTS",isSupportOfflineTTS);
        intent.putExtra("simpleFlag",simpleFlag);
        intent.putExtra("time", TimeUtils.getChronometerSeconds(timer_remote));
        startActivity(intent);
        // finish() removes this screen, so back does not return to it. The duration passed on is
        // read from the chronometer at this moment.
        finish();
    }

    private void postVideoInfo(SaveVideoInfoRequestBean saveVideoInfoRequestBean1,File saveFile){
        PostVideoInfoRequestBean postVideoInfoRequestBean=new PostVideoInfoRequestBean();
        postVideoInfoRequestBean.setOrderSn(mOrderSn);
        postVideoInfoRequestBean.setAgentCode(SPUtils.getString(RecordApplication.getContext(),"currentAccount"));
        postVideoInfoRequestBean.setAppVersion(InfoUtils.getVersionName(this));
        postVideoInfoRequestBean.setSaasId(Constant.SAASID);
        postVideoInfoRequestBean.setDeviceInfo( InfoUtils.getOSInfo());
        // The whole saved record is sent as JSON in the crash-log field.
        postVideoInfoRequestBean.setCrashLog(JSON.toJSONString(saveVideoInfoRequestBean1));
        RetrofitUtils.postVideoInfo(JSON.toJSONString(postVideoInfoRequestBean), new OnResultListener<PostVideoInfoResponseBean>() {
            @Override
            public void onSubscribe() {}

            @Override
            public void onSuccess(PostVideoInfoResponseBean responseBean) {
                // The only caller passes a non-null file, so success closes the progress dialog
                // and moves to intelligent detection. With a null file the dialog would stay open.
                if (saveFile!=null){
                    ProgressDialogUtils.getInstance().dismiss();
                    goToIntelligent();
                }
            }
            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                DialogUtils.showCommonDialog(MySceneActivity.this, "提交视频信息失败，点击确定，再次提交；点击取消，继续完成未完成操作", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this,"提交数据中...");
                        // Confirm retries with the same bean and file, once per tap and with no
                        // limit. Cancel goes on to intelligent detection without a successful
                        // upload.
                        postVideoInfo(saveVideoInfoRequestBean1,saveFile);
                    }
                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                        goToIntelligent();
                    }
                });
            }
                       @Override
            public void onComplete() {}
        });
    }

     /**展示文件异常弹窗*/
    private void showFileException(String msg){
        // This activity is passed as the listener for both dialog buttons.
        RxUtils.switchMainThreadForDialog(this, "确定", "重新录制", msg, this);
    }

    /**显示合成音视频失败、是否重新合成的弹窗*/
    private void showMixExceptionDialog(){
       // Re-synthesis calls mixVideoAndAudio again, which can bring this dialog back if it fails.
       // Choosing the other option only closes the dialog.
       RxUtils.switchThread(new OnSwitchListener() {
           @Override
           public void onSwitch() {
               DialogUtils.showSpecialDialog(MySceneActivity.this, "重新合成","放弃", "合成音视频失败,是否重新合成？", new OnDialogListener() {
                   @Override
                   public void onDialogConfirm() {
                       DialogUtils.dismiss();
                       mixVideoAndAudio();
                   }
                   @Override
                   public void onDialogCancel() {
                       DialogUtils.dismiss();
                   }
               });
           }
       });
    }

    /**点击场景见证下面的签名按钮*/
    private void querySignSwitch(){
        // The read-flag and slid-to-bottom checks apply only to the document at mReadPosition.
        // They are skipped entirely when there are no documents.
        if (documents!=null&&!documents.isEmpty()){
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
            if ("N".equals(panelsXBean.getReadFlag())){
                ToastUtils.show(this,"请滑动投保单证至【已阅读】状态再点击签名！");
                return;
            }
            if (!panelsXBean.isSlideBottom()){
                ToastUtils.show(this,"请滑动投保单证至底部再点击签名！");
                return;
            }
        }
        //查询签名开关，决定显示新版还是旧版签名界面
        RetrofitUtils.querySwitchInfo(mOrderSn, "8", new OnResultListener<QuerySwitchInfoResponseBean>() {
            // The loading dialog opened here is closed on both success and failure.
            @Override
            public void onSubscribe() {
                ProgressDialogUtils.getInstance().showLoading(MySceneActivity.this,"加载签名中...");
            }
            @Override
            public void onSuccess(QuerySwitchInfoResponseBean querySwitchInfoResponseBean) {
                ProgressDialogUtils.getInstance().dismiss();
                // getData() is used without a null check, so a response must always carry data.
                String enable = querySwitchInfoResponseBean.getData().getEnable();
                // An empty or "1" switch value selects the new signing layout; any other value
                // falls back to the old one.
                if (StrUtils.isEmpty(enable)||"1".equals(enable)){
                    isShowNewSignLayout=true;
                    showSignRemote();
                }else{
                    isShowNewSignLayout=false;
                    showOldSignRemote();
                }
            }
            @Override
            public void onFail(String msg) {
                ProgressDialogUtils.getInstance().dismiss();
                ToastUtils.show(MySceneActivity.this,msg);
            }

            @Override
            public void onComplete() {}
        });
    }

   /**显示签字界面*/
    private void showSignRemote(){
        // Marks the signing panel as the active one and the copy-text panel as inactive.
        isClickSignButton=true;
        isClickCopyText=false;
                if (btn_show_sign_documents_remote.getVisibility()==View.VISIBLE){
                    btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
                }
        if (ll_notice_sign_tips_remote.getVisibility()==View.VISIBLE){
            ll_notice_sign_tips_remote.setVisibility(View.GONE);
        }
        if (tv_sign_tips_scene.getVisibility()==View.GONE){
            tv_sign_tips_scene.setVisibility(View.GONE);
        }
        if (ll_documents_tips.getVisibility()==View.VISIBLE){
            ll_documents_tips.setVisibility(View.GONE);
        }
        if (ll_notice_documents.getVisibility()== View.VISIBLE){
            ll_notice_documents.setVisibility(View.GONE);
        }
        if (tv_time_documents_remote.getVisibility()==View.VISIBLE){
            tv_time_documents_remote.setVisibility(View.GONE);
        }
        if (name_scene.getVisibility()!=View.VISIBLE){
            name_scene.setVisibility(View.VISIBLE);
        }
        if (ll_cash_parent.getVisibility()==View.VISIBLE){
            ll_cash_parent.setVisibility(View.GONE);
        }
        if (ll_flow_copy_parent.getVisibility()==View.VISIBLE){
            ll_flow_copy_parent.setVisibility(View.GONE);
        }
        if (web_view_scene.getVisibility()==View.VISIBLE){
            web_view_scene.setVisibility(View.GONE);
        }

        // Only for supplier code "1037" does the location/time block drop its START_OF and
        // vertical-centre rules before being centred. Removing them first keeps them from
        // competing with CENTER_IN_PARENT.
        if ("1037".equals(mQueryDocumentsResponseBean.getData().getSupplierCode())){
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) this.ll_location_and_time.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            //居中显示
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.ll_location_and_time.setLayoutParams(layoutParams);
        }

        btn_next_scene_documents.setVisibility(View.VISIBLE);
        // Requires documents to hold an entry at mReadPosition and mQueryDocumentsResponseBean to
        // be loaded.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
        String signRole = panelsXBean.getSignRole();
        LogUtils.d(TAG, "signRole" + signRole);
        name_scene.setText(panelsXBean.getSignRoleBelongDesc());
        fl_sign_parent.setVisibility(View.VISIBLE);
        //如果已经签名了，则提交按钮无效
        if ("Y".equals(panelsXBean.getSignFlag())){
            btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_can_next);
            btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_sign_submit);
            btn_submit_sign.setText("已提交签名");
            board_view_sign.setEnabled(false);
            img_sign.setVisibility(View.VISIBLE);
            board_view_sign.setVisibility(View.GONE);
            //请求接口，拿到签名图片地址并显示
            initSignData(new OnRequestResultCallback<InitSignDataResponseBean>() {
                @Override
                public void onRequestSuccess(InitSignDataResponseBean initSignDataResponseBean) {
                    boolean isFind=false;
                    InitSignDataResponseBean.DataBean data = initSignDataResponseBean.getData();
                    if (data!=null){
                        // This local list shadows the documents field; the field is not changed
                        // here.
                        List<InitSignDataResponseBean.DataBean.DocumentsBean> documents = data.getDocuments();
                        if (documents!=null&&!documents.isEmpty()){
                            for (InitSignDataResponseBean.DataBean.DocumentsBean documentsBean : documents) {
                                // The signature is found by matching the panel's signRole to
                                // innerDocType. The first match whose first document has a
                                // non-empty URL is loaded, and a toast reports when none
                                // qualifies.
                                if (signRole.equals(documentsBean.getInnerDocType())){
                                    List<InitSignDataResponseBean.DataBean.DocumentsBean.DocumentsXBean> documents1 = documentsBean.getDocuments();
                                    if (documents1!=null&&!documents1.isEmpty()&&documents1.get(0)!=null&&!StrUtils.isEmpty(documents1.get(0).getDocUrl())){
                                        isFind=true;
                                        GlideUtils.loadImg(MySceneActivity.this,img_sign,documents1.get(0).getDocUrl());
                                       break;
                                    }
                                }
                            }
                        }
                    }
                    if (!isFind){
                        ToastUtils.show(MySceneActivity.this,"未查找到签名文件");
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    showRequestDialog(msg);
                }
            });
        }else{
            btn_next_scene_documents.setBackgroundResource(R.drawable.bg_btn_sign_submit);
            btn_submit_sign.setBackgroundResource(R.drawable.bg_btn_can_next);
            btn_submit_sign.setText("提交签名");
            board_view_sign.setEnabled(true);

            img_sign.setVisibility(View.GONE);
            board_view_sign.setVisibility(View.VISIBLE);
        }
            btn_resign_sign.setVisibility(View.VISIBLE);
        btn_submit_sign.setVisibility(View.VISIBLE);
        ll_documents_scene.setVisibility(View.GONE);
        img_remote.setVisibility(View.GONE);
        if (web_view_scene.getVisibility()==View.VISIBLE){
            web_view_scene.setVisibility(View.GONE);
        }
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.GONE);
        //提示语
        String signRoleBelongDesc = panelsXBean.getSignRoleBelongDesc();
        tv_sign_tips_scene.setText(signRoleBelongDesc);
    }
}
