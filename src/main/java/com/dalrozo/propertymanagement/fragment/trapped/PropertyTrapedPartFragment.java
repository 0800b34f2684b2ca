/*
 * Shows one tab of the rescue list in the RecyclerView `swipeTarget` supplied by
 * `RecycleFragment`, and a boolean argument picks which set the server returns. `onViewCreated`
 * reads that argument, attaches the adapter and starts the first `onRefresh`. `onRefresh` fetches
 * page 1 and replaces the rows, while `onLoadMore` fetches the next page and appends to them. Both
 * callbacks share `data` and `pageNum`, and the adapter reads `data` directly. Every request is
 * handed to `addToList`.
 */
package com.dalrozo.propertymanagement.fragment.trapped;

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
import com.dalrozo.propertymanagement.fragment.RecycleFragment;
import com.dalrozo.propertymanagement.fragment.status.LiftTrappedDetailFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.LiftStatusApi;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetKrListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 物管端 困人救援列表
 */

public class PropertyTrapedPartFragment extends RecycleFragment {

    /**
     * Created in `onViewCreated` before the first request, because both success callbacks call
     * `notifyDataSetChanged` on it.
     */
    private MyTrapAdapter mAdapter;
    /**
     * Bundle key under which `newInstance` stores the flag and `onViewCreated` reads it back.
     */
    private static final String ISDONE = "ISDONE";
    /**
     * Sent to `getKrList` as "1" when true and "0" when false, and passed on to the detail page
     * when a row is clicked.
     */
    private boolean isDone = false;

    /**
     * The last page that loaded successfully. For example, after a refresh it is 1, so load more
     * asks for "2", and only a successful answer raises it to 2.
     */
    private volatile int pageNum = 1;
    /**
     * Rows shared by the adapter and both success callbacks, and changed only inside those
     * callbacks, each followed by a full `notifyDataSetChanged`.
     */
    private List<GetKrListResult.KrListItem> data = new ArrayList<>();


    /**
     * The flag goes into the fragment arguments rather than a field, so the framework can rebuild
     * the fragment with the same tab.
     */
    public static PropertyTrapedPartFragment newInstance(boolean isDone) {
        Bundle args = new Bundle();
        args.putBoolean(ISDONE, isDone);
        PropertyTrapedPartFragment fragment = new PropertyTrapedPartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwipeBackEnable(false);
        // Needs arguments set by `newInstance`, because `getArguments()` is used without a null
        // check.
        isDone = getArguments().getBoolean(ISDONE);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mAdapter = new MyTrapAdapter();
        swipeTarget.setAdapter(mAdapter);
        // Runs only after the adapter is attached, so the first result has somewhere to show.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Asks for page `pageNum + 1` with 15 rows per page, and leaves `pageNum` alone until the
        // answer succeeds, so a failed load more asks for the same page next time.
        addToList(
                LiftStatusApi.getKrList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid(), isDone
                        ? "1" : "0", String.valueOf(pageNum + 1), "15").subscribeWith(new MyDisposableSubscriber<GetKrListResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        stopRefresh();
                    }

                    @Override
                    public void onSuccess(GetKrListResult getKrListResult) {
                        stopRefresh();
                        // The page counter moves only after success, and the new rows are appended
                        // after the existing ones.
                        pageNum++;
                        data.addAll(getKrListResult.getKrList());
                        mAdapter.notifyDataSetChanged();
                    }
                })
        );
    }

    @Override
    public void onRefresh() {
        // Asks for page "1". Paging restarts from 1 only when it succeeds, so after a failed
        // refresh the old rows and their paging stay.
        addToList(
                LiftStatusApi.getKrList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid(), isDone
                        ? "1" : "0", "1", "15").subscribeWith(new MyDisposableSubscriber<GetKrListResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        stopRefresh();
                    }

                    @Override
                    public void onSuccess(GetKrListResult getKrListResult) {
                        stopRefresh();
                        pageNum = 1;
                        // Clears first so that rows from earlier pages are dropped rather than
                        // kept in front of the new first page.
                        data.clear();
                        data.addAll(getKrListResult.getKrList());
                        mAdapter.notifyDataSetChanged();
                    }
                })
        );
    }

    /**
     * Caches the row views found in the `adapter_mytrap` layout, so binding does not look them up
     * again.
     */
    static class MyTrapVH extends RecyclerView.ViewHolder {

        private LinearLayout llContainer;
        private TextView tvTrapLift;
        private TextView tvFloor;
        private TextView tvTime;
        private TextView tvState;
        private TextView tvTips;

        public MyTrapVH(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.ll_container);
            tvTrapLift = itemView.findViewById(R.id.tv_trap_lift);
            tvFloor = itemView.findViewById(R.id.tv_floor);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvState = itemView.findViewById(R.id.tv_state);
            tvTips = itemView.findViewById(R.id.tv_tips);
        }
    }

    /**
     * Non-static, so it reads the fragment's `data` and `isDone` and uses the host activity for
     * inflating and navigation.
     */
    class MyTrapAdapter extends RecyclerView.Adapter<MyTrapVH> {

        @Override
        public MyTrapVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.adapter_mytrap, parent, false);
            return new MyTrapVH(rootView);
        }

        @Override
        public void onBindViewHolder(MyTrapVH holder, int position) {
            // The item is final because the click listener below captures it.
            final GetKrListResult.KrListItem item = data.get(holder.getAdapterPosition());
            // Builds the label as the default project's `getYzName()` + address + internal number
            // + "号梯", leaving out the number and suffix when the number is empty. For example,
            // address "Block A" with number "2" gives the project name followed by "Block A2号梯".
            String liftName = UserModel.getInstance().getDefaultProjectInfo().getYzName() + item.getAddress() + (TextUtils.isEmpty(item.getInternalNum
                    ()) ? "" : item.getInternalNum() + "号梯");
            holder.tvTrapLift.setText(liftName);
            holder.tvFloor.setText(item.getBklc() + "层");
            holder.tvTime.setText(item.getGzTime());
            // Opens `LiftTrappedDetailFragment` for this row's `getGzGuid()`, passing this tab's
            // `isDone`.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFragmentAcitivty(LiftTrappedDetailFragment.newInstance(item.getGzGuid(), isDone));
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }


}
