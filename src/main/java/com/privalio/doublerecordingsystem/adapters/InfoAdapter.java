/*
 * Lists message log entries in a RecyclerView, each row with a title, a creation date and a
 * shortened content line. Row taps go to an optional OnItemClickListener that is set after
 * construction through setOnItemClickListener. The title and the content both come from each
 * bean's getKeyWord() object. The caller keeps ownership of the list and must notify the adapter
 * after changing it.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {
    /**
     * 消息数据
     */
    private List<MessagesResponseBean.MhMessageLogInfosBean> mInfos;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 条目点击事件
     */
    private OnItemClickListener mOnItemClickListener;

    public InfoAdapter(Context context, List<MessagesResponseBean.MhMessageLogInfosBean> infos) {
        mInfos = infos;
        mContext = context;
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout attributes from XML are not
        // applied and RecyclerView uses its default layout params.
        final View view = View.inflate(mContext, R.layout.layout_item_info, null);
        return new InfoViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, final int position) {
        MessagesResponseBean.MhMessageLogInfosBean bean = mInfos.get(position);
        holder.title_item_info.setText(bean.getKeyWord().getTitle());
        holder.date_item_info.setText(bean.getCreatedate());
        final String content = bean.getKeyWord().getContent();
        // Content longer than 17 characters keeps its first 18 characters and gets "..." appended.
        // For example, a 25-character text shows 18 characters plus the dots, while text of 17
        // characters or fewer is shown whole.
        if (content.length() > 17) {
            String substring = content.substring(0, 18);
            holder.content_item_info.setText(substring + "...");
        } else {
            holder.content_item_info.setText(content);
        }

        // The listener is replaced on each bind and captures the position from that bind, so a tap
        // reports the position the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    static class InfoViewHolder extends RecyclerView.ViewHolder {
        private final TextView title_item_info;
        private final TextView date_item_info;
        private final TextView content_item_info;

        public InfoViewHolder(View view) {
            super(view);
            title_item_info = view.findViewById(R.id.title_item_info);
            date_item_info = view.findViewById(R.id.date_item_info);
            content_item_info = view.findViewById(R.id.content_item_info);
        }
    }
}
