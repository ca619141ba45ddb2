/*
 * Lists check results, each row showing a title with a success or failure icon and text colour
 * chosen by isQualified. Every bind plays a slide-in animation on the row, and a divider line is
 * shown under every row except the last. The constructor's list is read by position, and a null
 * list counts as zero rows.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.annotation.SuppressLint;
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
import com.privalio.doublerecordingsystem.models.normal.CheckResultBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.util.ArrayList;

public class DetectionAdapter extends RecyclerView.Adapter<DetectionAdapter.DetectionViewHolder> {


    private ArrayList<CheckResultBean> mTests;
    private Context mContext;
    private static final String TAG = "DetectionAdapter";

    public DetectionAdapter(Context context, ArrayList<CheckResultBean> list) {
        this.mTests = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public DetectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's XML layout params are not resolved
        // against the RecyclerView.
        View view = View.inflate(mContext, R.layout.layout_item_test, null);
        DetectionViewHolder detectionViewHolder = new DetectionViewHolder(view);
        return detectionViewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull DetectionViewHolder holder, int position) {
        CheckResultBean checkResultBean = mTests.get(position);
        boolean qualified = checkResultBean.isQualified();
        LogUtils.d("kkk", "qualified----" + qualified);
        // With fromLeft false the row slides in from the right; it runs on every bind, so rows
        // rebound while scrolling animate again.
        Animation animation = AnimationUtils.makeInAnimation(mContext, false);
        holder.itemView.startAnimation(animation);
        holder.tv_desc.setText(checkResultBean.getTitle());
        // Both branches set icon and colour, so a recycled row never keeps the other result's
        // look.
        if (qualified) {
            holder.img_status.setImageResource(R.mipmap.icon_success_test);
            holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.test_success_color));
        } else {
            holder.img_status.setImageResource(R.mipmap.icon_fail_test);
            holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.test_fial_color));
        }
        // Dividers go only between rows: with 3 results, positions 0 and 1 show the line and
        // position 2 hides it.
        if (position == mTests.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mTests == null ? 0 : mTests.size();
    }

    static class DetectionViewHolder extends RecyclerView.ViewHolder {
        private final View line;
        private final ImageView img_status;
        private final TextView tv_desc;

        public DetectionViewHolder(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line_test);
            img_status = (ImageView) itemView.findViewById(R.id.img_status);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
