/*
 * Runs the login screen, which offers two modes chosen by a checkbox: account plus password, or
 * phone number plus SMS code. initView first gates the screen on a stored privacy-consent flag and
 * wires the listeners. It then either acts on a "flag" extra from the launching intent (prefill,
 * clear, or log in immediately) or restores the last saved account and picks the mode from it.
 * Login itself goes through LoginPresenter, which calls back loginSuccess, loginFail, checkError
 * and the loading hooks. loginSuccess persists session data and a JSON list of known accounts,
 * then opens HomeActivity.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.constants.Constant;
import com.privalio.doublerecordingsystem.listeners.OnCountdownListener;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnResultListener;
import com.privalio.doublerecordingsystem.listeners.OnSubscribeListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.normal.UserBean;
import com.privalio.doublerecordingsystem.models.request.SendVerifyCodeRequestBean;
import com.privalio.doublerecordingsystem.models.response.AgentLoginResponseBean;
import com.privalio.doublerecordingsystem.models.response.SendVerifyCodeResponseBean;
import com.privalio.doublerecordingsystem.presenters.LoginPresenter;
import com.privalio.doublerecordingsystem.utils.CustomToast;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.NetUtils;
import com.privalio.doublerecordingsystem.utils.ProgressDialogUtils;
import com.privalio.doublerecordingsystem.utils.RetrofitUtils;
import com.privalio.doublerecordingsystem.utils.RxUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.SensorsDataUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.privalio.doublerecordingsystem.views.LoginView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private static final String TAG = "LoginActivity";

    @BindView(R.id.barrier_login)
    Barrier barrierLogin;
    @BindView(R.id.cl_agreement_login)
    ConstraintLayout cl_agreement_login;
    @BindView(R.id.tv_agreement_login)
    TextView tv_agreement_login;
    /**
     * Agreement checkbox; the login button and the send-code button both refuse to act while it is
     * unchecked.
     */
    @BindView(R.id.cb_login)
    CheckBox cb_login;
    /**
     * Countdown label shown in place of tvVerificationCodeLogin while a resend wait runs; the two
     * are kept mutually exclusive.
     */
    @BindView(R.id.tv_countdown_login)
    TextView tv_countdown_login;
    @BindView(R.id.tv_verificationCode_login)
    TextView tvVerificationCodeLogin;
    @BindView(R.id.tv_error_tip)
    TextView tv_error_tip;
    @BindView(R.id.img_logo_login)
    ImageView imgLogoLogin;
    @BindView(R.id.img_account_login)
    ImageView imgAccountLogin;
    @BindView(R.id.et_account_login)
    EditText etAccountLogin;
    /**
     * Clear buttons for each field; MyTextWatcher shows them only while their field has text.
     */
    @BindView(R.id.img_clear_login)
    ImageButton img_clear_login;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.line_account_login)
    View lineAccountLogin;
    @BindView(R.id.cl_account_login)
    ConstraintLayout clAccountLogin;
    @BindView(R.id.img_secret_login)
    ImageView imgSecretLogin;
    @BindView(R.id.et_secret_login)
    EditText etSecretLogin;
    @BindView(R.id.img_clear_secret)
    ImageButton img_clear_secret;
    @BindView(R.id.line_secret_login)
    View lineSecretLogin;
    @BindView(R.id.cl_secret_login)
    ConstraintLayout clSecretLogin;
    /**
     * Mode switch: checked means phone-plus-SMS-code login, unchecked means account-plus-password
     * login; the presenter and the analytics calls read it to tell the modes apart.
     */
    @BindView(R.id.cb_show_verificationCode)
    CheckBox cbShowVerificationCode;
    @BindView(R.id.btn_login_login)
    ImageButton btnLoginLogin;

    @Override
    protected LoginPresenter initPresenter() {
        // Creates the presenter only once; a later call returns the same instance.
        if (mPresenter == null) {
            mPresenter = new LoginPresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // When the app already has a task, a launcher tap (MAIN action with LAUNCHER category)
        // would stack a second login screen on top of it, so this instance just closes and the
        // existing task comes forward. It returns before addActivity, so such an instance is never
        // registered with ActivityManager.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        ActivityManager.getInstance().addActivity(this);
        // Without stored consent the agreement row stays hidden until the privacy dialog is
        // accepted, and the clickable agreement text is only built when the row is shown.
        if (SPUtils.getBoolean(this, "isAgree", false)) {
            cl_agreement_login.setVisibility(View.VISIBLE);
            setSpan();
        } else {
            cl_agreement_login.setVisibility(View.GONE);
            showPrivacyDialog();
        }
        // Watchers are attached before any prefilling below, so text set from intent extras or
        // preferences also reveals the clear buttons.
        etAccountLogin.addTextChangedListener(new MyTextWatcher(img_clear_login));
        etSecretLogin.addTextChangedListener(new MyTextWatcher(img_clear_secret));
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        // "lzg" prefills the agent code, ticks the agreement box for the user, and logs in
        // straight away by user id. That login only runs when a non-empty userId extra is present;
        // otherwise the fields are just filled.
        if ("lzg".equals(flag)) {
            cb_login.setChecked(true);
            String agentCode = intent.getStringExtra("agentCode");
            etAccountLogin.setText(agentCode);
            etSecretLogin.setText("");
            String userId = intent.getStringExtra("userId");
            LogUtils.d(TAG, "userId---->" + userId);
            if (mPresenter != null && !StrUtils.isEmpty(userId)) {
                mPresenter.attachView(this);
                mPresenter.loginWithUserId(this, userId);
            }
        } else if ("other".equals(flag)) {
            etAccountLogin.setText(null);
            etSecretLogin.setText(null);
        } else if ("switch".equals(flag)) {
            String account = intent.getStringExtra("account");
            String password = intent.getStringExtra("password");
            etAccountLogin.setText(account);
            etSecretLogin.setText(password);
            if (mPresenter != null) {
                mPresenter.attachView(this);
                mPresenter.login(etAccountLogin, etSecretLogin, cbShowVerificationCode);
            }
        } else if ("exit".equals(flag)) {
            etAccountLogin.setText("");
            etSecretLogin.setText("");
        }
        // Attached before the startup restore below, so the setChecked calls there also run this
        // listener whenever they change the state.
        cbShowVerificationCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d(TAG, "isChecked----->" + isChecked);
                // Every mode switch unticks the agreement box and empties the secret field, so the
                // user must agree again before logging in or requesting a code in the new mode.
                cb_login.setChecked(false);
                img_clear_secret.setVisibility(View.GONE);
                if (isChecked) {
                    String account = etAccountLogin.getText().toString();
                    // Entering code mode keeps a typed account only if it already parses as a
                    // phone number; a staff number would be useless in the phone field.
                    if (!StrUtils.isEmpty(account) && !StrUtils.isValidPhoneNumber(account)) {
                        etAccountLogin.setText("");
                    }
                    imgAccountLogin.setVisibility(View.GONE);
                    imgSecretLogin.setVisibility(View.GONE);
                    tvAccountLogin.setVisibility(View.VISIBLE);
                    // While a resend countdown is running, the send-code button stays hidden; the
                    // countdown's onComplete restores it.
                    if (tv_countdown_login.getVisibility() != View.VISIBLE) {
                        tvVerificationCodeLogin.setVisibility(View.VISIBLE);
                    }
                    cbShowVerificationCode.setText("用户名密码登录");
                    etAccountLogin.setHint("请输入手机号");
                    etSecretLogin.setHint("请输入验证码");
                    // TYPE_CLASS_PHONE brings up the dial-pad keyboard for the phone number.
                    etAccountLogin.setInputType(InputType.TYPE_CLASS_PHONE);
                    etSecretLogin.setText("");

                    // In code mode the clear button is anchored to the parent's end edge. In
                    // password mode it is anchored to the start of the send-code button, matching
                    // the constraints that sendVerifyCode later changes.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img_clear_secret.getLayoutParams();
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    img_clear_secret.setLayoutParams(layoutParams);

                } else {
                    imgAccountLogin.setVisibility(View.VISIBLE);
                    imgSecretLogin.setVisibility(View.VISIBLE);
                    tvAccountLogin.setVisibility(View.GONE);
                    tvVerificationCodeLogin.setVisibility(View.GONE);
                    cbShowVerificationCode.setText("短信验证码登录");
                    etAccountLogin.setHint("请输入工号/手机号");
                    etSecretLogin.setHint("请输入密码");
                    etSecretLogin.setText("");
                    // The visible-password variation keeps the account field as plain single-line
                    // text and, on most keyboards, turns off suggestions and autocorrect.
                    etAccountLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (tv_error_tip.getVisibility() == View.VISIBLE) {
                        tv_error_tip.setVisibility(View.GONE);
                    }
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img_clear_secret.getLayoutParams();
                    layoutParams.endToStart = R.id.tv_verificationCode_login;
                    img_clear_secret.setLayoutParams(layoutParams);
                }
                etSecretLogin.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        btnLoginLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login requires the agreement box first, then connectivity. Attaching the view
                // before each login call ensures the presenter can deliver its callbacks to this
                // activity.
                if (cb_login.isChecked()) {
                    if (NetUtils.isNetwork(LoginActivity.this)) {
                        if (mPresenter != null) {
                            mPresenter.attachView(LoginActivity.this);
                            mPresenter.login(etAccountLogin, etSecretLogin, cbShowVerificationCode);
                        }
                    } else {
                        CustomToast.showToast(LoginActivity.this, "网络异常，请检查网络设置。");
                    }
                } else {
                    DialogUtils.showSingleDialog(LoginActivity.this, "请同意示例双录相关协议");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        img_clear_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etAccountLogin.setText(null);
                etAccountLogin.requestFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        img_clear_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSecretLogin.setText(null);
                etSecretLogin.requestFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvVerificationCodeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requesting a new code always discards any previously typed code, even when the
                // agreement check then blocks the request.
                etSecretLogin.setText("");
                if (cb_login.isChecked()) {
                    sendVerifyCode();
                } else {
                    DialogUtils.showSingleDialog(LoginActivity.this, "请同意示例双录相关协议");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Runs only for a plain launch with no flag extra. It restores the last account saved by
        // loginSuccess and chooses the mode from its shape: a valid phone number selects code
        // mode, anything else selects password mode.
        if (StrUtils.isEmpty(flag)) {
            String account = SPUtils.getString(RecordApplication.getContext(), "account");
            if (!StrUtils.isEmpty(account)) {
                if (StrUtils.isValidPhoneNumber(account)) {
                    imgAccountLogin.setVisibility(View.GONE);
                    imgSecretLogin.setVisibility(View.GONE);
                    tvAccountLogin.setVisibility(View.VISIBLE);
                    // If this changes the checkbox state, the listener above also runs. That
                    // unticks the agreement box and clears the secret field, and it re-applies the
                    // same mode settings.
                    cbShowVerificationCode.setChecked(true);
                    tvVerificationCodeLogin.setVisibility(View.VISIBLE);
                    cbShowVerificationCode.setText("用户名密码登录");
                    etAccountLogin.setHint("请输入手机号");
                    etSecretLogin.setHint("请输入验证码");
                    etAccountLogin.setInputType(InputType.TYPE_CLASS_PHONE);

                } else {
                    imgAccountLogin.setVisibility(View.VISIBLE);
                    imgSecretLogin.setVisibility(View.VISIBLE);
                    tvAccountLogin.setVisibility(View.GONE);
                    tvVerificationCodeLogin.setVisibility(View.GONE);
                    cbShowVerificationCode.setChecked(false);
                    cbShowVerificationCode.setText("短信验证码登录");
                    etAccountLogin.setHint("请输入工号/手机号");
                    etSecretLogin.setHint("请输入密码");
                    etAccountLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (tv_error_tip.getVisibility() == View.VISIBLE) {
                        tv_error_tip.setVisibility(View.GONE);
                    }
                }
                // The account text is set after the mode switch on purpose. The listener's phone
                // check runs while the field is still empty, so it cannot wipe a restored
                // non-phone account.
                etAccountLogin.setText(account);
            }
        }
    }

    private void showPrivacyDialog() {
        // Accepting stores consent, builds the agreement row and ticks the agreement box. Only
        // then does it initialise the map SDK, using BD09LL coordinates, and the analytics SDK.
        // Declining stores false and closes the screen, so without consent the user never reaches
        // the login form.
        DialogUtils.showNextSpecialDialog(this, "隐私声明", "同意", "拒绝", getSpanString("请仔细阅读《示例双录服务协议》和《示例双录隐私政策》了解我们对于个人信息的使用情况与您所享有的相关权利，点击确认即视为同意示例双录获取相关权限"), new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                SPUtils.putBoolean(LoginActivity.this, "isAgree", true);
                setSpan();
                cl_agreement_login.setVisibility(View.VISIBLE);
                cb_login.setChecked(true);

                SDKInitializer.initialize(getApplicationContext());
                SDKInitializer.setCoordType(CoordType.BD09LL);
                SensorsDataUtils.initSensorsData(getApplicationContext());

            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                SPUtils.putBoolean(LoginActivity.this, "isAgree", false);
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            LogUtils.d(TAG, "flag----->" + flag);
            if ("other".equals(flag)) {
                etAccountLogin.setText(null);
                etSecretLogin.setText(null);
            } else if ("switch".equals(flag)) {
                String account = intent.getStringExtra("account");
                String password = intent.getStringExtra("password");
                LogUtils.d(TAG, "account----->" + account);
                etAccountLogin.setText(account);
                etSecretLogin.setText(password);
                if (mPresenter != null) {
                    mPresenter.attachView(this);
                    mPresenter.login(etAccountLogin, etSecretLogin, cbShowVerificationCode);
                }
            } else if ("exit".equals(flag)) {
                etAccountLogin.setText("");
                etSecretLogin.setText("");
            } else if ("lzg".equals(flag)) {
                cb_login.setChecked(true);
                String agentCode = intent.getStringExtra("agentCode");
                String userId = intent.getStringExtra("userId");
                LogUtils.d(TAG, "userId---->" + userId);
                etAccountLogin.setText(agentCode);
                etSecretLogin.setText("");
                if (mPresenter != null && !StrUtils.isEmpty(userId)) {
                    mPresenter.attachView(this);
                    mPresenter.loginWithUserId(this, userId);
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        // The phone number is validated before any UI change, so an empty or malformed number
        // leaves the send button in place and sends no request.
        String phone = etAccountLogin.getText().toString();
        if (StrUtils.isEmpty(phone)) {
            ToastUtils.show(LoginActivity.this, "手机号不能为空！");
            return;
        }
        if (!StrUtils.isValidPhoneNumber(phone)) {
            ToastUtils.show(LoginActivity.this, "手机号码格式错误，请校验您的手机号！");
            return;
        }
        tvVerificationCodeLogin.setVisibility(View.GONE);
        tv_countdown_login.setVisibility(View.VISIBLE);
        // Re-anchors the clear button to the countdown label that now occupies the send button's
        // slot. onComplete swaps the labels back but does not restore this constraint.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img_clear_secret.getLayoutParams();
        layoutParams.endToStart = R.id.tv_countdown_login;
        img_clear_secret.setLayoutParams(layoutParams);
        // The countdown starts before the request is sent and runs its full length whether the
        // request succeeds or fails.
        RxUtils.countdown(30, TimeUnit.SECONDS, new OnCountdownListener() {

            @Override
            public void onNext(Long aLong) {
                // The label shows the remaining seconds as 30 minus the emitted count; for
                // example, an emitted value of 5 reads as 25 seconds left.
                tv_countdown_login.setText((30 - aLong) + "秒后重新发送");
            }

            @Override
            public void onComplete() {
                tvVerificationCodeLogin.setVisibility(View.VISIBLE);
                tv_countdown_login.setVisibility(View.GONE);
            }
        });
        // The request body is the bean serialised to JSON with fastjson, carrying the fixed SAAS
        // id and the phone number.
        SendVerifyCodeRequestBean bean = new SendVerifyCodeRequestBean();
        bean.setSaasId(Constant.SAASID);
        bean.setPhoneNumber(phone);
        RetrofitUtils.sendVerifyCode(JSON.toJSONString(bean), new OnResultListener<SendVerifyCodeResponseBean>() {
            @Override
            public void onSubscribe() {

            }

            @Override
            public void onSuccess(SendVerifyCodeResponseBean response) {
                ToastUtils.show(LoginActivity.this, response.getMessage());
            }

            @Override
            public void onFail(String message) {
                DialogUtils.showSingleDialog(LoginActivity.this, message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loginSuccess(AgentLoginResponseBean response) {
        // Assumes getData() and getUserInfo() are non-null on success; a missing part would throw
        // here before HomeActivity opens.
        SPUtils.putString(RecordApplication.getContext(), "token", response.getData().getToken());
        SPUtils.putString(RecordApplication.getContext(), "userid", response.getData().getUserInfo().getUserId());
        if (StrUtils.isEmpty(response.getData().getUserInfo().getSaasId())) {
            // An empty SAAS id in the response falls back to the app's constant, so the "saasid"
            // preference is always set after a successful login.
            SPUtils.putString(RecordApplication.getContext(), "saasid", Constant.SAASID);
        } else {
            SPUtils.putString(RecordApplication.getContext(), "saasid", response.getData().getUserInfo().getSaasId());
        }
        // Writes a shared static that other code reads later for the platform code of this
        // session.
        Constant.PLATFORM_CODE = response.getData().getPlatformCode();
        SensorsDataUtils.recordLogin(response.getData().getUserInfo().getUserId());
        if (cbShowVerificationCode.isChecked()) {
            SensorsDataUtils.loginResultTrack(true, "无", "验证码登录");
        } else {
            SensorsDataUtils.loginResultTrack(true, "无", "密码登录");
        }
        //判断是否是同一账号
        String currentAccount = SPUtils.getString(RecordApplication.getContext(), "currentAccount");
        String currentPwd = SPUtils.getString(RecordApplication.getContext(), "currentPwd");
        // As named, `account` holds the secret field's text and `pws` holds the account field's
        // text; the rest of this method uses them in that sense.
        String account = etSecretLogin.getText().toString().trim();
        String pws = etAccountLogin.getText().toString().trim();
        // This "account" preference is what the startup restore in initView reads to prefill the
        // field and choose the mode next time.
        SPUtils.putString(RecordApplication.getContext(), "account", pws);
        // The saved-account list is touched only when the typed account or secret differs from the
        // stored current pair. "currentAccount" is written from the response's agent code but
        // compared with the typed account, so the pair matches only when the user typed that code.
        if (StrUtils.isEmpty(currentAccount) || StrUtils.isEmpty(currentPwd) ||
                !currentAccount.equals(pws) || !currentPwd.equals(account)) {
            SPUtils.putString(RecordApplication.getContext(), "currentAccount", response.getData().getUserInfo().getAgentcode());
            SPUtils.putString(RecordApplication.getContext(), "currentPwd", account);
            SPUtils.putString(RecordApplication.getContext(), "currentName", response.getData().getUserInfo().getName());
            SPUtils.putString(RecordApplication.getContext(), "currentPhone", response.getData().getUserInfo().getMobile());
            String userJson = SPUtils.getString(RecordApplication.getContext(), "userJson");
            List<UserBean> beans = new ArrayList<>();
            beans.clear();
            if (StrUtils.isEmpty(userJson)) {
                UserBean bean = new UserBean();
                bean.setUserName(response.getData().getUserInfo().getName());
                bean.setAccount(pws);
                bean.setPassword(account);
                bean.setMobile(response.getData().getUserInfo().getMobile());
                beans.add(bean);
            } else {
                // Entries are matched by account text. On a match, only the name is refreshed,
                // plus the password in password mode, so a code-mode login never overwrites a
                // stored password.
                beans = JSONArray.parseArray(userJson, UserBean.class);
                boolean flag = false;
                for (UserBean b : beans) {
                    if (pws.equals(b.getAccount())) {
                        b.setUserName(response.getData().getUserInfo().getName());
                        if (!cbShowVerificationCode.isChecked()) {
                            b.setPassword(account);
                        }
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    // A new entry stores the secret field text as typed, in either mode.
                    UserBean bean = new UserBean();
                    bean.setUserName(response.getData().getUserInfo().getName());
                    bean.setAccount(pws);
                    bean.setPassword(account);
                    bean.setMobile(response.getData().getUserInfo().getMobile());
                    beans.add(bean);
                } else {
                    // The match branch saves the updated list and leaves early. The no-match and
                    // empty-list paths both fall through to the single save below.
                    SPUtils.putString(RecordApplication.getContext(), "userJson", JSONArray.toJSONString(beans));
                    enterHome();
                    return;
                }
            }
            String json = JSONArray.toJSONString(beans);

            SPUtils.putString(RecordApplication.getContext(), "userJson", json);
        }
        enterHome();
    }

    private void enterHome() {
        // finish() removes the login screen from the back stack, so Back on the home screen does
        // not return here.
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void loginFail(String message) {
        if (!StrUtils.isEmpty(message)) {
            // A DNS lookup failure is shown as a friendly network message. Analytics still records
            // the raw message.
            if (message.contains("No address associated with hostname")) {
                DialogUtils.showSingleDialog(LoginActivity.this, "当前网络未连接或网络较弱，请检查网络后重新操作");
            } else {
                DialogUtils.showSingleDialog(LoginActivity.this, message);
            }
            if (cbShowVerificationCode.isChecked()) {
                SensorsDataUtils.loginResultTrack(false, message, "验证码登录");

            } else {
                SensorsDataUtils.loginResultTrack(false, message, "密码登录");
            }
        } else {
            // An empty failure message gets a generic dialog and no analytics event.
            DialogUtils.showSingleDialog(LoginActivity.this, "登录失败！");
        }
    }

    @Override
    public void checkError(String message) {
        ToastUtils.show(LoginActivity.this, message);
    }

    @Override
    public void showLoading() {
        ProgressDialogUtils.getInstance().showLoading(this, "正在登录中...");
    }

    @Override
    public void hideLoading() {
        // Dismisses the shared progress dialog only when it is showing, so calling this twice, or
        // without showLoading, is harmless.
        if (ProgressDialogUtils.getInstance().isShowing()) {
            ProgressDialogUtils.getInstance().dismiss();
        }
    }

    /**
     * 设置文字中的部分样式
     */
    private void setSpan() {
        SpannableString spanString = getSpanString("请仔细阅读《示例双录服务协议》和《示例双录隐私政策》了解我们对于个人信息的使用情况与您所享有的相关权利，点击登录即视为同意示例双录获取相关权限");
        tv_agreement_login.setText(spanString);
        // LinkMovementMethod is what lets the ClickableSpans inside the text react to taps;
        // without it the text would only be styled.
        tv_agreement_login.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the two bracketed titles in the given text clickable. The first bracket pair opens the
     * service agreement and the last pair opens the privacy policy, each in AgreementActivity with
     * a title and page address. Callers must pass text containing both 《 and 》. Without them the
     * indices become -1 (or 0 for the right edge), which setSpan rejects.
     */
    private SpannableString getSpanString(String string) {
        SpannableString spannableString = new SpannableString(string);
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                intent.putExtra("title", "示例双录服务协议");
                intent.putExtra("url", "https://cdn.example/record/agreement.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The color set here also applies to the link text, and the foreground span set on
                // the same range may override it.
                ds.setUnderlineText(false);//设置去掉下划线
                ds.setColor(Color.BLACK);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                intent.putExtra("title", "示例双录隐私政策");
                intent.putExtra("url", "https://cdn.example/record/privacy.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//设置去掉下划线
                ds.setColor(Color.BLACK);
            }
        };
        // Adding 1 to the right index makes the exclusive end cover the closing bracket. In the
        // shown texts the first pair spans 5 to 15 and the last pair spans 16 to 26.
        int first_index_left = string.indexOf("《");
        int first_index_right = string.indexOf("》") + 1;
        LogUtils.d(TAG, "first_index_left---->" + first_index_left);
        LogUtils.d(TAG, "first_index_right---->" + first_index_right);
        int last_index_left = string.lastIndexOf("《");
        int last_index_right = string.lastIndexOf("》") + 1;
        // One ForegroundColorSpan object is attached to both ranges. The spans also share the
        // INCLUSIVE_EXCLUSIVE flag, which only matters if the text is later edited.
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#C5CAD5"));
        spannableString.setSpan(span1, first_index_left, first_index_right, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(agreement, first_index_left, first_index_right, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span1, last_index_left, last_index_right, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacy, last_index_left, last_index_right, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void release() {
        super.release();
        // Unregisters the instance that initView added to ActivityManager.
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this screen exits the whole app: it finishes every tracked activity, then kills
        // the process once the timer of 1 completes. Returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManager.getInstance().finishAllActivity();
            RxUtils.timer(1, new OnSubscribeListener() {
                @Override
                public void onSubscribe() {

                }

                @Override
                public void onNext() {

                }

                @Override
                public void onComplete() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onError(String message) {

                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows its button while the watched field has any text and hides it when the field is empty,
     * including after programmatic setText calls.
     */
    public static class MyTextWatcher implements TextWatcher {

        private ImageButton imageButton;

        public MyTextWatcher(ImageButton imageButton) {
            this.imageButton = imageButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.d(TAG, "-------->beforeTextChanged" + s.length());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.d(TAG, "-------->onTextChanged--" + s.length());

            // onTextChanged receives the full new content, so its length decides visibility; a
            // field cleared by setText(null) or setText("") reports length 0 and hides the button.
            if (s.toString().length() > 0) {
                LogUtils.d(TAG, "走了");
                imageButton.setVisibility(View.VISIBLE);

            } else {
                imageButton.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only logs; visibility is already decided in onTextChanged.
            LogUtils.d(TAG, "-------->onTextChanged" + s.length());
        }
    }
}
