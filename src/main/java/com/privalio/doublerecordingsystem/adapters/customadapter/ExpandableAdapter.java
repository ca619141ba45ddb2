/*
 * Builds a grouped list in which every group shows a header, then its children only while it is
 * expanded, then a footer. The hooks here supply counts, layouts and binding to
 * GroupedRecyclerViewAdapter. Expansion state is stored on each group entity, and a collapsed
 * group reports zero children, so its data stays in place but is not shown. expandGroup and
 * collapseGroup set that flag and then notify either a targeted child insert or removal, or a full
 * refresh. Headers show a sign badge only for groups that need a signature, plus a read badge, the
 * title and an arrow matching the expansion state.
 */
package com.privalio.doublerecordingsystem.adapters.customadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.holders.BaseViewHolder;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.normal.ExpandableGroupEntity;

import java.util.ArrayList;

/**
 * 分级展开折叠列表的适配器（具备父列表/子列表/尾部视图）
 */
public class ExpandableAdapter extends GroupedRecyclerViewAdapter {
    /**
     * The caller's list, shared by reference; the expand flags are written straight into these
     * entities.
     */
    private ArrayList<ExpandableGroupEntity> mGroups;

    public ExpandableAdapter(Context context, ArrayList<ExpandableGroupEntity> groups) {
        super(context);
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A collapsed group counts zero children, so only its header and footer are laid out.
        if (!isExpand(groupPosition))
            return 0;
        ArrayList<ChildEntity> children = mGroups.get(groupPosition).getChildren();
        // A null child list is treated as empty rather than throwing.
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // With a header and a footer always present, even an empty or collapsed group occupies two
        // rows.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // viewType is ignored, so every header uses the same layout.
        return R.layout.adapter_expandable_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_expandable_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ExpandableGroupEntity groupEntity = mGroups.get(groupPosition);
        // The sign badge appears only for groups that need a signature and is set to GONE
        // otherwise, so it leaves no gap.
        if (groupEntity.isNeedSign()) {
            holder.setVisible(R.id.tv_sign_status, View.VISIBLE);
            // Background, text color and label are set together in both branches, because recycled
            // holders would otherwise keep a mix of the previous group's styling.
            if (groupEntity.isSign()) {
                holder.setBackgroundRes(R.id.tv_sign_status, R.drawable.bg_tv_readed);
                holder.setTextColor(R.id.tv_sign_status, Color.parseColor("#ff00D6A9"));
                holder.setText(R.id.tv_sign_status, "已签字");
            } else {
                holder.setBackgroundRes(R.id.tv_sign_status, R.drawable.bg_tv_not_read);
                holder.setTextColor(R.id.tv_sign_status, Color.parseColor("#ffFF5458"));
                holder.setText(R.id.tv_sign_status, "未签字");
            }
        } else {
            holder.setVisible(R.id.tv_sign_status, View.GONE);
        }
        // The read badge is always visible; only its styling and label change with the read flag.
        if (groupEntity.isRead()) {
            holder.setBackgroundRes(R.id.tv_read_status, R.drawable.bg_tv_readed);
            holder.setTextColor(R.id.tv_read_status, Color.parseColor("#ff00D6A9"));
            holder.setText(R.id.tv_read_status, "已阅读");
        } else {
            holder.setBackgroundRes(R.id.tv_read_status, R.drawable.bg_tv_not_read);
            holder.setTextColor(R.id.tv_read_status, Color.parseColor("#ffFF5458"));
            holder.setText(R.id.tv_read_status, "未阅读");
        }
        holder.setText(R.id.tv_expandable_header, groupEntity.getHeader());
        // Exactly one arrow is visible at a time: the up arrow while expanded and the down arrow
        // while collapsed.
        if (groupEntity.isExpand()) {
            holder.setVisible(R.id.ib_header_down, View.GONE);
            holder.setVisible(R.id.ib_header_up, View.VISIBLE);
        } else {
            holder.setVisible(R.id.ib_header_down, View.VISIBLE);
            holder.setVisible(R.id.ib_header_up, View.GONE);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Children are only requested for an expanded group with a non-null list, because
        // otherwise getChildrenCount is zero. The text is wrapped in brackets, so "abc" becomes
        // "【abc】".
        ChildEntity child = mGroups.get(groupPosition).getChildren().get(childPosition);
        holder.setText(R.id.tv_child, "【" + child.getChild() + "】");
    }

    /**
     * 获取该组是否处于展开状态
     */
    public boolean isExpand(int groupPosition) {
        // Reads the entity's own flag; getChildrenCount relies on this too, so the flag alone
        // decides what is shown.
        return mGroups.get(groupPosition).isExpand();
    }

    /**
     * 展开一个组
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    /**
     * 展开一个组
     */
    public void expandGroup(int groupPosition, boolean animate) {
        // The flag is set before notifying, so the counts read during the update already reflect
        // the expanded state.
        mGroups.get(groupPosition).setExpand(true);
        if (animate) {
            // A targeted insert lets the list animate the new child rows; the non-animated path
            // refreshes everything.
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * 折叠一个组
     */
    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * 折叠一个组
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        // Clearing the flag first makes getChildrenCount return zero for this group during the
        // update that follows.
        mGroups.get(groupPosition).setExpand(false);
        if (animate) {
            // A targeted removal animates the children out; the non-animated path redraws the
            // whole list.
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }
}
