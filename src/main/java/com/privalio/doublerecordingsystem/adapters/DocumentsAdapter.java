/*
 * Adapter for document panel entries that inflates the question row layout for each entry and
 * caches its single answer text view in the holder. The row count follows the size of the
 * constructor's list, and a null list counts as zero rows.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;

import java.util.List;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.DocumentsViewHolder> {
    private List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> mDocuments;
    private Context mContext;

    public DocumentsAdapter(Context context, List<QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean> list) {
        this.mDocuments = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public DocumentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the question row layout, inflated with a null parent so its root layout params
        // are not resolved against the RecyclerView.
        View view = View.inflate(mContext, R.layout.layout_item_question, null);
        DocumentsViewHolder documentsViewHolder = new DocumentsViewHolder(view);
        return documentsViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentsViewHolder holder, int position) {
        // List.get throws if the position is past the end, so the list must not shrink without
        // notifying the adapter.
        QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBeanBean = mDocuments.get(position);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called for it.
        return mDocuments == null ? 0 : mDocuments.size();
    }

    /**
     * Looks up answer_item_question once per inflated row.
     */
    static class DocumentsViewHolder extends RecyclerView.ViewHolder {
        private final TextView answer_item_question;

        public DocumentsViewHolder(@NonNull View itemView) {
            super(itemView);
            answer_item_question = (TextView) itemView.findViewById(R.id.answer_item_question);

        }
    }
}
