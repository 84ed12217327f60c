/*
 * Shows BillTransaction records in a RecyclerView, inflating the same transaction_list_row layout
 * as TransactionAdapter, so both lists show the same six columns. onCreateViewHolder inflates a
 * row, and TransactionHistoryViewHolder finds its text views once. onBindViewHolder fills them
 * from the record at that position, and the count comes from the list held since construction.
 */
package com.app.dcr.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dcr.R;
import com.app.dcr.model.BillTransaction;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionHistoryViewHolder> {

    private List<BillTransaction> items;

    /**
     * Uses the same view ids as TransactionAdapter's holder because both inflate
     * transaction_list_row.
     */
    public class TransactionHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView mobile, amount, operator, status;
        public TextView transactionId, date;

        public TransactionHistoryViewHolder(View view) {
            super(view);
            mobile = (TextView) view.findViewById(R.id.txt_mobile);
            amount = (TextView) view.findViewById(R.id.txt_amount);
            operator = (TextView) view.findViewById(R.id.txt_operator);
            status = (TextView) view.findViewById(R.id.txt_status);
            transactionId = (TextView) view.findViewById(R.id.txt_trans_id);
            date = (TextView) view.findViewById(R.id.txt_date);
        }
    }

    public TransactionHistoryAdapter(List<BillTransaction> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(TransactionHistoryViewHolder holder, int position) {
        // The position comes from RecyclerView and always lies below getItemCount, so it indexes
        // the held list directly.
        BillTransaction item = items.get(position);
        holder.mobile.setText(item.getMobile());
        // The amount is prefixed with "Rs. ", so 250 is shown as "Rs. 250".
        holder.amount.setText("Rs. " + item.getAmount());
        holder.operator.setText(item.getOperator());
        holder.status.setText(item.getStatus());
        holder.transactionId.setText(item.getTransactionId());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TransactionHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_list_row, parent, false);

        return new TransactionHistoryViewHolder(itemView);
    }
}
