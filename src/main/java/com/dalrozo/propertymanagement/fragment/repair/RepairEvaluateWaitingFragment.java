/*
 * Shows the paged list of repair orders awaiting evaluation and reports the pending repair and
 * maintenance counts to the tab host. onViewCreated installs the adapter and calls onRefresh,
 * which loads page 1, replaces data and posts both counts as events. onLoadMore appends the next
 * page. Both requests share data and pageNum. MyAdapter renders data and opens a detail screen
 * when a row is tapped.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.RecycleFragment;
import com.dalrozo.propertymanagement.model.UserModelItf;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairListResult;

import java.util.ArrayList;
import java.util.List;

public class RepairEvaluateWaitingFragment extends RecycleFragment {

    /**
     * Last page loaded. It starts at 1 because the first load asks for page 1, and it advances
     * only when a load-more succeeds, so a failed load-more is retried with the same page number.
     */
    private volatile int pageNum = 1;
    private List<GetRepairListResult.GzListBean> data = new ArrayList<>();
    private MyAdapter adapter;

    public static RepairEvaluateWaitingFragment newInstance() {

        RepairEvaluateWaitingFragment fragment = new RepairEvaluateWaitingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwipeBackEnable(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new MyAdapter();
        swipeTarget.setAdapter(adapter);
        onRefresh();
    }

    @Override
    public void onRefresh() {

        // A refresh always asks for page 1; load-more progress is dropped once it succeeds.
        addToList(RepairApi.getRepairList(UserModelItf.getInstance().getUserId(), UserModelItf.getInstance().getYzGuid(),0,1,1,15)
                .subscribeWith(new MyDisposableSubscriber<GetRepairListResult>(getDialogController()) {
                    // On a failed refresh the list keeps its previous contents and the error view
                    // is shown.
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        stopRefresh();
                        swipeTarget.showError();
                    }

                    @Override
                    public void onSuccess(GetRepairListResult getRepairListResult) {

                        stopRefresh();
                        // Paging is reset together with the data. For example, after two
                        // load-mores pageNum is 3, and without the reset the next load-more would
                        // ask for page 4 after the list had restarted from page 1.
                        pageNum = 1;
                        data.clear();

                        // Pass the pending counts on to the tab titles
                        MyEvent noEvent = new MyEvent(EventTag.RepairEvaluatecount);
                        // wxCount and wbCount go out as two separate events. The tab host switches
                        // on these tags to rewrite its titles, while this fragment's own handler
                        // ignores them.
                        noEvent.setObject(getRepairListResult.wxCount);
                        postEvent(noEvent);

                        MyEvent maintanceEvent = new MyEvent(EventTag.MaintanceEvaluatecount);
                        maintanceEvent.setObject(getRepairListResult.wbCount);
                        postEvent(maintanceEvent);

                        data.addAll(getRepairListResult.GzList);
                        adapter.notifyDataSetChanged();
                        // The empty-state check runs only after a refresh, since a load-more never
                        // shrinks the list.
                        checkEmpty(data,swipeTarget);
                    
                    }
                }));
    }

    @Override
    public void onLoadMore() {

        // Same query as onRefresh except for the fifth argument, the page, which is pageNum+1.
        addToList(RepairApi.getRepairList(UserModelItf.getInstance().getUserId(), UserModelItf.getInstance().getYzGuid(), 0,1,pageNum+1, 15)
                .subscribeWith(new MyDisposableSubscriber<GetRepairListResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        stopRefresh();
                    }

                    @Override
                    public void onSuccess(GetRepairListResult getRepairListResult) {
                        stopRefresh();

                        pageNum++;
                        data.addAll(getRepairListResult.GzList);
                        adapter.notifyDataSetChanged();
                    }
                }));

        
    }

    /**
     * Left empty, so events reaching this fragment, including its own count events, cause no
     * action.
     */
    @Override
    public void onMainThreadEvent(MyEvent noEvent) {

    }

    /**
     * Sets fixed row settings once, when the holder is created: the state icon image, a hidden
     * tvContinue (INVISIBLE keeps its space) and a removed member row. onBindViewHolder never
     * changes these, so recycled rows keep them.
     */
    private static class VH extends RecyclerView.ViewHolder{

        private RelativeLayout rlContainer;
        private TextView tvAddress;
        private TextView tvContinue;
        private TextView tvType;
        private TextView tvTime;
        private LinearLayout llMember;
        private TextView tvPerson;
        private ImageView ivState;

        public VH(View itemView) {
            super(itemView);

            rlContainer = itemView.findViewById(R.id.rl_container);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvContinue = itemView.findViewById(R.id.tv_continue);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTime = itemView.findViewById(R.id.tv_time);
            llMember = itemView.findViewById(R.id.ll_member);
            tvPerson = itemView.findViewById(R.id.tv_person);
            ivState = itemView.findViewById(R.id.iv_state);

            ivState.setImageResource(R.drawable.state_overhule);

            tvContinue.setVisibility(View.INVISIBLE);
            llMember.setVisibility(View.GONE);

        }
    }

    private class MyAdapter extends RecyclerView.Adapter<VH>{

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getHostActivity()).inflate(R.layout.adapter_repair_waiting,parent,false));
        }

        @Override
        public void onBindViewHolder(final VH holder, int position) {

            // The row is read through getAdapterPosition rather than the position argument.
            final GetRepairListResult.GzListBean item = data.get(holder.getAdapterPosition());

            // The text joins the default project's name, the item's Address and InternalNum with
            // no separators, then adds a fixed suffix.
            holder.tvAddress.setText(UserModelItf.getInstance().getDefaultProjectInfo().getYzName()+item.Address+item.InternalNum+"号梯");
            holder.tvType.setText(item.GzType);
            holder.tvTime.setText(item.GzTime);
            
            // The icon shows only when DX equals 1. INVISIBLE rather than GONE keeps the row
            // layout the same either way.
            holder.ivState.setVisibility(item.DX==1 ? View.VISIBLE : View.INVISIBLE);

            // A new listener is set on every bind and captures the item just bound, so a recycled
            // row opens the detail for its current item's GzGuid.
            holder.rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startFragmentAcitivty(RepairOverHaulDetailFragment.newInstance(item.GzGuid));

                }
            });



        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
