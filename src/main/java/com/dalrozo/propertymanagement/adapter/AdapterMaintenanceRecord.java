/*
 * Binds each record of a list to a row of adapter_maintenance_record. The first photo is loaded
 * through ImageLoaderProxy, the kind name is set as text, and the user name is joined with the
 * time of day. The list is held by reference, not copied, so its owner changes it in place and
 * then calls a notify method to refresh the rows.
 */
package com.dalrozo.propertymanagement.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.network.result.maintenance.GetHistoryWbRecordResult;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;

import java.util.List;

/**
 * The cells of one day's maintenance records: first photo, kind, and who did it at what time.
 */
public class AdapterMaintenanceRecord extends RecyclerView.Adapter<AdapterMaintenanceRecord.RecordVH> {
    private final Activity context;
    private final List<GetHistoryWbRecordResult.WbRecord> records;

    /**
     * context inflates the rows and is passed to the image loader. records must not hold null
     * entries, because binding a row reads the entry's fields.
     */
    public AdapterMaintenanceRecord(Activity context, List<GetHistoryWbRecordResult.WbRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecordVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordVH(LayoutInflater.from(context).inflate(R.layout.adapter_maintenance_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordVH holder, int position) {
        // Time must hold at least five characters. Its last five, e.g. "14:30" from "… 14:30",
        // follow the user name after one space.
        GetHistoryWbRecordResult.WbRecord record = records.get(position);
        ImageLoaderProxy.display(context, record.PicURL, holder.iv);
        holder.tvKind.setText(record.WbKindName);
        // Time is "yyyy-MM-dd HH:mm"; the day is the group's title, so only the hour is shown.
        holder.tvName.setText(record.UserName + " " + record.Time.substring(record.Time.length() - 5));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class RecordVH extends RecyclerView.ViewHolder {
        final ImageView iv;
        final TextView tvKind;
        final TextView tvName;

        RecordVH(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tvKind = itemView.findViewById(R.id.tv_kind);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
