/*
 * Shows a list of remote scenes, one row per DataDTO, and reports row taps to an
 * OnWholeViewClickListener. onCreateViewHolder inflates layout_item_scene, and the holder caches
 * the row root and four child views. onBindViewHolder then styles the row from the scene's
 * effective flag and its notes. The scene list is the same reference the caller passes in, so the
 * caller's later changes show once the adapter is notified. The listener can be set at any time,
 * because it is read only when a row is clicked.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnWholeViewClickListener;
import com.privalio.doublerecordingsystem.models.response.RemoteScenesResponseBean;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class MultipleScenesAdapter extends RecyclerView.Adapter<MultipleScenesAdapter.MultipleScenesViewHolder> {
    private static final String TAG = "TestAdapter";
    /**
     * Optional; while it is null, a tap is only tracked and no callback runs.
     */
    private OnWholeViewClickListener mOnWholeViewClickListener;
    private Context mContext;
    private List<RemoteScenesResponseBean.DataDTO> mScenes;

    public MultipleScenesAdapter(Context context, List<RemoteScenesResponseBean.DataDTO> data) {
        mScenes = data;
        mContext = context;
    }

    public void setOnWholeViewClickListener(OnWholeViewClickListener onItemClickListener) {
        mOnWholeViewClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MultipleScenesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scene, parent, false);
        return new MultipleScenesViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MultipleScenesViewHolder holder, int position) {
        // Each branch below sets every styled property of the row, so a recycled holder never
        // keeps the look of the scene it showed before.
        RemoteScenesResponseBean.DataDTO data = mScenes.get(position);
        String effective = data.getEffective();
        holder.tv_desc.setText(data.getDesc());
        String notes = data.getNotes();
        // Only the exact string "1" counts as available; null or any other value, such as "0",
        // takes the unavailable branch.
        if ("1".equals(effective)){//可用
            holder.root.setEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_can_select);
            holder.img_status.setImageDrawable(drawable);
            holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.test_success_color));
            Drawable icon=ContextCompat.getDrawable(mContext,R.mipmap.icon_can_select);
            holder.ib_select.setImageDrawable(icon);
            holder.ib_select.setEnabled(true);
            // Notes are hidden when StrUtils.isEmpty reports them empty, and otherwise shown in
            // this branch's own text color.
            if (StrUtils.isEmpty(notes)){
                holder.tv_notes.setVisibility(View.GONE);
            }else {
                holder.tv_notes.setVisibility(View.VISIBLE);
                holder.tv_notes.setTextColor(Color.parseColor("#ff666f83"));
                holder.tv_notes.setText(notes);
            }
        }else { //不可用
            // Taps on a disabled root do not reach its click listener, so unavailable scenes never
            // trigger the callback set below.
            holder.root.setEnabled(false);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_can_not_select);
            holder.img_status.setImageDrawable(drawable);
            holder.tv_desc.setTextColor(Color.parseColor("#ffc5cad5"));
            Drawable icon=ContextCompat.getDrawable(mContext,R.mipmap.icon_can_not_select);
            holder.ib_select.setImageDrawable(icon);
            holder.ib_select.setEnabled(false);
            if (StrUtils.isEmpty(notes)){
                holder.tv_notes.setVisibility(View.GONE);
            }else {
                holder.tv_notes.setVisibility(View.VISIBLE);
                holder.tv_notes.setTextColor(Color.parseColor("#ffc5cad5"));
                holder.tv_notes.setText(notes);
            }
        }
        // The callback receives the position as it was at bind time and the scene's code; the tap
        // is sent to the Sensors analytics tracker whether or not a listener is set.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnWholeViewClickListener != null) {
                    mOnWholeViewClickListener.omWholeViewClick(position,data.getCode());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return mScenes == null ? 0 : mScenes.size();
    }

    /**
     * Holds the row root and its child views, looked up once when the holder is created so that
     * binding does no lookups.
     */
    static class MultipleScenesViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_status;
        private final View root;
        private final TextView tv_desc;
        private final ImageButton ib_select;
        private final TextView tv_notes;

        public MultipleScenesViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            img_status = itemView.findViewById(R.id.img_status);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            ib_select=itemView.findViewById(R.id.ib_select);
            tv_notes=itemView.findViewById(R.id.tv_notes);
        }
    }
}
