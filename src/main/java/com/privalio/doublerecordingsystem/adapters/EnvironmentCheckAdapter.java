/*
 * Shows a list of TestBean checks in a RecyclerView, each row with a status icon, a description
 * and a divider line. The adapter keeps the caller's list by reference and reads it on every bind,
 * so the caller must notify the adapter after changing that list. onCreateViewHolder inflates a
 * row and the holder looks up its three views once. onBindViewHolder then fills them from the bean
 * at that position, picking the icon and the text colour from isSuccess.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.models.normal.TestBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.util.ArrayList;

public class EnvironmentCheckAdapter extends RecyclerView.Adapter<EnvironmentCheckAdapter.EnvironmentCheckViewHolder> {
    private static final String TAG = "TestAdapter";
    private ArrayList<TestBean> mTests;

    private Context mContext;

    public EnvironmentCheckAdapter(Context context, ArrayList<TestBean> tests) {
        mTests = tests;
        mContext = context;
    }

    @NonNull
    @Override
    public EnvironmentCheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_width and layout_height from
        // XML are not applied, and RecyclerView gives the row its default layout params.
        final View view = View.inflate(mContext, R.layout.layout_item_test, null);
        return new EnvironmentCheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EnvironmentCheckViewHolder holder, int position) {
        final TestBean bean = mTests.get(position);
        final boolean success = bean.isSuccess();
        // With false, makeInAnimation slides the row in from the right. It starts on every bind,
        // so rows replay it whenever they are bound again while scrolling.
        final Animation animation = AnimationUtils.makeInAnimation(mContext, false);
        holder.itemView.startAnimation(animation);
        holder.tv_desc.setText(bean.getText());
        LogUtils.d(TAG,"7890");
        if (success) {
            holder.img_status.setImageResource(R.mipmap.icon_success_test);
            holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.test_success_color));
            LogUtils.d(TAG,"78eee90");
        } else {
            holder.img_status.setImageResource(R.mipmap.icon_fail_test);
            holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.test_fial_color));
        }
        // The divider is set both ways because a recycled holder keeps the visibility from its
        // previous row. For example, with 3 items only position 2 hides it.
        if (position == mTests.size() - 1)
            holder.line.setVisibility(View.GONE);
        else
            holder.line.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mTests.size();
    }

    static class EnvironmentCheckViewHolder extends RecyclerView.ViewHolder {
        /**
         * 状态图标
         */
        private final ImageView img_status;
        /**
         * 描述
         */
        private final TextView tv_desc;
        /**
         * 分割线
         */
        private final View line;

        public EnvironmentCheckViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line_test);
            img_status = view.findViewById(R.id.img_status);
            tv_desc = view.findViewById(R.id.tv_desc);
        }
    }
}
