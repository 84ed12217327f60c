/*
 * Shows LedgerEntry records in a RecyclerView using ledger_list_row, one row per entry.
 * onCreateViewHolder inflates a row, LedgerViewHolder finds its views once, and onBindViewHolder
 * fills them from the entry at that position. The list passed to the constructor is held by
 * reference and supplies both the count and the data.
 */
package com.app.dcr.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dcr.R;
import com.app.dcr.model.LedgerEntry;

import java.util.List;

public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerViewHolder> {

    private List<LedgerEntry> items;

    /**
     * Looks up the six text views of ledger_list_row once for each inflated row; the ids have to
     * exist in that layout.
     */
    public class LedgerViewHolder extends RecyclerView.ViewHolder {
        public TextView title, amount, credit, status;
        public TextView debit, date;

        public LedgerViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_title);
            amount = (TextView) view.findViewById(R.id.txt_amount);
            credit = (TextView) view.findViewById(R.id.txt_credit);
            status = (TextView) view.findViewById(R.id.txt_status);
            debit = (TextView) view.findViewById(R.id.txt_debit);
            date = (TextView) view.findViewById(R.id.txt_date);
        }
    }

    public LedgerAdapter(List<LedgerEntry> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(LedgerViewHolder holder, int position) {
        LedgerEntry item = items.get(position);
        holder.title.setText(item.getTitle());
        // The amount is prefixed with "Rs. ", so 120 is shown as "Rs. 120".
        holder.amount.setText("Rs. " + item.getAmount());
        holder.credit.setText(item.getCredit());
        holder.debit.setText(item.getDebit());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LedgerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves attaching to RecyclerView, while parent still
        // provides the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ledger_list_row, parent, false);

        return new LedgerViewHolder(itemView);
    }
}
