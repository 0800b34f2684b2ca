package com.dalrozo.propertymanagement.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;

import java.util.List;

/**
 * Rows of two lines of text (adapter_two_line) for a list of items.
 */
public abstract class TwoLineAdapter<T> extends RecyclerView.Adapter<TwoLineAdapter.VH> {
    private final List<T> items;

    public TwoLineAdapter(List<T> items) {
        this.items = items;
    }

    /** The first line, the second line, of an item. */
    protected abstract String line1(T item);

    protected abstract String line2(T item);

    /** A tap on the row of item; rows without an action ignore it. */
    protected void onClick(T item) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final T item = items.get(position);
        holder.tvLine1.setText(line1(item));
        holder.tvLine2.setText(line2(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoLineAdapter.this.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        final TextView tvLine1;
        final TextView tvLine2;

        VH(View itemView) {
            super(itemView);
            tvLine1 = itemView.findViewById(R.id.tv_line1);
            tvLine2 = itemView.findViewById(R.id.tv_line2);
        }
    }
}
