/*
 * Lists the upgrade notes carried by one message, which arrives serialized in the launching Intent
 * under "detail". Its child entries fill a vertical RecyclerView through InfoAdapter, and its
 * keyword title heads the screen. Tapping a row opens DetailMessageActivity with that child entry
 * under the same key. The activity registers with ActivityManager in initView and unregisters in
 * onDestroy, and iniData relies on the views initView finds.
 */
package com.privalio.doublerecordingsystem.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.adapters.InfoAdapter;
import com.privalio.doublerecordingsystem.base.BaseActivity;
import com.privalio.doublerecordingsystem.base.BasePresenter;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.managers.ActivityManager;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 版本更新的升级信息
 */
public class VersionUpgradeInfoActivity extends BaseActivity implements OnItemClickListener {

    private TextView tv_title_version;
    private RecyclerView rv_info;
    /**
     * Child entries of the message shown, kept so onItemClick can look up the tapped row by
     * position.
     */
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> infosBeans;

    @Override
    public int getLayoutId() {
        return R.layout.activity_version_upgrade_info;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ActivityManager.getInstance().addActivity(this);
        tv_title_version = findViewById(R.id.tv_title_version);
        rv_info = findViewById(R.id.rv_info);
    }

    @Override
    protected void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the "detail" extra is missing, only a toast is shown and the list stays empty.
            MessagesResponseBean.MhMessageLogInfosBean infosBean = (MessagesResponseBean.MhMessageLogInfosBean) intent.getSerializableExtra("detail");
            if (infosBean != null) {
                infosBeans = infosBean.getInfosBeans();
                InfoAdapter adapter = new InfoAdapter(this, infosBeans);
                adapter.setOnItemClickListener(this);
                // Entries are laid out in one vertical column with a divider between rows.
                rv_info.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                rv_info.setLayoutManager(new LinearLayoutManager(this));
                rv_info.setAdapter(adapter);
                tv_title_version.setText(infosBean.getKeyWord().getTitle());
            } else {
                ToastUtils.show(this, "未获取到数据！");
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the same list given to InfoAdapter, so rows and entries line up.
        MessagesResponseBean.MhMessageLogInfosBean infosBean = infosBeans.get(position);
        Intent intent = new Intent(this, DetailMessageActivity.class);
        // Passes on one child entry under the same "detail" key, so the detail screen gets a
        // single entry of this message.
        intent.putExtra("detail", infosBean);
        startActivity(intent);
    }

    /**
     * 自定义 ItemDecoration
     *
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private int space;
        private boolean includeEdge;

        /**
         * spanCount must not be zero, since getItemOffsets divides by it with both % and /.
         */
        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spacing = spacing;
            this.spanCount = spanCount;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            int position = parent.getChildAdapterPosition(view);
            // Column of the item in a grid of spanCount columns; for example, position 5 with
            // spanCount 2 is column 1, and columns past 1 get no left or right value.
            int column = position % spanCount;

            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / spanCount;
            } else if (column == 1) {
                outRect.left = spacing / spanCount;
                outRect.right = spacing;
            }
            // 最终只保留底部 1 像素的偏移
            outRect.set(0, 0, 0, 1);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
