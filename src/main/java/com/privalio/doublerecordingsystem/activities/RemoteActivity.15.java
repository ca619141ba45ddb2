package com.privalio.doublerecordingsystem.activities;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnFaceResultListener;
import com.privalio.doublerecordingsystem.listeners.OnGroupListener;
import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnLoadCardListener;
import com.privalio.doublerecordingsystem.listeners.OnMessageReceiveListener;
import com.privalio.doublerecordingsystem.listeners.OnOfflineSpeechInitListener;
import com.privalio.doublerecordingsystem.listeners.OnRecogniseListener;
import com.privalio.doublerecordingsystem.listeners.OnRerecordListener;
import com.privalio.doublerecordingsystem.listeners.OnSignIntervalListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeechFinishListener;
import com.privalio.doublerecordingsystem.listeners.OnSpeedChangeListener;
import com.privalio.doublerecordingsystem.listeners.OnUploadListener;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.presenters.RemotePresenter;
import com.privalio.doublerecordingsystem.utils.BoardUtils;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RemoteActivity extends BaseActivity<RemotePresenter> implements View.OnClickListener,TRTCCloudListener.TRTCAudioFrameListener, TRTCCloudListener.TRTCSnapshotListener, OnRecogniseListener, OnSpeechFinishListener, OnRerecordListener, OnSpeedChangeListener, OnFaceResultListener, OnOfflineSpeechInitListener, OnLoadCardListener, OnInitBoardListener, OnGroupListener, OnMessageReceiveListener, OnUploadListener, OnSnapShotListener {

    private static final String TAG;


    private TextView name_remote;
    private TextView tv_sign_tips_remote;
    private TextView tv_desc_name;
    private LinearLayout ll_documents_scene;
    private RecyclerView img_remote;
    private WebView web_view;
    private LinearLayout ll_documents_tips_remote;
    private RelativeLayout ll_name_parent;
    private LinearLayout ll_notice_documents;
    private LinearLayout ll_cash_parent;
    private ImageView img_central_remote;
    private LinearLayout ll_board_parent;
    private LinearLayout ll_sign_desc;
    private Button btn_back_sign_remote;
    private Button btn_next_script_sign_remote;
    private Button btn_submit_sign_remote;
    private Button btn_resign_sign_remote;
    private Button btn_show_sign_documents_remote;
    private RelativeLayout rl_bottom_remote;
    private Chronometer timer_remote;

    private TRTCCloud mTRTCCloud;
    private QueryDocumentsResponseBean mQueryDocumentsResponseBean;
    private ArrayList<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> documents;
    private ArrayList<ExpandableGroupEntity> mExpandableGroups;

    private String mApplicantSignUrl;
    private String mCurrentSnatUserId;
    private String currentFileId;

    private String mCode;
    /**
     * Index into documents of the document being read, used to look up its group and child
     * positions.
     */
    private int mReadPosition = 0;
    private int mBoarderFlag = 0;
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    /**
     * -1 means the group and child positions are found by matching the current document. 1 means
     * the stored positions are reused.
     */
    private int mDocumentBack = -1;
    /**
     * Set on each showSignRemote from whether the current child entity needs a signature and has
     * one.
     */
    private boolean isAlreadySigned = false;
    /**
     * Read by the sign countdown. Once true, the next tick stops the countdown without showing the
     * back button.
     */
    private boolean isSignBoardInitSuccess = false;

    /**
     * Each showSignRemote call assigns a new countdown here. The countdown clears this field
     * itself when it stops.
     */
    Disposable signCountdown;
    Disposable countdown = null;






    /**
     * Switches the screen from the document view to the sign board for the current document. The
     * read and scroll checks run only when documents is non-empty. Later steps still index
     * documents, the panel groups and mExpandableGroups at the stored positions.
     */
    private void showSignRemote() {
        if (documents != null && !documents.isEmpty()) {
            QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsX = documents.get(mReadPosition);
            if ("N".equals(panelsX.getReadFlag())) {
                ToastUtils.show(this, "请滑动投保单证至【已阅读】状态再点击签名！");
                return;
            }
            if (!panelsX.isSlideBottom()) {
                ToastUtils.show(this, "请滑动投保单证至底部再点击签名！");
                return;
            }
        }


        // Show the back button if the sign board has not initialised within 8 seconds
        signCountdown = RxUtils.countdown(1, TimeUnit.SECONDS,new OnSignIntervalListener(){
            @Override
            public void onInterval(Long aLong) {
                if (!isSignBoardInitSuccess&&aLong==8){
                    if (btn_back_sign_remote.getVisibility()!=View.VISIBLE){
                        btn_back_sign_remote.setVisibility(View.VISIBLE);
                    }
                    if (signCountdown!=null&&!signCountdown.isDisposed()){
                        signCountdown.dispose();
                        signCountdown=null;
                    }
                }else if (isSignBoardInitSuccess){
                    if (signCountdown!=null&&!signCountdown.isDisposed()){
                        signCountdown.dispose();
                        signCountdown=null;
                    }
                }else if (aLong>8){
                    if (signCountdown!=null&&!signCountdown.isDisposed()){
                        signCountdown.dispose();
                        signCountdown=null;
                    }
                    if (btn_back_sign_remote.getVisibility()!=View.VISIBLE){
                        btn_back_sign_remote.setVisibility(View.VISIBLE);
                    }
                }
            }
        });



        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timer_remote.getLayoutParams();
        // END_OF and CENTER_VERTICAL are removed first so they cannot pull the timer off-centre
        // once CENTER_IN_PARENT is added.
        layoutParams.removeRule(RelativeLayout.END_OF);

        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        timer_remote.setLayoutParams(layoutParams);
        if (btn_show_sign_documents_remote.getVisibility() == View.VISIBLE)
            btn_show_sign_documents_remote.setVisibility(View.INVISIBLE);
        if (tv_sign_tips_remote.getVisibility() == View.GONE)
            tv_sign_tips_remote.setVisibility(View.GONE);
        if (ll_documents_tips_remote.getVisibility() == View.VISIBLE)
            ll_documents_tips_remote.setVisibility(View.GONE);
        if (ll_notice_documents.getVisibility() == View.VISIBLE)
            ll_notice_documents.setVisibility(View.GONE);


        tv_desc_name.setText("");
        name_remote.setText("");


        // panelsX is assigned only when mDocumentBack is -1 or 1. Any other value leaves it null
        // before getSignRoleBelongDesc is called.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsX = null;
        if (mDocumentBack == -1) {
            // With mDocumentBack at -1, the document at mReadPosition is matched against the
            // grouped panels by file id, template code and file name together. This yields the
            // group and child positions used further down.
            panelsX = documents.get(mReadPosition);

            for (int i = 0; i < mQueryDocumentsResponseBean.getData().getPanels().size(); i++) {
                for (int j = 0; j < mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j++) {
                    QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean px_inner = mQueryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                    if (px_inner.getFileId().equals(panelsX.getFileId())&&px_inner.getTemplateCode().equals(panelsX.getTemplateCode())&&px_inner.getFileName().equals(panelsX.getFileName())) {
                        mGroupPosition = i;
                        mChildPosition = j;
                        LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                        LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                        // This break leaves only the inner loop. A match in a later group
                        // overwrites the positions, and if nothing matches, the previous positions
                        // stay.
                        break;
                    }
                }
            }
        } else if (mDocumentBack == 1) {
            // With mDocumentBack at 1, the stored group and child positions are reused as they
            // stand, with no lookup.
            panelsX = mQueryDocumentsResponseBean.getData().getPanels().get(mGroupPosition).getPanels().get(mChildPosition);
        }
        tv_desc_name.setText(panelsX.getSignRoleBelongDesc());



        ll_documents_scene.setVisibility(View.GONE);
        img_remote.setVisibility(View.GONE);
        if (web_view.getVisibility() == View.VISIBLE)
            web_view.setVisibility(View.GONE);
        if (ll_cash_parent.getVisibility() == View.VISIBLE)
            ll_cash_parent.setVisibility(View.GONE);

        // The board is interactive only for codes 4, 5 and 6 on sign roles 7, 7_D and 8. Every
        // other combination clears the board and leaves it disabled.
        if ("4".equals(mCode) || "5".equals(mCode) || "6".equals(mCode)) {
            String signFlag = panelsX.getSignFlag();
            String signRole = panelsX.getSignRole();
            LogUtils.d(TAG, "signRole---->" + signRole);
            if ("7".equals(signRole)||"7_D".equals(signRole)||"8".equals(signRole)) {
                LogUtils.d(TAG, "signFlag--->" + signFlag);
                String signRoleBelong = panelsX.getSignRoleBelong();

                // A signFlag of "Y" means this document is already signed. The board is emptied
                // and left disabled, and the saved signature image is loaded into it if
                // mApplicantSignUrl is set.
                if ("Y".equals(signFlag)) {
                    // The board is enabled only around the clear and then disabled again, so it
                    // ends empty and takes no strokes.
                    BoardUtils.getInstance().setEnable(true);
                    BoardUtils.getInstance().clearBoard(true);
                    BoardUtils.getInstance().setEnable(false);

                    // Codes 4 and 6 give the action buttons to sign role belong "1", and code 5
                    // gives them to "2". The other side has all three buttons hidden. Both
                    // branches must be kept in step when either changes.
                    if ("4".equals(mCode) || "6".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            // In the signed state the next button takes the active background and
                            // submit takes the muted one. The unsigned branch swaps these two.
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setText("已提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                        } else if ("2".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        }
                    } else if ("5".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        } else if ("2".equals(signRoleBelong)) {
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setText("已提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                        }
                    }

                    LogUtils.d(TAG, "mApplicantSignUrl--->" + mApplicantSignUrl);
                    if (!StrUtils.isEmpty(mApplicantSignUrl)) {
                        BoardUtils.getInstance().loadSignImage(mApplicantSignUrl);
                    }

                } else {
                    // In the unsigned state the acting side's board is cleared and left enabled
                    // for drawing. The other side's board is cleared and disabled.
                    if ("4".equals(mCode) || "6".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setText("提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                        } else if ("2".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            BoardUtils.getInstance().setEnable(false);
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        }
                    } else if ("5".equals(mCode)) {
                        if ("1".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            BoardUtils.getInstance().setEnable(false);
                            if (btn_resign_sign_remote.getVisibility() == View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.GONE);
                            if (btn_submit_sign_remote.getVisibility() == View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.GONE);
                            if (btn_next_script_sign_remote.getVisibility() == View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.GONE);
                        } else if ("2".equals(signRoleBelong)) {
                            BoardUtils.getInstance().setEnable(true);
                            BoardUtils.getInstance().clearBoard(true);
                            if (btn_resign_sign_remote.getVisibility() != View.VISIBLE)
                                btn_resign_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_submit_sign_remote.getVisibility() != View.VISIBLE)
                                btn_submit_sign_remote.setVisibility(View.VISIBLE);
                            if (btn_next_script_sign_remote.getVisibility() != View.VISIBLE)
                                btn_next_script_sign_remote.setVisibility(View.VISIBLE);
                            btn_next_script_sign_remote.setBackgroundResource(R.drawable.bg_btn_sign_submit);
                            btn_submit_sign_remote.setBackgroundResource(R.drawable.bg_btn_can_next);
                            btn_submit_sign_remote.setText("提交签名");
                            btn_resign_sign_remote.setBackgroundResource(R.drawable.bg_btn_documents);
                        }
                    }
                }
            } else {
                // Code 4, 5 or 6 with any other sign role hides all three action buttons in
                // addition to locking the board.
                BoardUtils.getInstance().setEnable(true);
                BoardUtils.getInstance().clearBoard(true);
                BoardUtils.getInstance().setEnable(false);
                btn_next_script_sign_remote.setVisibility(View.GONE);
                btn_submit_sign_remote.setVisibility(View.GONE);
                btn_resign_sign_remote.setVisibility(View.GONE);
            }
        } else {
            // Any other code locks the board but leaves the action buttons as they were.
            BoardUtils.getInstance().setEnable(true);
            BoardUtils.getInstance().clearBoard(true);
            BoardUtils.getInstance().setEnable(false);
        }
        img_central_remote.setVisibility(View.VISIBLE);
        ll_name_parent.setVisibility(View.VISIBLE);

        // mExpandableGroups is indexed with the same group and child positions as the panel
        // groups, so both lists must share one layout.
        ChildEntity entity = mExpandableGroups.get(mGroupPosition).getChildren().get(mChildPosition);
        // A document that needs a signature and already has one shows the back button at once.
        // Otherwise the back button stays hidden until the countdown above reveals it.
        if (entity.isNeedSign() && entity.isSign()) {
            btn_back_sign_remote.setVisibility(View.VISIBLE);
            tv_desc_name.setVisibility(View.VISIBLE);
            name_remote.setVisibility(View.VISIBLE);
            isAlreadySigned = true;
        } else {
            btn_back_sign_remote.setVisibility(View.GONE);
            tv_desc_name.setVisibility(View.VISIBLE);
            name_remote.setVisibility(View.VISIBLE);
            isAlreadySigned = false;
        }

        // A snapshot of user "0" on the big stream is requested, and the image returns through
        // this activity's TRTCSnapshotListener callback. Nothing is requested before mTRTCCloud
        // exists.
        mCurrentSnatUserId = "0";
        if (mTRTCCloud != null)
            mTRTCCloud.snapshotVideo(mCurrentSnatUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, this);

        // mBoarderFlag is set to 1 while the sign board is shown.
        mBoarderFlag = 1;
        noticeMiniProgram(5, currentFileId);
        updateBoardView(0);


        // Brought to the front last so the description layer draws above the board that was just
        // made visible.
        ll_sign_desc.bringToFront();

    }

    /**
     * Returns from the sign board to the document scene. The board and name rows are hidden, and
     * the web view is hidden only if it is showing.
     */
    private void hideSignRemote() {
        ll_documents_scene.setVisibility(View.VISIBLE);
        rl_bottom_remote.setVisibility(View.VISIBLE);
        img_remote.setVisibility(View.GONE);
        if (web_view.getVisibility() == View.VISIBLE)
            web_view.setVisibility(View.GONE);
        img_central_remote.setVisibility(View.VISIBLE);
        ll_board_parent.setVisibility(View.GONE);
        ll_name_parent.setVisibility(View.GONE);

    }


    /**
     * The back key asks for confirmation before leaving. Confirming sends notice 4 with an empty
     * id and finishes the activity. super.onKeyDown is still called for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showSpecialDialog(this, "确认", "取消", "当前双录未完成，退出双录中断视频录制", new OnDialogListener() {

                @Override
                public void onDialogConfirm() {
                    DialogUtils.dismiss();
                    noticeMiniProgram(4, "");
                    finish();
                }

                @Override
                public void onDialogCancel() {
                    DialogUtils.dismiss();

                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }
}
