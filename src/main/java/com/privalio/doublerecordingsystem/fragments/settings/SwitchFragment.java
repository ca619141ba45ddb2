/*
 * Shows the saved accounts and lets the user switch to one, add another or log out. initView
 * parses the account JSON stored under "userJson" into mUsers and binds it to the list. Each
 * action opens LoginActivity with a "flag" extra ("switch", "other" or "exit") and then finishes
 * every activity through ActivityManager. Switching and adding first ask for confirmation in a
 * dialog; logging out does not.
 */
package com.privalio.doublerecordingsystem.fragments.settings;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.LoginActivity;
import com.privalio.doublerecordingsystem.adapters.UserAdapter;
import com.privalio.doublerecordingsystem.application.RecordApplication;
import com.privalio.doublerecordingsystem.base.BaseFragment;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.normal.UserBean;
import com.privalio.doublerecordingsystem.utils.DialogUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.privalio.doublerecordingsystem.utils.SPUtils;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.privalio.doublerecordingsystem.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 切换账号页面
 */
public class SwitchFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    /**
     * 用户列表的RecyclerView
     */
    private RecyclerView rv_users_switch;

    /**
     * Button that starts the add-account flow; it shares onClick with btn_login_out.
     */
    private ImageButton ib_add_user_switch;

    /**
     * 退出登录按钮
     */
    private Button btn_login_out;

    private static final String TAG = "SwitchFragment";

    /**
     * 所有账号的列表
     */
    private List<UserBean> mUsers;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch;
    }

    /**
     * The list is built only when stored JSON is present. With nothing stored, a toast is shown
     * and mUsers stays null, but no adapter or item listener is set either, so onItemClick is
     * never reached with a null list.
     */
    @Override
    protected void initView(View view) {
        rv_users_switch = view.findViewById(R.id.rv_users_switch);
        ib_add_user_switch = view.findViewById(R.id.ib_add_user_switch);
        btn_login_out = view.findViewById(R.id.btn_login_out);

        ib_add_user_switch.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);

        String userJson = SPUtils.getString(RecordApplication.getContext(), "userJson");
        // 账号信息中含有密码，只记录长度
        LogUtils.d(TAG, "userJson length------>" + (userJson == null ? 0 : userJson.length()));
        if (StrUtils.isEmpty(userJson)) {
            ToastUtils.show(mContext, "未获取到账号信息");
        } else {
            // parseArray maps each array element to a UserBean in order, so the adapter positions
            // match the indices that onItemClick reads from mUsers.
            mUsers = JSONArray.parseArray(userJson, UserBean.class);
            UserAdapter usersAdapter = new UserAdapter(mContext, mUsers);
            usersAdapter.setOnItemClickListener(this);
            rv_users_switch.setLayoutManager(new LinearLayoutManager(mContext));
            rv_users_switch.setAdapter(usersAdapter);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Every click is reported to trackViewOnClick after the switch, including one that matches
     * neither id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出登录
            case R.id.btn_login_out:
                loginOut();
                break;
            // 添加账号
            case R.id.ib_add_user_switch:
                // Nothing leaves the screen until the user confirms. The flag value "other" sets
                // this path apart from "exit" in loginOut and "switch" in onItemClick.
                DialogUtils.showCommonDialog(mContext, "添加账号会先退出当前账号，是否确认添加？", new OnDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        DialogUtils.dismiss();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("flag", "other");
                        mContext.startActivity(intent);
                        // 添加账户，结束主应用
                        ActivityManager.getInstance().finishAllActivity();
                    }

                    @Override
                    public void onDialogCancel() {
                        DialogUtils.dismiss();
                    }
                });
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Unlike the other paths, this one shows no confirmation and starts LoginActivity through
        // the fragment's own startActivity instead of mContext.
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("flag", "exit");
        startActivity(intent);
        // 注销账号，结束主应用
        ActivityManager.getInstance().finishAllActivity();
    }

    /**
     * 用户列表点击事件
     * 切换账号点击事件
     *
     * @param view     被点击的View
     * @param position 被点击的位置
     */
    @Override
    public void onItemClick(View view, final int position) {
        // position is final so the dialog callback can capture it, and the account is looked up
        // only when the user confirms.
        DialogUtils.showCommonDialog(mContext, "切换账号会先退出当前账号，是否确认确认？", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // The chosen account's name and password go to LoginActivity as extras alongside
                // flag "switch".
                UserBean user = mUsers.get(position);
                intent.putExtra("flag", "switch");
                intent.putExtra("account", user.getAccount());
                intent.putExtra("password", user.getPassword());
                mContext.startActivity(intent);
                // 切换账号，结束主应用
                ActivityManager.getInstance().finishAllActivity();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }
}
