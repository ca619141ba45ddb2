package com.privalio.doublerecordingsystem.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.services.LocationService;
import com.privalio.doublerecordingsystem.utils.Base64Util;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.GlideUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.OfflineSpeechUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SpeechUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.widgets.photoview.PhotoView;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteActivity extends BaseActivity<RemotePresenter>
        implements View.OnClickListener, TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener,
        OnRecogniseListener, OnSpeechFinishListener,
        OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener,
        OnLoadCardListener, OnInitBoardListener, OnGroupListener,
        OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG = RemoteActivity.class.getSimpleName();
    private SubsamplingScaleImageView img_show_card;
    private String mCurrentCardUrl = "";
    private TextView tv_status_same_frame;
    private OfflineSpeechUtils mOfflineSpeechUtils;
    private SpeechUtils mSpeechUtils;
    private ScriptResponseBean.DataBean.TalksBean mCurrentBean;
    private boolean isOfflineMode = false;
    private boolean isArtificial = false;
    private boolean isFirstInitOffLineFailed = true;
    private PhotoView img_full_certificates;
    private LinearLayout ll_documents_screen_my_scene;
    private LinearLayout ll_applicant_documents_screen_my_scene;
    private LinearLayout ll_insured_documents_screen_my_scene;
    private RelativeLayout rl_bottom_remote;
    private LocationService locationService;
    private boolean isCopyBoardInitSuccess = false;
    private String mCode;
    private TextView title_copy;
    private List<TextView> textViews;
    private List<ImageView> imageViews;
    String text = "";
    private int index = 1;
    private boolean isFullOrMiniShowImage = false;
    /**
     * The stored mode is one less than the mode passed to onSpeedChange: incoming 2 stores 1,
     * incoming 3 stores 2.
     */
    private int speedMode = 1;
    Disposable countdown = null;

    /**
     * Updates the copy board after one handwritten character image arrives. index is the 1-based
     * position of the character just written, and textViews and imageViews hold one cell per
     * character of text. The method is synchronized, so two calls on this activity never
     * interleave.
     */
    private synchronized void updateCopyStatus(String base64) {
        title_copy.setText("请抄录风险提示语录(" + index + "/" + text.length() + ")");
        // Out-of-range positions are only logged, so index 0 or a value past the cell count never
        // reaches the lists.
        if (index >= 1 && index <= textViews.size()) {
            if (index - 1 >= 0) {
                TextView tv = textViews.get(index - 1);
                tv.setBackground(null);
                tv.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
            }
            // Sends the next character to the board while one remains. For example, with text
            // "ABC" and index 1 the board gets "B"; at index 3 nothing is sent.
            if (index < text.length()) {
                String substring = text.substring(index, index + 1);
                BoardUtils.getInstance().setText(substring);
            }
            ImageView imageView = imageViews.get(index - 1);

            // An all-white image counts as a blank stroke. Code 19 with the 1-based position is
            // sent out, and the same character is offered again.
            Bitmap bitmap = Base64Util.base64ToBitmap(base64);
            boolean white = Base64Util.isWhite(bitmap);
            LogUtils.d(TAG, "white----->" + white);
            if (white) {
                noticeMiniProgram(19, index + "");
                String substring = text.substring(index - 1, index);
                DialogUtils.showSingleDialog(RemoteActivity.this, "第" + index + "字【" + substring + "】抄写空白，请点击【确认】重新抄写", new OnSingleDialogListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.dismiss();
                        // On confirm, the same cell is re-highlighted and every later cell is
                        // cleared, so the user resumes writing from this character.
                        TextView textView = textViews.get(index - 1);
                        textView.setBackground(null);
                        textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                        String substring = text.substring(index - 1, index);
                        BoardUtils.getInstance().setText(substring);
                        for (int a = index; a < textViews.size(); a++) {
                            if (a <= (textViews.size() - 1)) {
                                TextView textView1 = textViews.get(a);
                                textView1.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                                ImageView imageView1 = imageViews.get(a);
                                imageView1.setImageBitmap(null);
                            }
                        }
                    }
                });

            } else {
                // The current cell is filled first so the scan below finds it. The scan then looks
                // for any earlier cell that lost its image.
                imageView.setImageBitmap(bitmap);
                for (int i = 0; i < index; i++) {
                    BitmapDrawable bd = (BitmapDrawable) imageViews.get(i).getDrawable();
                    // A cleared cell may have no drawable or a drawable without a bitmap, so both
                    // cases count as a gap.
                    if (bd == null || bd.getBitmap() == null) {
                        LogUtils.d(TAG, "message---+++" + i + "???");
                        String substring = text.substring(i, i + 1);
                        noticeMiniProgram(19, (i + 1) + "");
                        int finalI = i;
                        DialogUtils.showSingleDialog(RemoteActivity.this, "第" + (i + 1) + "字【" + substring + "】抄写失败，请点击【确认】重新抄写", new OnSingleDialogListener() {
                            @Override
                            public void onSingleClick() {
                                DialogUtils.dismiss();
                                TextView textView = textViews.get(finalI);
                                textView.setBackground(null);
                                textView.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                                String substring = text.substring(finalI, finalI + 1);
                                BoardUtils.getInstance().setText(substring);
                                for (int a = finalI + 1; a < textViews.size(); a++) {
                                    if (a <= (textViews.size() - 1)) {
                                        TextView textView1 = textViews.get(a);
                                        textView1.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                                        ImageView imageView1 = imageViews.get(a);
                                        imageView1.setImageBitmap(null);
                                    }
                                }
                            }
                        });

                        // Stops at the first gap so only one retry dialog is shown; cells after it
                        // keep their current background.
                        return;
                    } else {
                        TextView textView2 = textViews.get(i);
                        textView2.setBackground(getResources().getDrawable(R.drawable.bg_tv_top_copy));
                    }
                }
                // Highlights the next cell, or keeps the last cell highlighted once the final
                // character is written.
                if (index <= (textViews.size() - 1)) {
                    TextView textView3 = textViews.get(index);
                    textView3.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                } else {
                    TextView textView4 = textViews.get(index - 1);
                    textView4.setBackground(getResources().getDrawable(R.drawable.bg_tv_bottom_select_copy));
                }

            }

        } else {
            LogUtils.d(TAG, "角标超出集合大小");
        }
    }

    @Override
    public void onRerecord() {
        // Saves with no info and closes the screen so recording can start again.
        saveVideoInfo(null);
        finish();
    }

    /**
     * Incoming mode 1 switches to manual reading and stops speech. Modes 2 and 3 set a normal and
     * a fast rate, then replay the current tip.
     */
    @Override
    public void onSpeedChange(int speedMode) {
        if (isOfflineMode) {
            String brand = Build.BRAND;
            // On this brand both offline rates are one step lower, 1x and 1.5x, than the 1.5x and
            // 2.2x used on other devices.
            if ("OnePlus".equals(brand)) {
                if (speedMode == 2) {
                    isArtificial = false;
                    // Returns when the rate is already set, so the tip is not restarted from the
                    // beginning.
                    if (mOfflineSpeechUtils.getSpeed() == 1f) {
                        return;
                    }
                    this.speedMode = 1;
                    mOfflineSpeechUtils.setSpeed(1f);
                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 3) {
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 1.5f) {
                        return;
                    }
                    this.speedMode = 2;
                    mOfflineSpeechUtils.setSpeed(1.5f);
                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 1) {
                    isArtificial = true;
                    mOfflineSpeechUtils.setSpeed(0f);
                    mOfflineSpeechUtils.stop();
                }
            } else {
                if (speedMode == 2) {
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 1.5f) {
                        return;
                    }
                    this.speedMode = 1;
                    mOfflineSpeechUtils.setSpeed(1.5f);

                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 3) {
                    isArtificial = false;
                    if (mOfflineSpeechUtils.getSpeed() == 2.2f) {
                        return;
                    }
                    this.speedMode = 2;
                    mOfflineSpeechUtils.setSpeed(2.2f);
                    //抓取风险语进行播报
                    String currentTip = getTip();
                    mOfflineSpeechUtils.speechText(currentTip, "0");
                } else if (speedMode == 1) {
                    isArtificial = true;
                    mOfflineSpeechUtils.setSpeed(0f);
                    mOfflineSpeechUtils.stop();
                }
            }
        } else {
            // The online engine is stopped and released on every mode change, then re-created with
            // the new rate in the branches below.
            mSpeechUtils.stop();
            mSpeechUtils.release();
            if (speedMode == 2) {
                isArtificial = false;
                LogUtils.d(TAG, "speed---->" + mSpeechUtils.getSpeed());
                if ("6".equals(mSpeechUtils.getSpeed())) {
                    return;
                }
                this.speedMode = 1;
                mSpeechUtils.setSpeed("6");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
                //抓取风险语进行播报
                String currentTip = getTip();
                mSpeechUtils.speechText(currentTip, null);
            } else if (speedMode == 3) {
                isArtificial = false;
                LogUtils.d(TAG, "speed---->" + mSpeechUtils.getSpeed());
                if ("10".equals(mSpeechUtils.getSpeed())) {
                    return;
                }
                this.speedMode = 2;
                mSpeechUtils.setSpeed("10");
                mSpeechUtils.setOnSpeechFinishListener(this);
                mSpeechUtils.init(this);
                //抓取风险语进行播报
                String currentTip = getTip();
                mSpeechUtils.speechText(currentTip, null);
            } else if (speedMode == 1) {
                // Manual mode needs no re-initialisation because speech was already stopped above.
                mSpeechUtils.setSpeed("0");
                isArtificial = true;
            }
        }
    }

    @Override
    public void onFaceResult(int code) {
        // Code 0 means the parties are not in the same frame and shows in red; any other code
        // shows green.
        if (code == 0) {
            tv_status_same_frame.setText("未同框");
            tv_status_same_frame.setTextColor(Color.parseColor("#FF5458"));
        } else {
            tv_status_same_frame.setText("同框中");
            tv_status_same_frame.setTextColor(Color.parseColor("#00D6A9"));
        }
    }

    /**
     * Offline speech takes over as soon as it initialises and starts reading the current tip.
     */
    @Override
    public void OnOfflineSpeechInitSuccess() {
        isOfflineMode = true;
        //抓取风险语进行播报
        String currentTip = getTip();
        mOfflineSpeechUtils.speechText(currentTip, "0");
    }

    @Override
    public void OnOfflineSpeechInitFail(String message) {
        isOfflineMode = false;
        // Only the first failure falls back to the online engine. Later failures just clear
        // offline mode, so the online engine is not created twice. The starting rate "6" matches
        // stored speed mode 1.
        if (isFirstInitOffLineFailed) {
            isFirstInitOffLineFailed = false;
            speedMode = 1;
            mSpeechUtils = new SpeechUtils();
            mSpeechUtils.setSpeed("6");
            mSpeechUtils.setOnSpeechFinishListener(this);
            mSpeechUtils.init(this);
            //抓取风险语进行播报
            String currentTip = getTip();
            mSpeechUtils.speechText(currentTip, null);
        }
    }

    @Override
    public void onLoadImageSuccess(File file) {
        ProgressDialogUtils.getInstance().dismiss();
        // Full-screen mode sizes the view from the image's own dimensions. Mini mode enlarges the
        // card for a fixed time instead.
        if (isFullOrMiniShowImage) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only width and height, with no pixel allocation, before the full decode below.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            opts.inJustDecodeBounds = false;
            LogUtils.d(TAG, "outWidth------->" + outWidth);
            LogUtils.d(TAG, "outHeight------->" + outHeight);
            // Landscape images get at least 1000 x 700 px and otherwise wrap their content.
            // Portrait or square images fill the parent.
            if (outWidth > outHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_full_certificates.getLayoutParams();
                if (outWidth < 1000) {
                    LogUtils.d(TAG, "图片宽小于1000");
                    layoutParams.width = 1000;
                } else {
                    LogUtils.d(TAG, "图片宽大于1000");
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (outHeight < 700) {
                    layoutParams.height = 700;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                LogUtils.d(TAG, "宽小等于高");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_full_certificates.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (img_full_certificates.getVisibility() != View.VISIBLE) {
                img_full_certificates.setVisibility(View.VISIBLE);
            }
            img_full_certificates.setImageBitmap(bitmap);
        } else {
            //处于小窗模式
            if (img_show_card.getVisibility() == View.VISIBLE) {
                //图片初始加载到控件上需要进行调整
                ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                layoutParams.width = DpUtils.dip2px(this, 400.0F);
                layoutParams.height = DpUtils.dip2px(this, 270.0F);
                img_show_card.setLayoutParams(layoutParams);
                // Shows the image at scale 0 with center (0, 0) and no rotation.
                img_show_card.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
            }

            //让原图停留6s,再变回小图
            RxUtils.countdown(6, TimeUnit.SECONDS, new OnCountdownListener() {
                @Override
                public void onComplete() {
                    rl_bottom_remote.setVisibility(View.VISIBLE);
                    String identifyObject = mCurrentBean.getIdentifyObject();
                    // Only "agent", "appnt", "insured" and "insured,guardian" reveal a panel; any
                    // other value leaves all three hidden.
                    if ("agent".equals(identifyObject)) {
                        ll_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("appnt".equals(identifyObject)) {
                        ll_applicant_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    } else if ("insured".equals(identifyObject) || "insured,guardian".equals(identifyObject)) {
                        ll_insured_documents_screen_my_scene.setVisibility(View.VISIBLE);
                    }
                    if (img_show_card.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams layoutParams = img_show_card.getLayoutParams();
                        // Shrinks the card back to 300 x 180 dp and reloads it from
                        // mCurrentCardUrl.
                        layoutParams.height = DpUtils.dip2px(RemoteActivity.this, 180.0F);
                        layoutParams.width = DpUtils.dip2px(RemoteActivity.this, 300.0F);
                        img_show_card.setLayoutParams(layoutParams);
                        GlideUtils.reloadImg(RemoteActivity.this, img_show_card, mCurrentCardUrl);
                    }
                }

                @Override
                public void onNext(Long o) {

                }
            });
        }

    }

    @Override
    public void onLoadImageFail() {
        ProgressDialogUtils.getInstance().dismiss();
        // Closes any full-screen view left open by the failed load, so no empty image stays on
        // screen.
        closeFullCertificates(0);
        ToastUtils.show(this, "加载图片失败");
    }

    @Override
    public void onLoadStart() {
        ProgressDialogUtils.getInstance().showLoading(this, "加载图片中...");
    }

    @Override
    public void onInitBoard() {
        LogUtils.d(TAG, "白板初始化成功--");
        // Only codes "4", "5" and "6" mark the copy board as ready. Nothing here clears the flag
        // again.
        if ("4".equals(mCode) || "5".equals(mCode) || "6".equals(mCode)) {
            isCopyBoardInitSuccess = true;
        }
    }

    @Override
    public void onGroupCreated(String s) {
        LogUtils.d(TAG, "群组创建成功");
    }

    @Override
    public void onRecvGroupTextMessage(String msgId, String groupID, V2TIMGroupMemberInfo sender, String text) {
        LogUtils.d(TAG, "text----->" + text);
        // Every group text message goes to handleMessages without filtering by group or sender.
        handleMessages(text);
    }

    private void getBaiduLocation() {
        locationService = ((RecordApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        // Options are applied before start() so the first request uses them.
        LocationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK
    }

}
