package com.dalrozo.propertymanagement.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * SKELETON: compiles only; completed by its issue.
 */
public class AdapterMaintenanceRecord extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AdapterMaintenanceRecord(Activity context, List<?> records) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
