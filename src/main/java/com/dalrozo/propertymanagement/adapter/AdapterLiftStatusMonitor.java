/*
 * Binds a list of lift items to adapter_lift_list_item rows. Each row shows an address line, a
 * status strip with black-box and alarm indicator points, and a live-state block with S/E
 * warnings, direction, door and floor. onCreateViewHolder inflates a row and routes its taps to
 * the optional item click listener. onBindViewHolder fills the holder's views from the item at
 * that position, and stores the item as the row's tag for that listener. The live-state block is
 * filled only when the item has a BaMac and its BaOK equals "正常"; otherwise binding returns early
 * with the block hidden.
 */
package com.dalrozo.propertymanagement.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.AdapterItemClickListener;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetLiftListResult;

import java.util.ArrayList;
import java.util.List;

public class AdapterLiftStatusMonitor extends RecyclerView.Adapter<AdapterLiftStatusMonitor.LiftMonitorVH> {

    /**
     * Used to inflate rows and, through the holder's field initialisers, to load the red and green
     * point drawables.
     */
    private Context context;
    /**
     * Never null after construction: a null constructor argument becomes an empty list, so
     * getItemCount returns 0. A non-null list is kept by reference, not copied.
     */
    private List<GetLiftListResult.LiftListItem> liftList;
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    private AdapterItemClickListener itemClickListener = null;
    /*传入的电梯是否有设备状态信息*/
    private boolean hasStatus = true;

    public AdapterLiftStatusMonitor(Context context, List<GetLiftListResult.LiftListItem> dataList) {
        this.context = context;
        if (dataList == null) {
            this.liftList = new ArrayList<>();
        } else {
            this.liftList = dataList;
        }
    }

