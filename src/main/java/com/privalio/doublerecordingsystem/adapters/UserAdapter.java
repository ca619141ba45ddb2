/*
 * Shows one row per user with the user's name and mobile number. Only the head image is clickable,
 * and it forwards the view and the row position to an optional listener. Each such click is also
 * reported to the analytics helper. Rows come from a single layout whose views the holder finds
 * once.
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
import com.privalio.doublerecordingsystem.models.normal.UserBean;
import com.privalio.doublerecordingsystem.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    /**
     * The caller's list, stored without copying; later changes to it need an adapter notification
     * to appear.
     */
    private List<UserBean> mUsers;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public UserAdapter(Context context, List<UserBean> users) {
        mUsers = users;
        mContext = context;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout size attributes are not applied against
        // the RecyclerView.
        View itemView = View.inflate(mContext, R.layout.layout_item_user, null);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, final int position) {
        UserBean userBean = mUsers.get(position);
        LogUtils.d("TAG","userBean--->"+userBean.getUserName());
        holder.tv_name_user.setText(userBean.getUserName());
        holder.tv_mobile_user.setText(userBean.getMobile());
        // Only the head image receives a click handler; tapping elsewhere in the row calls
        // nothing.
        holder.img_head_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the click is still reported to analytics.
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v,position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return mUsers.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    static class UserViewHolder extends RecyclerView.ViewHolder{

        private final TextView tv_name_user;
        private final TextView tv_mobile_user;
        private final ImageView img_head_user;

        /**
         * Looks up the name, mobile and head views once per holder; all three IDs must exist in
         * layout_item_user.
         */
        public UserViewHolder(View inflate) {
            super(inflate);
            tv_name_user = (TextView) inflate.findViewById(R.id.tv_name_user);
            tv_mobile_user = (TextView) inflate.findViewById(R.id.tv_mobile_user);
            img_head_user = (ImageView) inflate.findViewById(R.id.img_head_user);
        }
    }
}
