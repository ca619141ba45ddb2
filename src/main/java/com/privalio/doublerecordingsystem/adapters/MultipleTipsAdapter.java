/*
 * Shows a list of plain tip strings, one per row of layout_item_tips, with no click handling; the
 * list is kept by reference, so caller changes appear once the adapter is notified.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;

import java.util.List;

public class MultipleTipsAdapter extends RecyclerView.Adapter<MultipleTipsAdapter.MultipleTipsViewHolder> {
    private static final String TAG = "TestAdapter";
    private List<String> mTips;

    public MultipleTipsAdapter(Context context, List<String> data) {
        mTips = data;
    }

    @NonNull
    @Override
    public MultipleTipsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_tips, parent, false);
        return new MultipleTipsViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MultipleTipsViewHolder holder, int position) {
        // The only property bound is the text, which is replaced on every bind, so recycled rows
        // never keep old tips.
        String tips = mTips.get(position);
        holder.tv_tips.setText(tips);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of failing.
        return mTips == null ? 0 : mTips.size();
    }

    /**
     * Caches the tip TextView so each bind is a single setText.
     */
    static class MultipleTipsViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_tips;

        public MultipleTipsViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tips = itemView.findViewById(R.id.tv_tips);
        }
    }
}
