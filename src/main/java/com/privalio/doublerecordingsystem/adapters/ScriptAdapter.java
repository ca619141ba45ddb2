/*
 * Shows a list of script talk steps in a RecyclerView, one row per TalksBean in the list passed to
 * the constructor. Each bind slides the row in, fills in its step title, talk content and prompt,
 * and shows the customer prompt line only when that text is non-empty. The adapter keeps the
 * caller's list reference rather than its own copy, so changes to that list appear only after the
 * caller notifies the adapter.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;
import com.privalio.doublerecordingsystem.utils.StrUtils;

import java.util.List;

public class ScriptAdapter extends RecyclerView.Adapter<ScriptAdapter.ScriptViewHolder> {
    private List<ScriptResponseBean.DataBean.TalksBean> mScriptBeans;
    private Context mContext;

    public ScriptAdapter(Context context, List<ScriptResponseBean.DataBean.TalksBean> scriptBeans) {
        this.mScriptBeans = scriptBeans;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ScriptViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the layout_* attributes on the item layout's root are not applied,
        // so the row falls back to RecyclerView's default layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_script, null, false);
        return new ScriptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScriptViewHolder viewHolder, int i) {
        // With fromLeft false, the row enters from the right. This runs on every bind, so rows
        // scrolled back into view slide in again.
        Animation mAnimation = AnimationUtils.makeInAnimation(mContext, false);
        viewHolder.itemView.startAnimation(mAnimation);

        ScriptResponseBean.DataBean.TalksBean talksBean = mScriptBeans.get(i);
        viewHolder.title_item_script.setText(talksBean.getStep());
        viewHolder.content_item_script.setText(talksBean.getTalkContent());
        viewHolder.prompt_item_script.setText(talksBean.getPrompt());
        final String customerPromp =talksBean.getCustomerPrompt();
        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // row with no customer prompt could still show a tip left over from an earlier item.
        if(!StrUtils.isEmpty(customerPromp))
        {
            viewHolder.tips_item_script.setVisibility(View.VISIBLE);
            viewHolder.tips_item_script.setText(customerPromp);

        }else
        {
            viewHolder.tips_item_script.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, or this throws.
        return mScriptBeans.size();
    }

    static class ScriptViewHolder extends RecyclerView.ViewHolder {
        private final TextView content_item_script;
        private final TextView prompt_item_script;
        private final TextView title_item_script;
        private final TextView tips_item_script;

        public ScriptViewHolder(@NonNull View itemView) {
            super(itemView);
            content_item_script = itemView.findViewById(R.id.content_item_script);
            prompt_item_script = itemView.findViewById(R.id.prompt_item_script);
            title_item_script = itemView.findViewById(R.id.title_item_script);
            tips_item_script = itemView.findViewById(R.id.tips_item_script);
        }
    }

}
