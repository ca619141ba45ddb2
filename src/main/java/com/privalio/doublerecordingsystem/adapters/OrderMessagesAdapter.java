/*
 * Binds a list of message log entries into RecyclerView rows. Each row shows a one-character badge
 * taken from the title, the title itself, a creation date, a shortened description and an unread
 * dot. When the message's own title or content is empty, the row falls back to the title or
 * content of the entry's keyword. The badge background and the dot image come from two parallel
 * drawable arrays indexed the same way, so the two always match in colour. Row clicks go to the
 * listener set through setOnItemClickListener, which receives the dot view and the bound position.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnItemClickListener;
import com.privalio.doublerecordingsystem.models.response.MessagesResponseBean;
import com.privalio.doublerecordingsystem.utils.StrUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class OrderMessagesAdapter extends RecyclerView.Adapter<OrderMessagesAdapter.OrderMessagesViewHolder> {

    private Context mContext;
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> messages;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The drawables and circles arrays are parallel: one index picks both the badge background and
     * its matching dot. The index is reduced modulo drawables.length only, so circles must be at
     * least as long and in the same order.
     */
    private int[] drawables = {R.drawable.bg_title_version, R.drawable.bg_title_need,
            R.drawable.bg_title_record, R.drawable.bg_title_manager,
            R.drawable.bg_title_activities};

    private int[] circles = {R.drawable.bg_title_circle_version, R.drawable.bg_title_circle_need,
            R.drawable.bg_title_circle_record, R.drawable.bg_title_circle_manager,
            R.drawable.bg_title_circle_activities};


    public OrderMessagesAdapter(Context context, ArrayList<MessagesResponseBean.MhMessageLogInfosBean> messages) {
        this.mContext = context;
        this.messages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * This colour index is set from the adapter position on each bind.
     */
    private int mPosition = -1;

    @NonNull
    @Override
    public OrderMessagesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the attributes that the row layout's root
        // declares for its parent's layout params are not applied.
        View view = View.inflate(mContext, R.layout.layout_item_order_mesages, null);
        return new OrderMessagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderMessagesViewHolder holder, int position) {
        MessagesResponseBean.MhMessageLogInfosBean messagesBean = messages.get(position);
        messagesBean.getKeyWord().getData().getType();
        String title;
        // StrUtils.isEmpty decides the fallback. A message title that is present wins; otherwise
        // the keyword's title is shown. Description and content follow the same pattern below.
        if (StrUtils.isEmpty(messagesBean.getMessageTitle())) {
            title = messagesBean.getKeyWord().getTitle();
        } else {
            title = messagesBean.getMessageTitle();
        }
        // The badge is the first character of the chosen title. An empty title makes substring(0,
        // 1) throw StringIndexOutOfBoundsException.
        String flag = title.substring(0, 1);
        String date = messagesBean.getCreatedate();
        String desc;
        if (StrUtils.isEmpty(messagesBean.getMessageContent())) {
            desc = messagesBean.getKeyWord().getContent();
        } else {
            desc = messagesBean.getMessageContent();
        }
        int status = messagesBean.getMessageStatus();

        // The index follows the adapter position and wraps after the last entry, giving
        // 0,1,2,3,4,0... so a row keeps its colour when it is rebound after scrolling.
        mPosition = position % drawables.length;
        //控制item的背景颜色和图标
        int pickUpDrawableId = drawables[mPosition];
        int circleDrawableId = circles[mPosition];

        holder.tv_flag_order_messages.setText(flag);
        holder.tv_flag_order_messages.setBackground(mContext.getDrawable(pickUpDrawableId));
        holder.tv_title_order_messages.setText(title);
        // A status of 0 shows the dot in the row's colour, and any other status hides it with
        // GONE. Both branches set visibility because a recycled holder may arrive in either state.
        if (status == 0) {
            if (holder.img_tips_order_messages.getVisibility() != View.VISIBLE) {
                holder.img_tips_order_messages.setVisibility(View.VISIBLE);
            }
            holder.img_tips_order_messages.setImageResource(circleDrawableId);
        } else {
            holder.img_tips_order_messages.setVisibility(View.GONE);
        }
        holder.tv_date_order_messages.setText(date);

        // A description longer than 15 characters is cut to its first 12 characters plus "...".
        // For example, 20 characters become 12 + 3 = 15 shown. A description of 15 characters or
        // fewer is shown whole.
        if (desc.length() > 15) {
            String substring = desc.substring(0, 12);
            holder.tv_title_desc_order_messages.setText(substring + "...");
        } else {
            holder.tv_title_desc_order_messages.setText(desc);
        }

        // A new listener is attached on every bind so the captured position belongs to the item
        // just bound. The callback runs first, and the click is then reported to SensorsData
        // tracking even when no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.img_tips_order_messages, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before any messages
        // arrive.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Looks up the five row views once when the row is inflated, so that binding only sets values
     * and does not search the view tree.
     */
    static class OrderMessagesViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_title_order_messages;
        private final TextView tv_title_desc_order_messages;
        private final TextView tv_date_order_messages;
        private final TextView tv_flag_order_messages;
        private final ImageView img_tips_order_messages;

        public OrderMessagesViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title_order_messages = itemView.findViewById(R.id.tv_title_order_messages);
            tv_title_desc_order_messages = itemView.findViewById(R.id.tv_title_desc_order_messages);
            tv_date_order_messages = itemView.findViewById(R.id.tv_date_order_messages);
            tv_flag_order_messages = itemView.findViewById(R.id.tv_flag_order_messages);
            img_tips_order_messages = itemView.findViewById(R.id.img_tips_order_messages);
        }
    }
}
