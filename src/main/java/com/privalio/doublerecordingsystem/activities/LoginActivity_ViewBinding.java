/*
 * Connects the login screen's view fields to the views in its layout and releases them again. The
 * constructor fills each listed field on a LoginActivity by id, using the activity's window as the
 * search root when no view is given. unbind sets the same fields back to null, and it can succeed
 * only once.
 */
package com.privalio.doublerecordingsystem.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privalio.doublerecordingsystem.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view is the root of the activity's whole window, so every id from its content
        // view can be found from it. The layout must therefore already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field if the id is absent
        // or the view is not of the given class, so a layout mismatch surfaces here and not as a
        // later null.
        target.imgLogoLogin = Utils.findRequiredViewAsType(source, R.id.img_logo_login, "field 'imgLogoLogin'", ImageView.class);
        target.imgAccountLogin = Utils.findRequiredViewAsType(source, R.id.img_account_login, "field 'imgAccountLogin'", ImageView.class);
        target.tvAccountLogin = Utils.findRequiredViewAsType(source, R.id.tv_account_login, "field 'tvAccountLogin'", TextView.class);
        target.barrierLogin = Utils.findRequiredViewAsType(source, R.id.barrier_login, "field 'barrierLogin'", Barrier.class);
        target.etAccountLogin = Utils.findRequiredViewAsType(source, R.id.et_account_login, "field 'etAccountLogin'", EditText.class);
        // The divider lines use findRequiredView, which checks only that the view exists and does
        // no type check.
        target.lineAccountLogin = Utils.findRequiredView(source, R.id.line_account_login, "field 'lineAccountLogin'");
        target.clAccountLogin = Utils.findRequiredViewAsType(source, R.id.cl_account_login, "field 'clAccountLogin'", ConstraintLayout.class);
        target.imgSecretLogin = Utils.findRequiredViewAsType(source, R.id.img_secret_login, "field 'imgSecretLogin'", ImageView.class);
        target.etSecretLogin = Utils.findRequiredViewAsType(source, R.id.et_secret_login, "field 'etSecretLogin'", EditText.class);
        target.lineSecretLogin = Utils.findRequiredView(source, R.id.line_secret_login, "field 'lineSecretLogin'");
        target.tvVerificationCodeLogin = Utils.findRequiredViewAsType(source, R.id.tv_verificationCode_login, "field 'tvVerificationCodeLogin'", TextView.class);
        target.clSecretLogin = Utils.findRequiredViewAsType(source, R.id.cl_secret_login, "field 'clSecretLogin'", ConstraintLayout.class);
        target.cl_agreement_login = Utils.findRequiredViewAsType(source, R.id.cl_agreement_login, "field 'cl_agreement_login'", ConstraintLayout.class);
        target.cbShowVerificationCode = Utils.findRequiredViewAsType(source, R.id.cb_show_verificationCode, "field 'cbShowVerificationCode'", CheckBox.class);
        target.btnLoginLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_login, "field 'btnLoginLogin'", ImageButton.class);
        target.tv_error_tip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'tv_error_tip'", TextView.class);
        target.tv_countdown_login = Utils.findRequiredViewAsType(source, R.id.tv_countdown_login, "field 'tv_countdown_login'", TextView.class);
        target.cb_login = Utils.findRequiredViewAsType(source, R.id.cb_login, "field 'cb_login'", CheckBox.class);
        target.img_clear_login = Utils.findRequiredViewAsType(source, R.id.img_clear_login, "field 'img_clear_login'", ImageButton.class);
        target.img_clear_secret = Utils.findRequiredViewAsType(source, R.id.img_clear_secret, "field 'img_clear_secret'", ImageButton.class);
        target.tv_agreement_login = Utils.findRequiredViewAsType(source, R.id.tv_agreement_login, "field 'tv_agreement_login'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second call to unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference before clearing fields, so it no longer holds the
        // activity even if the binding object lives on.
        this.target = null;

        // Nulling each field lets the views be released while the activity instance remains. This
        // list must match the fields set in the constructor.
        target.imgLogoLogin = null;
        target.imgAccountLogin = null;
        target.tvAccountLogin = null;
        target.barrierLogin = null;
        target.etAccountLogin = null;
        target.lineAccountLogin = null;
        target.clAccountLogin = null;
        target.imgSecretLogin = null;
        target.etSecretLogin = null;
        target.lineSecretLogin = null;
        target.tvVerificationCodeLogin = null;
        target.clSecretLogin = null;
        target.cl_agreement_login = null;
        target.cbShowVerificationCode = null;
        target.btnLoginLogin = null;
        target.tv_error_tip = null;
        target.tv_countdown_login = null;
        target.cb_login = null;
        target.img_clear_login = null;
        target.img_clear_secret = null;
        target.tv_agreement_login = null;
    }
}
