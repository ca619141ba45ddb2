/*
 * Flattens groups into RecyclerView rows and maps every flat position back to a group and child
 * index by summing row counts group by group. Each group is laid out as an optional header, its
 * children, then an optional footer. Subclasses supply counts, layouts and binding; this class
 * picks the row kind, binds click handlers and forwards clicks with recomputed positions. A
 * per-group snapshot of child counts, refreshed by getItemCount and the notify methods, lets
 * expand and collapse calls insert or remove just the changed rows. The data must therefore change
 * before the matching notify call.
 */
package com.privalio.doublerecordingsystem.adapters.customadapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.holders.BaseViewHolder;

/**
 * 分组列表的基类：每组依次是头部、子项、尾部，平铺成 RecyclerView 的一行行。
 * 子类给出组数、每组子项数、是否有头尾和各自布局，并绑定数据。
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;
    /**
     * 上次通知后每组的子项数，用来算出展开/折叠时插入或移除了多少行。
     */
    private final SparseIntArray mChildCounts = new SparseIntArray();

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        // The viewType passed on is the row-kind constant, so a subclass gets one layout per kind,
        // not one per group.
        if (viewType == TYPE_HEADER) {
            layoutId = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layoutId = getFooterLayout(viewType);
        } else {
            layoutId = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because inserts and removals shift
                    // rows after binding. NO_POSITION, as during a pending update, drops the
                    // click.
                    int current = holder.getBindingAdapterPosition();
                    if (mOnHeaderClickListener != null && current != RecyclerView.NO_POSITION) {
                        mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder,
                                getGroupPositionForPosition(current));
                    }
                }
            });
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            // Footer rows get no click handler.
            holder.itemView.setOnClickListener(null);
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getBindingAdapterPosition();
                    if (mOnChildClickListener != null && current != RecyclerView.NO_POSITION) {
                        int group = getGroupPositionForPosition(current);
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, group,
                                getChildPositionForPosition(group, current));
                    }
                }
            });
            onBindChildViewHolder(holder, groupPosition, getChildPositionForPosition(groupPosition, position));
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groupCount = getGroupCount();
        // Rebuilding the snapshot here records the counts RecyclerView last saw, which the notify
        // methods compare against.
        mChildCounts.clear();
        for (int i = 0; i < groupCount; i++) {
            mChildCounts.put(i, getChildrenCount(i));
            count += countGroupItem(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: group 0 has a header, 2 children and a footer (rows 0-3), and group 1 has only
        // a header (row 4). Position 3 is end - 1 of group 0, so it is a footer. Position 4 is the
        // start of group 1, so it is a header.
        int groupCount = getGroupCount();
        int start = 0;
        for (int i = 0; i < groupCount; i++) {
            int end = start + countGroupItem(i);
            if (position < end) {
                if (hasHeader(i) && position == start) {
                    return TYPE_HEADER;
                }
                if (hasFooter(i) && position == end - 1) {
                    return TYPE_FOOTER;
                }
                return TYPE_CHILD;
            }
            start = end;
        }
        // Positions past the last row fall back to the child type.
        return TYPE_CHILD;
    }

    /**
     * 一组占的行数：头部 + 子项 + 尾部
     */
    private int countGroupItem(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) {
            count++;
        }
        if (hasFooter(groupPosition)) {
            count++;
        }
        return count;
    }

    /**
     * 某行属于哪一组；超出范围时为 -1
     */
    private int getGroupPositionForPosition(int position) {
        // With the groups above, position 2 lies below the running total 4, giving group 0.
        // Position 5 is not below any total and gives -1.
        int groupCount = getGroupCount();
        int start = 0;
        for (int i = 0; i < groupCount; i++) {
            start += countGroupItem(i);
            if (position < start) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 某行是组内第几个子项；不是子项时为 -1
     */
    private int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return -1;
        }
        // Subtracts the group's first row and its header: position 2 in group 0 gives 2 - 0 - 1 =
        // 1. Header and footer rows fall outside 0 to childCount-1 and return -1.
        int childPosition = position - getPositionForGroupHeader(groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
        return childPosition >= 0 && childPosition < getChildrenCount(groupPosition) ? childPosition : -1;
    }

    /**
     * 组的第一行（有头部时即头部）的位置
     */
    private int getPositionForGroupHeader(int groupPosition) {
        int start = 0;
        // Sums the rows of all earlier groups, so each call walks the groups from the start.
        for (int i = 0; i < groupPosition; i++) {
            start += countGroupItem(i);
        }
        return start;
    }

    private int getOldChildrenCount(int groupPosition) {
        // Groups missing from the snapshot count as having had 0 children.
        return mChildCounts.get(groupPosition, 0);
    }

    /**
     * 数据整体变化，刷新全部
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * 刷新一组（头部、子项、尾部）
     */
    public void notifyGroupChanged(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return;
        }
        // A range change cannot express a change in row count, so a changed child count forces a
        // full refresh.
        if (getOldChildrenCount(groupPosition) != getChildrenCount(groupPosition)) {
            notifyDataChanged();
            return;
        }
        notifyItemRangeChanged(getPositionForGroupHeader(groupPosition), countGroupItem(groupPosition));
    }

    /**
     * 一组的子项已加入数据（如展开），插入这些行
     */
    public void notifyChildrenInserted(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return;
        }
        int oldCount = getOldChildrenCount(groupPosition);
        int newCount = getChildrenCount(groupPosition);
        mChildCounts.put(groupPosition, newCount);
        // A count that did not grow notifies nothing, though the snapshot is still updated.
        if (newCount > oldCount) {
            // Example: group 0 takes 4 rows and group 1 has a header, so group 1's children start
            // at row 5. Growing from 0 to 3 children inserts rows 5-7.
            int childStart = getPositionForGroupHeader(groupPosition) + (hasHeader(groupPosition) ? 1 : 0);
            notifyItemRangeInserted(childStart + oldCount, newCount - oldCount);
        }
    }

    /**
     * 一组的子项已移出数据（如折叠），移除这些行
     */
    public void notifyChildrenRemoved(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return;
        }
        int oldCount = getOldChildrenCount(groupPosition);
        int newCount = getChildrenCount(groupPosition);
        mChildCounts.put(groupPosition, newCount);
        if (oldCount > newCount) {
            int childStart = getPositionForGroupHeader(groupPosition) + (hasHeader(groupPosition) ? 1 : 0);
            // Rows are removed from the end of the group's children. Shrinking group 1 from 3
            // children to 1 removes rows 6-7 (start 5 + 1, count 2).
            notifyItemRangeRemoved(childStart + newCount, oldCount - newCount);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
