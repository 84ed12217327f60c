/*
 * Shows a list of DiscountItem records in a RecyclerView, one discount_view_list_row per item.
 * onCreateViewHolder inflates a row, and DiscountViewHolder looks up its six text views once per
 * row. onBindViewHolder then only copies the fields of the item at a position into those views.
 * The adapter holds the list it was given by reference, so both the row count and the contents
 * come from that list.
 */
package com.app.dcr.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dcr.R;
import com.app.dcr.model.DiscountItem;

import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder> {

    private List<DiscountItem> items;

    /**
     * Caches the row's text views so that binding does no view lookups; the ids used here have to
     * exist in discount_view_list_row.
     */
    public class DiscountViewHolder extends RecyclerView.ViewHolder {
        public TextView mobile, amount, operator;
        public TextView ratePercent, rateAmount, transactionId;

        public DiscountViewHolder(View view) {
            super(view);
            mobile = (TextView) view.findViewById(R.id.txt_mobile);
            amount = (TextView) view.findViewById(R.id.txt_amount);
            operator = (TextView) view.findViewById(R.id.txt_operator);
            ratePercent = (TextView) view.findViewById(R.id.txt_rt_per);
            rateAmount = (TextView) view.findViewById(R.id.txt_rt_rs);
            transactionId = (TextView) view.findViewById(R.id.txt_trans_id);
        }
    }

    public DiscountAdapter(List<DiscountItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {
        DiscountItem item = items.get(position);
        holder.mobile.setText(item.getMobile());
        // The amount gets a "Rs. " prefix, so an amount of 50 shows as "Rs. 50".
        holder.amount.setText("Rs. " + item.getAmount());
        holder.operator.setText(item.getOperator());
        holder.ratePercent.setText(item.getRatePercent());
        holder.rateAmount.setText(item.getRateAmount());
        holder.transactionId.setText(item.getTransactionId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discount_view_list_row, parent, false);

        return new DiscountViewHolder(itemView);
    }
}
