/*
 * Shows the signed-in user's repair records in a paged list and can filter them to ones not yet
 * rated. onViewCreated wires the title button and adapter, then calls onRefresh. onRefresh reloads
 * page 1 into the shared data list, and onLoadMore appends the next page to the same list, which
 * MyAdapter renders. Each row draws a three- or four-step progress bar from the record's WxList
 * stages, using getFromList to look up each stage and setState to mark it.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.fragment.RecycleFragmentWithTitle;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.model.UserModelItf;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairListResult;
import com.dalrozo.propertymanagement.view.RatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修记录（已维修）
 */
public class RepairRecordDoneFragment extends RecycleFragmentWithTitle{

    /**
     * Filter flag flipped by the title button. It is sent to getRepairList as 1 when true and 0
     * when false.
     */
    private volatile boolean showOnlyUndo = false;

    /**
     * Last page loaded, starting at 1. onRefresh resets it, and onLoadMore raises it only after a
     * successful response, so a failed load-more asks for the same page again.
     */
    private volatile int pageNum = 1;
    /**
     * Backing list for MyAdapter. onRefresh replaces its contents and onLoadMore appends to it.
     */
    private List<GetRepairListResult.GzListBean> data = new ArrayList<>();
    private MyAdapter adapter;

    public static RepairRecordDoneFragment newInstance() {

        Bundle args = new Bundle();

        RepairRecordDoneFragment fragment = new RepairRecordDoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("维修记录");
        setPopOrFinish();
        tvRight.setText("显示未评价");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the filter and sets the button to offer the opposite choice, then reloads
                // from page 1 so old rows don't mix with filtered ones.
                showOnlyUndo = !showOnlyUndo;
                tvRight.setText(showOnlyUndo ? "显示所有" : "显示未评价");
                onRefresh();
            }
        });

        // The adapter is created here, before the first onRefresh, because onRefresh calls
        // adapter.notifyDataSetChanged().
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(adapter = new MyAdapter());
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Clears the rows at once so the stale list is not shown while the request is in flight.
        pageNum = 1;
        data.clear();
        adapter.notifyDataSetChanged();

        // Requests page 1 with a page size of 15. The subscription goes through addToList, and the
        // dialog controller is handed to the subscriber.
        addToList(RepairApi.getRepairList(UserModelItf.getInstance().getUserId(),
                UserModelItf.getInstance().getYzGuid(), 0, !showOnlyUndo ? 0 : 1, pageNum, 15)
        .subscribeWith(new MyDisposableSubscriber<GetRepairListResult>(getDialogController()) {
            @Override
            public void onServerFail(BaseResult baseResult) {
                toast(baseResult.des);
                stopRefresh();
                // On failure the list switches to its error view, since the rows were already
                // cleared above.
                swipeTarget.showError();
            }

            @Override
            public void onSuccess(GetRepairListResult getRepairListResult) {
                stopRefresh();
                // Cleared again so the list holds only page 1 of this response.
                data.clear();
                data.addAll(getRepairListResult.GzList);
                adapter.notifyDataSetChanged();
                // Lets the base class show an empty state when the server returned no records.
                checkEmpty(data, swipeTarget);
            }
        }));
    }

    @Override
    public void onLoadMore() {
        // Same query as onRefresh, for page pageNum + 1. The ternary yields the same 0/1 filter
        // value.
        addToList(RepairApi.getRepairList(UserModelItf.getInstance().getUserId(),
                UserModelItf.getInstance().getYzGuid(), 0, showOnlyUndo ? 1 : 0, pageNum + 1, 15)
        .subscribeWith(new MyDisposableSubscriber<GetRepairListResult>(getDialogController()) {
            @Override
            public void onServerFail(BaseResult baseResult) {
                toast(baseResult.des);
                stopRefresh();
            }

            @Override
            public void onSuccess(GetRepairListResult getRepairListResult) {
                stopRefresh();
                // The page counter advances only here, once the next page has actually arrived.
                pageNum ++;
                data.addAll(getRepairListResult.GzList);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    protected void onProjectChanged() {
        // Reloads from page 1 when the selected project changes.
        onRefresh();
    }


    /**
     * Binds each record in data to an adapter_repair_done row.
     */
    private class MyAdapter extends RecyclerView.Adapter<VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getHostActivity()).inflate(R.layout.adapter_repair_done, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Captured as final so the click listener opens the detail screen for this record's
            // GzGuid.
            final GetRepairListResult.GzListBean item = data.get(holder.getAdapterPosition());
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(RepairOverHaulDetailFragment.newInstance(item.GzGuid));
                }
            });
            // Builds the address from the default project's name, the record's Address and
            // InternalNum, and the "号梯" suffix.
            holder.tvAddress.setText(UserModel.getInstance().getDefaultProjectInfo().getYzName() + item.Address
                    + item.InternalNum + "号梯");
            holder.tvErrorType.setText(item.GzType);
            holder.tvErrorTime.setText(item.GzTime);
            holder.rbar1.setStar(item.Score1);
            holder.rbar1.setClickable(false);
            // Appending "" turns the score into a String, so setText shows the value as text.
            holder.tvRepairScore.setText(item.Score2 + "");
            List<GetRepairListResult.WxListBean> stages = item.WxList;
            // A three-stage record hides step 4 and its connecting line with INVISIBLE, which
            // keeps their layout space. Step 1 is filled by either "人工报障" or "S级预警". If both are
            // present, "S级预警" is applied last and wins.
            if (stages.size() == 3) {
                holder.llState4.setVisibility(View.INVISIBLE);
                holder.viewLine.setVisibility(View.INVISIBLE);
                GetRepairListResult.WxListBean state1 = getFromList("人工报障", stages);
                GetRepairListResult.WxListBean state2 = getFromList("S级预警", stages);
                GetRepairListResult.WxListBean state3 = getFromList("故障维修", stages);
                GetRepairListResult.WxListBean state4 = getFromList("维修评价", stages);
                if (state1 != null) {
                    setState(state1, holder.ivStep1, holder.tvStep1Time);
                    holder.tvState1Des.setText("人工报障");
                }
                if (state2 != null) {
                    setState(state2, holder.ivStep1, holder.tvStep1Time);
                    holder.tvState1Des.setText("S级预警");
                }
                if (state3 != null) {
                    setState(state3, holder.ivStep2, holder.tvStep2Time);
                    holder.tvState2Des.setText("故障维修");
                }
                if (state4 != null) {
                    setState(state4, holder.ivStep3, holder.tvStep3Time);
                    holder.tvStep3Des.setText("维修评价");
                }
            } else if (stages.size() == 4) {
                holder.llState4.setVisibility(View.VISIBLE);
                holder.viewLine.setVisibility(View.VISIBLE);
                GetRepairListResult.WxListBean state1 = getFromList("人工报障", stages);
                GetRepairListResult.WxListBean state2 = getFromList("S级预警", stages);
                GetRepairListResult.WxListBean state3 = getFromList("故障维修", stages);
                GetRepairListResult.WxListBean state4 = getFromList("采购审批", stages);
                GetRepairListResult.WxListBean state5 = getFromList("维修评价", stages);
                if (state1 != null) {
                    setState(state1, holder.ivStep1, holder.tvStep1Time);
                    holder.tvState1Des.setText("人工报障");
                }
                if (state2 != null) {
                    setState(state2, holder.ivStep1, holder.tvStep1Time);
                    holder.tvState1Des.setText("S级预警");
                }
                if (state3 != null) {
                    setState(state3, holder.ivStep2, holder.tvStep2Time);
                    holder.tvState2Des.setText("故障维修");
                }
                if (state4 != null) {
                    setState(state4, holder.ivStep3, holder.tvStep3Time);
                    holder.tvStep3Des.setText("采购审批");
                }
                if (state5 != null) {
                    setState(state5, holder.ivStep4, holder.tvStep4Time);
                    holder.tvStep4Des.setText("维修评价");
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Marks one progress step. An empty or null Time shows "未完成" on its second line with the
     * state_undo drawable. Otherwise each space in Time becomes a line break, so a date and a
     * clock time stack, and the step gets state_done.
     */
    private void setState(GetRepairListResult.WxListBean state, View target, TextView tvTime) {
        if (TextUtils.isEmpty(state.Time)) {
            tvTime.setText("\n未完成");
            target.setBackgroundDrawable(getHostActivity().getResources().getDrawable(R.drawable.state_undo));
        } else {
            tvTime.setText(state.Time.replaceAll(" ", "\n"));
            target.setBackgroundDrawable(getHostActivity().getResources().getDrawable(R.drawable.state_done));
        }
    }

    /**
     * Returns the first stage whose Name equals name, or null if none matches. Calling equals on
     * the non-null literal means a stage with a null Name is just skipped.
     */
    private GetRepairListResult.WxListBean getFromList(String name, List<GetRepairListResult.WxListBean> all) {
        for (GetRepairListResult.WxListBean item : all) {
            if (name.equals(item.Name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Caches every row view looked up from adapter_repair_done so binding does no lookups.
     */
    private static class VH extends RecyclerView.ViewHolder {
        
        private LinearLayout llContainer;
        private TextView tvAddress;
        private TextView tvStep1Time;
        private View ivStep1;
        private TextView tvState1Des;
        private TextView tvStep2Time;
        private View ivStep2;
        private TextView tvState2Des;
        private TextView tvStep3Time;
        private View ivStep3;
        private View viewLine;
        private TextView tvStep3Des;
        private LinearLayout llState4;
        private TextView tvStep4Time;
        private View ivStep4;
        private TextView tvStep4Des;
        private TextView tvErrorType;
        private TextView tvErrorTime;
        private RatingBar rbar1;
        private TextView tvRepairScore;

        public VH(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.ll_container);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvStep1Time = itemView.findViewById(R.id.tv_step1_time);
            ivStep1 = itemView.findViewById(R.id.iv_step1);
            tvState1Des = itemView.findViewById(R.id.tv_state1_des);
            tvStep2Time = itemView.findViewById(R.id.tv_step2_time);
            ivStep2 = itemView.findViewById(R.id.iv_step2);
            tvState2Des = itemView.findViewById(R.id.tv_state2_des);
            tvStep3Time = itemView.findViewById(R.id.tv_step3_time);
            ivStep3 = itemView.findViewById(R.id.iv_step3);
            viewLine = itemView.findViewById(R.id.view_line);
            tvStep3Des = itemView.findViewById(R.id.tv_step3_des);
            llState4 = itemView.findViewById(R.id.ll_state4);
            tvStep4Time = itemView.findViewById(R.id.tv_step4_time);
            ivStep4 = itemView.findViewById(R.id.iv_step4);
            tvStep4Des = itemView.findViewById(R.id.tv_step4_des);
            tvErrorType = itemView.findViewById(R.id.tv_error_type);
            tvErrorTime = itemView.findViewById(R.id.tv_error_time);
            rbar1 = itemView.findViewById(R.id.rbar_1);
            tvRepairScore = itemView.findViewById(R.id.tv_repair_score);

            // The rating bar is disabled so the user can't change the displayed score.
            rbar1.setEnabled(false);
        }
    }

}
