/*
 * Lists questions as numbered rows whose answers can be expanded and collapsed. A row starts open
 * when the item's status is "0" and closed otherwise. The down arrow opens the row by showing the
 * answer and the up arrow, and the up arrow reverses this, so only one arrow is visible at a time.
 * Toggling only changes view visibility and never writes back to the item. A row that scrolls away
 * and is rebound therefore returns to its status-based state.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.models.response.QuestionResponseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    private Context mContext;
    private List<QuestionResponseBean.DataBean> mQuestions;

    public QuestionAdapter(Context context, List<QuestionResponseBean.DataBean> questions) {
        mQuestions = questions;
        mContext = context;
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_item_question, null);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        QuestionResponseBean.DataBean dataBean = mQuestions.get(position);
        String status = dataBean.getStatus();
        // Comparing with "0".equals(status) tolerates a null status, which falls into the
        // collapsed branch.
        if ("0".equals(status)) {
            holder.arrow_down_item_question.setVisibility(View.GONE);
            holder.answer_item_question.setVisibility(View.VISIBLE);
            holder.arrow_up_item_question.setVisibility(View.VISIBLE);
        } else {
            holder.arrow_up_item_question.setVisibility(View.GONE);
            holder.arrow_down_item_question.setVisibility(View.VISIBLE);
            holder.answer_item_question.setVisibility(View.GONE);
        }
        // Both arrow listeners capture this holder and are replaced on every bind, so a recycled
        // row toggles its own views. Each listener reports the click to SensorsData after changing
        // visibility.
        holder.arrow_down_item_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.arrow_down_item_question.setVisibility(View.GONE);
                holder.answer_item_question.setVisibility(View.VISIBLE);
                holder.arrow_up_item_question.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.arrow_up_item_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.arrow_up_item_question.setVisibility(View.GONE);
                holder.arrow_down_item_question.setVisibility(View.VISIBLE);
                holder.answer_item_question.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Numbering is 1-based and joined to the title without a space: position 0 with title
        // "Fees" shows "1.Fees".
        String number = position + 1 + ".";
        String title = dataBean.getTitle();
        holder.title_item_question.setText(number + title);
        holder.answer_item_question.setText(dataBean.getAnswer());
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {

        private final ImageButton arrow_down_item_question;
        private final TextView answer_item_question;
        private final TextView title_item_question;
        private final ImageButton arrow_up_item_question;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            arrow_down_item_question = itemView.findViewById(R.id.arrow_down_item_question);
            arrow_up_item_question = itemView.findViewById(R.id.arrow_up_item_question);
            answer_item_question = itemView.findViewById(R.id.answer_item_question);
            title_item_question = itemView.findViewById(R.id.title_item_question);
        }
    }
}
