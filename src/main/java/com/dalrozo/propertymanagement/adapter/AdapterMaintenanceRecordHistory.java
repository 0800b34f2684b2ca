/*
 * Shows maintenance history grouped by date. Each outer row has a date label and a nested
 * three-column grid, whose adapter is an AdapterMaintenanceRecord over that group's WbRecordList.
 * The holder configures the grid's layout manager, scrolling and spacing once when it is created;
 * onBindViewHolder only swaps in a new inner adapter and the date text. The list is stored by
 * reference and must not be null, since getItemCount calls size on it directly.
 */
package com.dalrozo.propertymanagement.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.MyItemClickListener;
import com.dalrozo.propertymanagement.network.result.maintenance.GetHistoryWbRecordResult;
import com.dalrozo.propertymanagement.view.SpaceItemDecoration;

import java.util.List;

public class AdapterMaintenanceRecordHistory extends RecyclerView.Adapter<AdapterMaintenanceRecordHistory.ViewHolerMaintenanceRecordHistory> {
    private Activity context;
    private List<GetHistoryWbRecordResult.WbHistoryItem> wbHistoryItemList;
    private MyItemClickListener itemClickListener;

    /**
     * Configuring the grid here rather than in onBindViewHolder means a rebound, recycled row does
     * not get another SpaceItemDecoration, which would stack the spacing.
     */
    class ViewHolerMaintenanceRecordHistory extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public TextView tvDate;

        public ViewHolerMaintenanceRecordHistory(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycle1);
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(manager);
            /*关闭滑动*/
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(new SpaceItemDecoration(12));
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    public AdapterMaintenanceRecordHistory(Activity context,
                                           List<GetHistoryWbRecordResult.WbHistoryItem> wbHistoryItemList) {
        this.wbHistoryItemList = wbHistoryItemList;
        this.context = context;
    }

    @Override
    public ViewHolerMaintenanceRecordHistory onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolerMaintenanceRecordHistory(LayoutInflater
                .from(context).inflate(R.layout.adapter_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolerMaintenanceRecordHistory holder, final int position) {
        GetHistoryWbRecordResult.WbHistoryItem wbHistoryItem = wbHistoryItemList.get(position);
        // A new inner adapter on every bind means a recycled row never shows the previous group's
        // records, at the cost of one adapter object per bind.
        AdapterMaintenanceRecord adapterMaintenanceRecord = new AdapterMaintenanceRecord(context, wbHistoryItem.WbRecordList);
        holder.recyclerView.setAdapter(adapterMaintenanceRecord);
        holder.tvDate.setText(wbHistoryItem.WbData);
    }

    @Override
    public int getItemCount() {
        return wbHistoryItemList.size();
    }

    public MyItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
