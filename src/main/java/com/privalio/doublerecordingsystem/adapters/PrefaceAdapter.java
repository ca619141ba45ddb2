/*
 * Shows a list of strings as text rows in which the first string acts as a heading. The heading is
 * wrapped in 【】, drawn at 18sp bold in the title colour, and keeps the layout's original start
 * margin. Every later string is plain 14sp text in the content colour with an 8dp start margin.
 * Holders are recycled between both kinds of row, so each bind sets every style property in both
 * branches.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;

import java.util.ArrayList;

public class PrefaceAdapter extends RecyclerView.Adapter<PrefaceAdapter.PrefaceHolder> {
    private static final String TAG = "PrefaceAdapter";
    private Context mContext;
    private ArrayList<String> mTips;

    public PrefaceAdapter(Context context, ArrayList<String> tips) {
        mContext = context;
        mTips = tips;
    }

    @NonNull
    @Override
    public PrefaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_item_preface, null);
        return new PrefaceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrefaceHolder holder, int position) {
        String s = mTips.get(position);
        LogUtils.d(TAG, "content----->" + s);
        // The row's existing layout params are changed in place and then set back on the view at
        // the end so that the new margin takes effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.content_item_preface.getLayoutParams();
        if (position == 0) {
            holder.content_item_preface.setText("【" + s + "】");
            holder.content_item_preface.setTextColor(mContext.getResources().getColor(R.color.title_color_preface));
            holder.content_item_preface.setTextSize(18);
            holder.content_item_preface.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The heading restores the start margin captured when the holder was created, because
            // a recycled holder may still carry the 8dp margin from a body row.
            layoutParams.setMarginStart(holder.defaultMarginStart);
        } else {
            holder.content_item_preface.setText(s);
            holder.content_item_preface.setTextColor(mContext.getResources().getColor(R.color.content_color_preface));
            holder.content_item_preface.setTextSize(14);
            holder.content_item_preface.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            // DpUtils converts 8dp to pixels for the current display, so the indent stays the same
            // physical size on every density.
            layoutParams.setMarginStart(DpUtils.dpToPixel(8, mContext));
        }
        holder.content_item_preface.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mTips.size();
    }

    static class PrefaceHolder extends RecyclerView.ViewHolder {

        private final TextView content_item_preface;
        /**
         * defaultMarginStart is read in the constructor, before any bind changes the params, so it
         * holds the margin from the inflated layout.
         */
        private final int defaultMarginStart;

        public PrefaceHolder(@NonNull View itemView) {
            super(itemView);
            content_item_preface = itemView.findViewById(R.id.content_item_preface);
            defaultMarginStart = ((ViewGroup.MarginLayoutParams) content_item_preface.getLayoutParams()).getMarginStart();
        }
    }
}