    @Override
    public LiftMonitorVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_lift_list_item, parent, false);
        // Attached once per inflated row rather than on every bind. The listener receives the row
        // view, whose tag onBindViewHolder sets to the bound LiftListItem, so the item can be read
        // back with getTag.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return new LiftMonitorVH(rootView);
    }

    @Override
    public void onBindViewHolder(LiftMonitorVH holder, int position) {
        GetLiftListResult.LiftListItem liftListItem = liftList.get(position);
        // The strip starts visible and each indicator then decides its own visibility; the check
        // further down makes the strip INVISIBLE, keeping its space, when both end up GONE.
        if (hasStatus) {
            holder.llLiftItemStatus.setVisibility(View.VISIBLE);
            /*黑匣子状态*/
            if (TextUtils.isEmpty(liftListItem.getBaMac())) {
                holder.rlBlackBox.setVisibility(View.GONE);
            } else {
                holder.rlBlackBox.setVisibility(View.VISIBLE);
                // Any BaOK other than "正常", null included, gets the red point. setBounds is needed
                // in both branches because setCompoundDrawables draws with the drawable's current
                // bounds, which would otherwise leave the point without a size.
                if (liftListItem.getBaOK() != null && "正常".equals(liftListItem.getBaOK())) {
                    /*正常绿色状态*/
                    holder.greenDrawable.setBounds(0, 0, holder.greenDrawable.getMinimumWidth(), holder.greenDrawable.getMinimumHeight());
                    holder.tvBlackBox.setCompoundDrawables(holder.greenDrawable, null, null, null);
                } else {
                    holder.redDrawable.setBounds(0, 0, holder.redDrawable.getMinimumWidth(), holder.redDrawable.getMinimumHeight());
                    holder.tvBlackBox.setCompoundDrawables(holder.redDrawable, null, null, null);
                }
            }
            /*警报状态*/
            if (TextUtils.isEmpty(liftListItem.getWatchDevice())) {
                // An item without a watch device is forced offline on the list item itself, so the
                // check below paints its alarm red even if IsOnline was 1.
                liftListItem.setIsOnline(0);
                holder.rlAlarm.setVisibility(View.GONE);
            } else {
                holder.rlAlarm.setVisibility(View.VISIBLE);
            }
            // Only IsOnline 1 gives a green alarm point; 0 and every other value, for example 2 or
            // -1, give red.
            if (liftListItem.getIsOnline() == 0) {
                holder.redDrawable.setBounds(0, 0, holder.redDrawable.getMinimumWidth(), holder.redDrawable.getMinimumHeight());
                holder.tvAlarm.setCompoundDrawables(holder.redDrawable, null, null, null);
            } else if (liftListItem.getIsOnline() == 1) {
                holder.greenDrawable.setBounds(0, 0, holder.greenDrawable.getMinimumWidth(), holder.greenDrawable.getMinimumHeight());
                holder.tvAlarm.setCompoundDrawables(holder.greenDrawable, null, null, null);
            } else {
                holder.redDrawable.setBounds(0, 0, holder.redDrawable.getMinimumWidth(), holder.redDrawable.getMinimumHeight());
                holder.tvAlarm.setCompoundDrawables(holder.redDrawable, null, null, null);
            }
            // Reads the visibilities set just above, so it must stay after both indicator blocks.
            if (holder.rlBlackBox.getVisibility() == View.GONE && holder.rlAlarm.getVisibility() == View.GONE) {
                holder.llLiftItemStatus.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.llLiftItemStatus.setVisibility(View.INVISIBLE);
        }
        /*内部编号*/
        String intNum = "";
        // Builds the suffix appended to the address: address "Building A" with InternalNum "3"
        // displays "Building A3号梯", and an empty InternalNum adds nothing.
        if (TextUtils.isEmpty(liftListItem.getInternalNum())) {
            intNum = "";
        } else {
            intNum = liftListItem.getInternalNum() + "号梯";
        }
        holder.tvLiftAddress.setText(liftListItem.getAddress() + intNum);
        // Lets the click listener set in onCreateViewHolder find which item the tapped row shows.
        holder.setTag(liftList.get(position));

        // Rows whose black box is missing or not reporting "正常" keep the block INVISIBLE. They
        // skip the warning, direction, door and floor updates entirely.
        if (TextUtils.isEmpty(liftListItem.getBaMac()) || !"正常".equals(liftListItem.getBaOK())) {
            /*不显示电梯信息*/
            holder.llBoxState.setVisibility(View.INVISIBLE);
            return;
        }
        /*S警告*/
        holder.tvSWarn.setVisibility("S".equals(liftListItem.Rank) ? View.VISIBLE : View.GONE);
        /*E警告*/
        holder.tvEWarn.setVisibility("E".equals(liftListItem.Rank) ? View.VISIBLE : View.GONE);
        /*电梯上下状态*/
        holder.llBoxState.setVisibility(View.VISIBLE);
        // UpOrDown 1 shows the up icon, -1 the down icon, and any other value, 0 included, the
        // stop icon.
        if (1 == liftListItem.UpOrDown) {
            holder.ivUpDownState.setImageResource(R.drawable.ic_up);
        } else if (-1 == liftListItem.UpOrDown) {
            holder.ivUpDownState.setImageResource(R.drawable.ic_down);
        } else {
            holder.ivUpDownState.setImageResource(R.drawable.ic_stop);
        }
        /*电梯开关门状态*/
        if (liftListItem.Open == 0) {
            // Open 0 shows the closed icon; every non-zero value shows the open icon.
            holder.ivOpenState.setImageResource(R.drawable.ic_close);
        } else {
            holder.ivOpenState.setImageResource(R.drawable.ic_open);
        }
        /*电梯楼层*/
        if (!TextUtils.isEmpty(liftListItem.Disp)) {
            holder.tvFloor.setText(liftListItem.Disp);
        } else {
            // Clearing the text keeps a recycled row from still showing another lift's floor.
            holder.tvFloor.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return liftList.size();
    }

    public void setItemClickListener(AdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds the row's views, found once per inflation, and its own red and green point drawables,
     * which onBindViewHolder sizes and sets on the indicator texts. The same red drawable can end
     * up on both tvBlackBox and tvAlarm of one row.
     */
    class LiftMonitorVH extends RecyclerView.ViewHolder {

        private LinearLayout llLiftItem, llLiftItemStatus;
        /*黑匣子*/
        private RelativeLayout rlBlackBox;
        /*报警*/
        private RelativeLayout rlAlarm;
        private TextView tvBlackBox;
        private TextView tvAlarm;
        private TextView tvSWarn, tvEWarn;
        private LinearLayout llBoxState;
        private ImageView ivUpDownState;
        private ImageView ivOpenState;
        private TextView tvFloor;
        private TextView tvLiftAddress;

        public LiftMonitorVH(View itemView) {
            super(itemView);
            llLiftItem = itemView.findViewById(R.id.ll_lift_item);
            llLiftItemStatus = itemView.findViewById(R.id.ll_lift_item_status);
            rlBlackBox = itemView.findViewById(R.id.rl_black_box);
            rlAlarm = itemView.findViewById(R.id.rl_alarm);
            tvBlackBox = itemView.findViewById(R.id.tv_black_box);
            tvAlarm = itemView.findViewById(R.id.tv_alarm);
            tvSWarn = itemView.findViewById(R.id.tv_s_warn);
            tvEWarn = itemView.findViewById(R.id.tv_e_warn);
            llBoxState = itemView.findViewById(R.id.ll_box_state);
            ivUpDownState = itemView.findViewById(R.id.iv_up_down_state);
            ivOpenState = itemView.findViewById(R.id.iv_open_state);
            tvFloor = itemView.findViewById(R.id.tv_floor);
            tvLiftAddress = itemView.findViewById(R.id.tv_lift_address);
        }

        /**
         * Field initialisers run inside the constructor right after super(itemView). Reaching the
         * adapter's context here requires the holder to be a non-static inner class.
         */
        private Drawable redDrawable = context.getResources().getDrawable(R.drawable.red_point);
        private Drawable greenDrawable = context.getResources().getDrawable(R.drawable.green_point);

        private void setTag(Object obj) {
            itemView.setTag(obj);
        }
    }
}
