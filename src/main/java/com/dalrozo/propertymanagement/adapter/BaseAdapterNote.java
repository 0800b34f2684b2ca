/*
 * Binds leave-message items into adapter_note rows with avatar, nickname, role in parentheses,
 * creation time and message contents, using the same layout and binding steps as AdapterNote. The
 * context-only constructor leaves items null. getItemCount treats that as an empty list, so no
 * position is ever bound.
 */
package com.dalrozo.propertymanagement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.network.result.note.GetLeaveMessageResult;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;

import java.util.List;

public class BaseAdapterNote extends RecyclerView.Adapter<BaseAdapterNote.NoteVH> {

    private Context context;
    /**
     * Null when built with the context-only constructor; getItemCount reports 0 in that case.
     */
    private List<GetLeaveMessageResult.MessageItem> items;

    public BaseAdapterNote(Context context, List<GetLeaveMessageResult.MessageItem> items) {
        this.context = context;
        this.items = items;
    }

    public BaseAdapterNote(Context context) {
        this.context = context;
    }

    @Override
    public NoteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_note, parent, false);
        return new NoteVH(view);
    }

    @Override
    public void onBindViewHolder(NoteVH holder, int position) {
        GetLeaveMessageResult.MessageItem item = items.get(position);
        // An empty UserPic skips loading and resets a recycled ivHead to the default head.
        if (!TextUtils.isEmpty(item.UserPic)) {
            ImageLoaderProxy.display(context, item.UserPic, holder.ivHead);
        } else {
            // Cancels any Glide request left on this view by an earlier bind, so a late image
            // cannot overwrite the default head.
            Glide.clear(holder.ivHead);
            holder.ivHead.setImageResource(R.drawable.head_default);
        }
        holder.tvName.setText(item.NickName);
        // Role "Owner" displays as "(Owner)".
        holder.tvRole.setText("(" + item.RoleName + ")");
        holder.tvTime.setText(item.CreateTime);
        holder.tvDes.setText(item.Contents);
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder from ever calling get on it.
        return items != null ? items.size() : 0;
    }

    class NoteVH extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName;
        TextView tvRole;
        TextView tvTime;
        TextView tvDes;

        public NoteVH(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRole = itemView.findViewById(R.id.tv_role);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDes = itemView.findViewById(R.id.tv_des);
        }
    }

}
