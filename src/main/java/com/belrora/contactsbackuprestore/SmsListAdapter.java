/*
 * Shows a list of InVoiceModels in a RecyclerView, one sms_list_item row per model, with its
 * header, footers and price in three text views. The adapter keeps the caller's list object
 * itself, so later changes to that list appear only after the adapter is notified.
 */
package com.belrora.contactsbackuprestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SmsListAdapter extends RecyclerView.Adapter<SmsListAdapter.ViewHolder> {

    private List<InVoiceModels> list;
    private Context context;

    public SmsListAdapter(List<InVoiceModels> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With attachToRoot false, RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.sms_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so it indexes the list
        // directly.
        InVoiceModels model = list.get(i);
        viewHolder.header.setText(model.getHeader());
        viewHolder.footers.setText(model.getFooters());
        viewHolder.price.setText(model.getPrice());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so rebinding a recycled row does not search its view tree
         * again.
         */
        private TextView header, footers, price;

        public ViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            footers = itemView.findViewById(R.id.footers);
            price = itemView.findViewById(R.id.price);
        }
    }
}
