/*
 * Shows a table of cash value rows in a RecyclerView, one row per entry, with its age, cash value
 * and policy age. onCreateViewHolder inflates the row layout, and the holder looks up the three
 * text views once. onBindViewHolder then fills them from the entry at that position and alternates
 * the row background. The list given to the constructor is read directly on every bind and count,
 * so it must be non-null for the adapter's whole life.
 */
package com.privalio.doublerecordingsystem.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.models.response.GetDealCashValueResponseBean;

import java.util.List;

public class CashAdapter extends RecyclerView.Adapter<CashAdapter.CashViewHolder> {
    private List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> mCashList;
    private Context mContext;

    public CashAdapter(Context context,List<GetDealCashValueResponseBean.DataDTO.CashValueListDTO> cashList) {
        this.mCashList = cashList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public CashViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's XML layout params resolve
        // against the RecyclerView without adding the view to it, which RecyclerView does itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_cash, parent, false);
        CashViewHolder viewHolder = new CashViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CashViewHolder holder, int position) {
        // Even positions get the darker grey and odd ones the lighter (rows 0, 2, 4 vs 1, 3, 5);
        // both branches set a colour so a recycled row never keeps its old stripe.
        if (position%2==0){
            holder.itemView.setBackgroundColor(Color.parseColor("#FFE7E7EB"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        }
        GetDealCashValueResponseBean.DataDTO.CashValueListDTO cashValueListDTO = mCashList.get(position);
        // String.valueOf turns each value into text whatever its type, so a number is never handed
        // to setText(int), which would read it as a resource id.
        holder.order_ages.setText(String.valueOf(cashValueListDTO.getAge()));
        holder.order_value.setText(String.valueOf(cashValueListDTO.getCashValue()));
        holder.order_years.setText(String.valueOf(cashValueListDTO.getPolicyAge()));
    }

    @Override
    public int getItemCount() {
        return mCashList.size();
    }

    static class CashViewHolder extends RecyclerView.ViewHolder {
        private final TextView order_years;
        private final TextView order_ages;
        private final TextView order_value;

        public CashViewHolder(@NonNull View itemView) {
            super(itemView);
            order_years = (TextView) itemView.findViewById(R.id.order_years);
            order_ages = (TextView) itemView.findViewById(R.id.order_ages);
            order_value = (TextView) itemView.findViewById(R.id.order_value);
        }
    }
}
