package com.privalio.doublerecordingsystem.activities;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.customadapter.ExpandableAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.normal.SocketDataBean;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloudListener;
import java.util.ArrayList;
import java.util.List;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {
    private static final String TAG = RemoteActivity.class.getSimpleName();
    private TextView tv_time_documents_remote, tv_tips_next_sign_remote, tv_location_applicant, tv_location_insured, tv_name_applicant, tv_name_insured,tv_insured_des;
    private Button btn_back_documents_remote, btn_back_sign_remote, btn_next_sign_remote, btn_copy_next;
    private RecyclerView rv_cash, img_remote;
    private LinearLayout ll_location_insured, ll_location_applicant;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private ArrayList<ExpandableGroupEntity> mExpandableGroups;
    private ExpandableAdapter mExpandableAdapter;
    private GetDealCashValueResponseBean mGetDealCashValueResponseBean;
    private TextView tv_copy_complete_remote, title_copy;
    private LinearLayout ll_cash_parent;
    private boolean locationStatus;
    String text = "";
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private WebView web_view;
    private String simpleFlag;
    private int mReadPosition = 0;
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    private String insured_userId = "";
    private String applicant_userId = "";
    private String insuredName = "";
    private String applicantName = "";
    private boolean isCopy = false;
    private boolean isSignBoardInitSuccess = false;
    private boolean isCopyBoardInitSuccess = false;
    private int index = 1;
    private String mApplicantCity = "";
    private String mInsuredCity = "";
    private String mApplicantProvince = "";
    private String mInsuredProvince = "";
    private boolean isSlideBottomForCashList = false;

    public void handleMessages(String message) {
        if (StrUtils.isEmpty(message)) {
            LogUtils.d(TAG, "message=====>" + message);
            return;
        }
        if (!message.contains("platform")) return;
        SocketDataBean mSocketDataBean = JSON.parseObject(message, SocketDataBean.class);
        String platform = mSocketDataBean.getPlatform();
        if (!"MiniPrograms".equals(platform)) return;
        String dataType = mSocketDataBean.getData().getDataType();
        if ("PANELS_DOC_IMG".equals(dataType)) {
            String picScrollPercent_str = mSocketDataBean.getData().getPicScrollPercent();
            LogUtils.d(TAG, "picScrollPercent_str--->" + picScrollPercent_str);
            int totalContentHeight = img_remote.computeVerticalScrollRange();
            double picScrollPercent = Double.parseDouble(picScrollPercent_str);
            if (picScrollPercent < 1) {
                int dy = (int) (totalContentHeight * picScrollPercent) - img_remote.computeVerticalScrollOffset();
                img_remote.smoothScrollBy(0, dy);
            }
        } else if ("PANELS_DOC".equals(dataType)) {
            String showSignFlag = mSocketDataBean.getData().getShowSignFlag();
            if ("N".equals(showSignFlag)) {
                if (mExpandableGroups != null) {
                    ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                    ArrayList<ChildEntity> children = expandableGroupEntity.getChildren();
                    if (children.size() != 1) {
                        ChildEntity childEntity = children.get(mChildPosition);
                        childEntity.setSign(true);
                        boolean isAllSigned = true;
                        for (int i = 0; i < children.size(); i++) {
                            ChildEntity childEntity1 = children.get(i);
                            LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isNeedSign());
                            LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isSign());
                            if (!childEntity1.isSign()) {
                                if (childEntity1.isNeedSign()) {
                                    isAllSigned = false;
                                    break;
                                }
                            }
                        }
                        if (isAllSigned) {
                            expandableGroupEntity.setSign(true);
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }
                    } else {
                        ChildEntity childEntity = children.get(mChildPosition);
                        childEntity.setSign(true);
                        expandableGroupEntity.setSign(true);
                        mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                    }
                }
                hideSignRemote();
            } else if ("Y".equals(showSignFlag)) {
                backPreLevel();
            } else {
                if ("Y".equals(mSocketDataBean.getData().getReadFlag())) {
                    if (mExpandableGroups != null) {
                        if (!mExpandableGroups.isEmpty()) {
                            ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                            ArrayList<ChildEntity> children = expandableGroupEntity.getChildren();
                            if (children.size() != 1) {
                                ChildEntity childEntity = children.get(mChildPosition);
                                childEntity.setRead(true);
                                boolean isAllRead = true;
                                for (int i = 0; i < children.size(); i++) {
                                    ChildEntity childEntity1 = children.get(i);
                                    if (!childEntity1.isRead()) {
                                        isAllRead = false;
                                        break;
                                    }
                                }
                                if (isAllRead) {
                                    expandableGroupEntity.setRead(true);
                                    mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                                }
                            } else {
                                expandableGroupEntity.setRead(true);
                                mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                            }
                        }
                    }
                } else if ("C".equals(showSignFlag)) {
                    btn_back_sign_remote.setVisibility(View.VISIBLE);
                    btn_next_sign_remote.setVisibility(View.GONE);
                    tv_tips_next_sign_remote.setVisibility(View.GONE);
                    if (mExpandableGroups != null) {
                        ExpandableGroupEntity expandableGroupEntity = mExpandableGroups.get(mGroupPosition);
                        ArrayList<ChildEntity> childrens = expandableGroupEntity.getChildren();
                        LogUtils.d(TAG, "childrens------>" + childrens.size());
                        if (childrens.size() != 1) {
                            ChildEntity childEntity = childrens.get(mChildPosition);
                            childEntity.setSign(true);
                            boolean isAllSigned = true;
                            for (int i = 0; i < childrens.size(); i++) {
                                ChildEntity childEntity1 = childrens.get(i);
                                LogUtils.d(TAG, "childEntity1.isRead()---->" + childEntity1.isSign());
                                if (!childEntity1.isSign()) {
                                    if (childEntity1.isNeedSign()) {
                                        isAllSigned = false;
                                        break;
                                    }
                                }
                            }
                            if (isAllSigned) {
                                expandableGroupEntity.setSign(true);
                                mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                            }
                        } else {
                            ChildEntity childEntity = childrens.get(mChildPosition);
                            childEntity.setSign(true);
                            expandableGroupEntity.setSign(true);
                            mExpandableAdapter.notifyGroupChanged(mGroupPosition);
                        }
                    }
                    if (documents != null && !documents.isEmpty()) {
                        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                        panelsXBean.setSignFlag("Y");
                    }
                } else if ("G".equals(showSignFlag)) {
                    isSignBoardInitSuccess = true;
                } else if ("W".equals(showSignFlag)) {
                    isCopyBoardInitSuccess = true;
                    ToastUtils.show(RemoteActivity.this, "白板初始化成功");
                }
            }
        } else if ("HANDWRITE_WORD".equals(dataType)) {
            String handWriteFlg = mSocketDataBean.getData().getHandWriteFlg();
            if ("C".equals(handWriteFlg)) {
                isCopy = true;
                tv_copy_complete_remote.setBackgroundResource(R.drawable.bg_tv_readed);
                tv_copy_complete_remote.setTextColor(Color.parseColor("#ff00D6A9"));
                tv_copy_complete_remote.setText("已抄写");
                if (btn_copy_next.getVisibility() != View.VISIBLE)
                    btn_copy_next.setVisibility(View.VISIBLE);
                btn_copy_next.setBackgroundResource(R.drawable.bg_btn_login);
                ToastUtils.show(RemoteActivity.this, "抄写提交成功");
            } else {
                String word_index = mSocketDataBean.getData().getWord_index();//对方抄写的字索引
                String imgBase64 = mSocketDataBean.getData().getImgBase64();//对方抄写的字图片
                int temp_index;
                try {
                    temp_index = Integer.parseInt(word_index);
                } catch (NumberFormatException e) {
                    LogUtils.d(TAG, "word_index---->" + word_index);
                    return;
                }
                index = temp_index;

                if (!StrUtils.isEmpty(imgBase64) && !"null".equals(imgBase64)) {
                    updateCopyStatus(imgBase64);
                } else {
                    title_copy.setText("请抄录风险提示语录(" + (temp_index - 1) + "/" + text.length() + ")");
                    LogUtils.d(TAG, "index---->" + index);
                    if (temp_index >= 1 && temp_index <= imageViews.size() && temp_index <= textViews.size()) {
                        imageViews.get(temp_index - 1).setImageBitmap(null);
                        Drawable drawable = getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy);
                        textViews.get(temp_index - 1).setBackground(drawable);
                    }
                    if (temp_index >= 0 && temp_index <= imageViews.size() - 1 && temp_index <= textViews.size() - 1) {
                        imageViews.get(temp_index).setImageBitmap(null);
                        Drawable drawable1 = getResources().getDrawable(R.drawable.bg_tv_top_copy);
                        textViews.get(temp_index).setBackground(drawable1);
                    }
                    if (temp_index <= text.length() - 1) {
                        if (temp_index < 1) {
                            temp_index = 1;
                            index = temp_index;
                        }
                        if (temp_index - 1 < imageViews.size()) {
                            imageViews.get(temp_index - 1).setImageBitmap(null);
                        }
                        String letter = text.substring(temp_index - 1, temp_index);
                        BoardUtils.getInstance().setText(letter);
                    }
                }
            }
        } else if ("USERINFO".equals(dataType)) {
            String curStep = mSocketDataBean.getData().getCurStep();
            if ("appnt".equals(curStep)) {
                applicant_userId = mSocketDataBean.getData().getUserId();
                mApplicantCity = mSocketDataBean.getData().getCity();
                mApplicantProvince = mSocketDataBean.getData().getProvince();
                LogUtils.d(TAG, "applicant_userId------>" + applicant_userId);
                ll_location_applicant.setVisibility(View.VISIBLE);
                String name = mSocketDataBean.getData().getName();
                applicantName="投保人-"+name;
                tv_name_applicant.setText(name);
                if (locationStatus) {
                    String address = mSocketDataBean.getData().getAddress();
                    tv_location_applicant.setText(address);
                } else {
                    tv_location_applicant.setVisibility(View.GONE);
                }
            } else if ("insured".equals(curStep)||"customer".equals(curStep)) {
                insured_userId = mSocketDataBean.getData().getUserId();
                ll_location_insured.setVisibility(View.VISIBLE);
                String name = mSocketDataBean.getData().getName();
                mInsuredCity = mSocketDataBean.getData().getCity();
                mInsuredProvince = mSocketDataBean.getData().getProvince();
                if ("1".equals(simpleFlag)) {
                    tv_insured_des.setText("客户经理:");
                    insuredName="客户经理-"+name;
                } else {
                    tv_insured_des.setText("被保人:");
                    insuredName="被保人-"+name;
                }
                tv_name_insured.setText(name);
                if (locationStatus) {
                    String address = mSocketDataBean.getData().getAddress();
                    tv_location_insured.setText(address);
                } else {
                    tv_location_insured.setVisibility(View.GONE);
                }
            }
        } else if ("COUNT_DOWN".equals(dataType)) {
            tv_time_documents_remote.setText("我已阅读");
            tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
            tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
            if (ll_cash_parent.getVisibility() == View.VISIBLE) {
                if (mGetDealCashValueResponseBean != null) {
                    List<GetDealCashValueResponseBean.DataDTO> data = mGetDealCashValueResponseBean.getData();
                    GetDealCashValueResponseBean.DataDTO dataDTO = data.get(mReadPosition);
                    dataDTO.setSlideBottom(true);
                    if (mReadPosition == data.size() - 1) {
                        btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                        isSlideBottomForCashList = true;
                    }
                }
            } else {
                if (documents != null && !documents.isEmpty()) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = documents.get(mReadPosition);
                    panelsXBean.setReadFlag("Y");//将阅读状态设置为true,下次返回可知道该文档已阅读过
                    panelsXBean.setSlideBottom(true);
                }
                if (documents != null && !documents.isEmpty() && mReadPosition == documents.size() - 1) {
                    btn_back_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                }
            }
        } else if ("ORDER_SCROLL".equals(dataType)) {
            String priceScrollPercent2 = mSocketDataBean.getData().getPicScrollPercent();
            double priceScrollPercent = Double.parseDouble(priceScrollPercent2);
            int totalContentHeight2 = (int) (web_view.getContentHeight() * web_view.getScale());
            int scrollYDistance = (int) (totalContentHeight2 * priceScrollPercent);
            web_view.scrollTo(0, scrollYDistance);
        } else if ("PANELS_DOC_PRICE".equals(dataType)) {
            String priceScrollPercent2 = mSocketDataBean.getData().getPriceScrollPercent();
            double priceScrollPercent = Double.parseDouble(priceScrollPercent2);
            LogUtils.d(TAG, "priceScrollPercent--->" + priceScrollPercent2);
            int totalContentHeight2 = rv_cash.computeVerticalScrollRange();
            if (priceScrollPercent < 1) {
                int dy = (int) (totalContentHeight2 * priceScrollPercent) - rv_cash.computeVerticalScrollOffset();
                rv_cash.smoothScrollBy(0, dy);
            } else {
                tv_time_documents_remote.setText("我已阅读");
                tv_time_documents_remote.setBackgroundResource(R.drawable.bg_btn_documents_new);
                tv_time_documents_remote.setTextColor(Color.parseColor("#00AA5B"));
            }
        }
    }

}
