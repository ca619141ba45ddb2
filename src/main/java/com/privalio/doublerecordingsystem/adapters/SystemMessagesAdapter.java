/*
 * Lists system messages in a RecyclerView, each row showing a one-character badge, a title, a
 * shortened description, a date and an unread dot. Title and description fall back to the message
 * keyword's title and content when the message's own fields are empty. A colour slot taken from
 * the row position picks matching entries in two parallel drawable arrays, one for the badge
 * background and one for the dot. Row clicks go to the listener set through
 * setOnItemClickListener, if there is one, and are then reported to the Sensors Data click
 * tracker.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class SystemMessagesAdapter extends RecyclerView.Adapter<SystemMessagesAdapter.SystemMessagesViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    /**
     * These are badge backgrounds. Index i here pairs with index i in circles, so both arrays must
     * keep the same length and order.
     */
    private int[] drawables = {R.drawable.bg_title_version, R.drawable.bg_title_need, R.drawable.bg_title_record, R.drawable.bg_title_manager, R.drawable.bg_title_activities};
    private int[] circles = {R.drawable.bg_title_circle_version,
            R.drawable.bg_title_circle_need,
            R.drawable.bg_title_circle_record,
            R.drawable.bg_title_circle_manager,
            R.drawable.bg_title_circle_activities};
    /**
     * This colour index is set from the item position on each bind.
     */
    private int mPosition = -1;
    private ArrayList<MessagesResponseBean.MhMessageLogInfosBean> messages;

    public SystemMessagesAdapter(Context context, ArrayList<MessagesResponseBean.MhMessageLogInfosBean> MesList) {
        this.mContext = context;
        this.messages = MesList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener  = onItemClickListener;
    }

    @NonNull
    @Override
    public SystemMessagesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View.inflate with a null root drops the layout attributes on the item layout's root
        // view.
        View inflate = View.inflate(mContext, R.layout.layout_item_system_mesages, null);
        return new SystemMessagesViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final @NonNull SystemMessagesViewHolder viewHolder, final int position) {
        MessagesResponseBean.MhMessageLogInfosBean mesBean = messages.get(position);

        mesBean.getKeyWord().getData().getType();
        String title = StrUtils.isEmpty(mesBean.getMessageTitle())?mesBean.getKeyWord().getTitle():mesBean.getMessageTitle();
        // The badge shows the first character of the resolved title, so that title must be
        // non-null and non-empty, or substring throws.
        String flag = title.substring(0, 1);
        String createdate = mesBean.getCreatedate();
        String desc = StrUtils.isEmpty(mesBean.getMessageContent())?mesBean.getKeyWord().getContent():mesBean.getMessageContent();

        int messageStatus = mesBean.getMessageStatus();

        // The index follows the item position, cycling 0..4, so a rebound row keeps its colour.
        mPosition = position % drawables.length;
        // For example, position 7 gives 7 % 5 = 2, so the row uses the third badge drawable and
        // the third dot drawable.
        int bg = drawables[mPosition];
        int bgcircle = circles[mPosition];

        viewHolder.tv_flag_messages.setText(flag);
        Drawable drawable = mContext.getDrawable(bg);
        viewHolder.tv_flag_messages.setBackground(drawable);
        viewHolder.tv_title_messages.setText(title);


        // A status of 0 shows the dot and any other status hides it. Setting GONE explicitly stops
        // a recycled row from keeping a dot from an earlier message.
        if (messageStatus == 0) {
            if(viewHolder.img_tips_messages.getVisibility()!=View.VISIBLE)
            {
                viewHolder.img_tips_messages.setVisibility(View.VISIBLE);
            }
            viewHolder.img_tips_messages.setImageResource(bgcircle);
        } else {
            viewHolder.img_tips_messages.setVisibility(View.GONE);
        }

        viewHolder.img_tips_messages.setImageResource(bgcircle);

        viewHolder.tv_date_messages.setText(createdate);
        // Descriptions over 15 characters are cut to their first 12 plus "...", so a 20-character
        // text shows as 15 characters. Texts of 13 to 15 characters are shown whole. The resolved
        // description must be non-null.
        if (desc.length() > 15) {
            String subStr = desc.substring(0, 12);
            viewHolder.tv_title_desc_messages.setText(subStr + "...");
        } else {
            viewHolder.tv_title_desc_messages.setText(desc);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                {
                    // The listener receives the dot image view and the position captured when the
                    // row was bound, not the holder's current adapter position.
                    mOnItemClickListener.onItemClick(viewHolder.img_tips_messages,position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        return messages == null ? 0 : messages.size();
    }

    static class SystemMessagesViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title_messages;
        private final TextView tv_title_desc_messages;
        private final TextView tv_date_messages;
        private final TextView tv_flag_messages;
        private final ImageView img_tips_messages;

        public SystemMessagesViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title_messages = itemView.findViewById(R.id.tv_title_messages);
            tv_title_desc_messages = itemView.findViewById(R.id.tv_title_desc_messages);
            tv_date_messages = itemView.findViewById(R.id.tv_date_messages);
            tv_flag_messages = itemView.findViewById(R.id.tv_flag_messages);
            img_tips_messages = itemView.findViewById(R.id.img_tips_messages);
        }


    }
}
