/*
 * Shows a grouped list in which every group always displays its header, all of its children and a
 * footer, each bound to text from the group entities. There is no expand state, so the child count
 * depends only on the data. The data can be emptied in place or replaced with another list, and
 * both paths trigger a full refresh.
 */
package com.privalio.doublerecordingsystem.adapters.customadapter;

import android.content.Context;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.holders.BaseViewHolder;
import com.privalio.doublerecordingsystem.models.normal.ChildEntity;
import com.privalio.doublerecordingsystem.models.normal.GroupEntity;

import java.util.ArrayList;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Protected so that subclasses can read the groups; it is the caller's list, not a copy.
     */
    protected ArrayList<GroupEntity> mGroups;

    public GroupedListAdapter(Context context, ArrayList<GroupEntity> groups) {
        super(context);
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list gives zero rows between the header and the footer.
        ArrayList<ChildEntity> children = mGroups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_child;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Empties the list object passed in, so any caller holding that same list also sees it
        // empty.
        mGroups.clear();
        notifyDataChanged();
    }

    public void setGroups(ArrayList<GroupEntity> groups) {
        // Swaps in the new list reference without copying, then redraws everything.
        mGroups = groups;
        notifyDataChanged();
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_header, mGroups.get(groupPosition).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_footer, mGroups.get(groupPosition).getFooter());
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Called only for positions below getChildrenCount, so the child list here is non-null.
        ChildEntity child = mGroups.get(groupPosition).getChildren().get(childPosition);
        holder.setText(R.id.tv_child, child.getChild());
    }
}
