/*
 * Binds leave messages into adapter_note_purchase rows, where purchase-request messages carry
 * agree and refuse buttons. onBindViewHolder fills the common fields, then switches on Status to
 * set the message text, colour and size, and which of the agree, refuse and state views are
 * visible. Taps on either button go to the Callback together with the row's position. setCallback
 * has to be called before a button can be tapped, because the listeners call the callback without
 * a null check. Built with the context-only constructor, the adapter has no items and getItemCount
 * returns 0.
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

public class AdapterPurchaseNote extends RecyclerView.Adapter<AdapterPurchaseNote.NoteVH> {

    private Context context;
    private List<GetLeaveMessageResult.MessageItem> items;
    /**
     * Receives agree and refuse taps; set through setCallback.
     */
    private Callback callback;

    public AdapterPurchaseNote(Context context, List<GetLeaveMessageResult.MessageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public AdapterPurchaseNote(Context context) {
        this.context = context;
    }

    @Override
    public NoteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_note_purchase, parent, false);
        return new NoteVH(view);
    }

    @Override
    public void onBindViewHolder(final NoteVH holder, final int position) {
        GetLeaveMessageResult.MessageItem item = items.get(position);
        if (!TextUtils.isEmpty(item.UserPic)) {
            ImageLoaderProxy.display(context, item.UserPic, holder.ivHead);
        } else {
            Glide.clear(holder.ivHead);
            holder.ivHead.setImageResource(R.drawable.head_default);
        }
        holder.tvName.setText(item.NickName);
        holder.tvRole.setText("(" + item.RoleName + ")");
        holder.tvTime.setText(item.CreateTime);
        // Each branch of the switch below sets tvDes again, so this value is replaced in every
        // case.
        holder.tvDes.setText(item.Contents);
        // Status must not be null, since a switch on a null String throws NullPointerException.
        // "0" is a pending request with agree and refuse shown; "1" and "2" show a coloured state
        // label instead; any other value is a plain message. Every branch sets the text colour,
        // the size and all three views' visibility, so a recycled row keeps nothing from its
        // previous item.
        switch (item.Status) {
            case "0":
                holder.tvDes.setText("发起了配件采购申请");
                holder.tvDes.setTextColor(context.getResources().getColor(R.color.colorPurchaseUnApprove));
                // setTextSize(float) takes sp, so purchase requests use 15sp while plain messages
                // in the default branch use 16sp.
                holder.tvDes.setTextSize(15);
                holder.tvAgree.setVisibility(View.VISIBLE);
                holder.tvRefuse.setVisibility(View.VISIBLE);
                holder.tvState.setVisibility(View.GONE);
                break;
            case "1":
                holder.tvDes.setText("发起了配件采购申请");
                holder.tvDes.setTextColor(context.getResources().getColor(R.color.commonTextGrayDark));
                holder.tvDes.setTextSize(15);
                holder.tvAgree.setVisibility(View.GONE);
                holder.tvRefuse.setVisibility(View.GONE);
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText("已同意");
                holder.tvState.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case "2":
                holder.tvDes.setText("发起了配件采购申请");
                holder.tvDes.setTextColor(context.getResources().getColor(R.color.commonTextGrayLight));
                holder.tvDes.setTextSize(15);
                holder.tvAgree.setVisibility(View.GONE);
                holder.tvRefuse.setVisibility(View.GONE);
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText("已拒绝");
                holder.tvState.setTextColor(context.getResources().getColor(R.color.lightgray));
                break;
            default:
                holder.tvDes.setText(item.Contents);
                holder.tvDes.setTextColor(context.getResources().getColor(R.color.commonTextGrayDark));
                holder.tvDes.setTextSize(16);
                holder.tvAgree.setVisibility(View.GONE);
                holder.tvRefuse.setVisibility(View.GONE);
                holder.tvState.setVisibility(View.GONE);
                break;
        }

        // Listeners are replaced on every bind and capture the position at bind time, which is the
        // value the Callback receives. The buttons are visible only for Status "0".
        holder.tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.refuse(view, position);
            }
        });

        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.agree(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the eight row views, found once per inflated adapter_note_purchase row.
     */
    static class NoteVH extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName;
        TextView tvRole;
        TextView tvTime;
        TextView tvDes;
        TextView tvRefuse;
        TextView tvAgree;
        TextView tvState;

        public NoteVH(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRole = itemView.findViewById(R.id.tv_role);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDes = itemView.findViewById(R.id.tv_des);
            tvRefuse = itemView.findViewById(R.id.tv_refuse);
            tvAgree = itemView.findViewById(R.id.tv_agree);
            tvState = itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Implemented by the host screen to act on a purchase request. The position indexes the list
     * given to the constructor.
     */
    public interface Callback {
        void refuse(View view, int position);

        void agree(View view, int position);
    }

}
