/*
 * Shows the rescue records under a title bar in a pull-to-refresh RecyclerView page, always asking
 * `getKrList` with the flag "1", which the tab fragment also sends for its done tab.
 * `onViewCreated` attaches the adapter and starts `onRefresh`. `onRefresh` replaces the rows with
 * page 1, shows an error on failure and passes the rows to `checkEmpty` on success. `onLoadMore`
 * appends the next page. Each row shows the address, time, floor, count, first photo and remark,
 * plus a state icon chosen from the finish remark.
 */
package com.dalrozo.propertymanagement.fragment.trapped;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.fragment.RecycleFragmentWithTitle;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.model.UserModelItf;
import com.dalrozo.propertymanagement.network.LiftStatusApi;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetKrListResult;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * 物管端,救援记录
 */

public class TrappedRecordFragment extends RecycleFragmentWithTitle {
    /**
     * Starts at 0 and is set to 1 only when a refresh succeeds. A successful load more then raises
     * it by one, so after a refresh the next request asks for "2".
     */
    private volatile int pageNum;
    /**
     * Rows read by the adapter, replaced on refresh and extended on load more, only inside the
     * success callbacks.
     */
    private List<GetKrListResult.KrListItem> data = new ArrayList<>();
    private MyAdapter adapter;

    public static TrappedRecordFragment newInstance() {
        Bundle args = new Bundle();
        TrappedRecordFragment fragment = new TrappedRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("救援记录");
        setPopOrFinish();
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new MyAdapter();
        swipeTarget.setAdapter(adapter);

        // The first load runs after the adapter is attached, so the callbacks can notify it.
        onRefresh();

    }


    @Override
    public void onLoadMore() {
        // The flag is fixed at "1" and 15 rows are asked per page. The page is `pageNum + 1`, and
        // it stays the same after a failure because `pageNum` changes only in `onSuccess`.
        addToList(
                LiftStatusApi.getKrList(UserModelItf.getInstance().getUserId(), UserModelItf.getInstance().getYzGuid(), "1"
                        , String.valueOf(pageNum + 1), "15").subscribeWith(new MyDisposableSubscriber<GetKrListResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        stopRefresh();
                    }

                    @Override
                    public void onSuccess(GetKrListResult getKrListResult) {
                        stopRefresh();
                        pageNum++;
                        data.addAll(getKrListResult.getKrList());
                        adapter.notifyDataSetChanged();
                    }
                })
        );
    }

    @Override
    public void onRefresh() {
        addToList(
                LiftStatusApi.getKrList(UserModelItf.getInstance().getUserId(), UserModelItf.getInstance().getYzGuid(), "1"
                        , "1", "15").subscribeWith(new MyDisposableSubscriber<GetKrListResult>(getDialogController()) {
                                                                @Override
                                                                public void onServerFail(BaseResult baseResult) {
                                                                    toast(baseResult.des);
                                                                    stopRefresh();
                                                                    // Only a failed refresh puts the list into its error
                                                                    // state; a failed load more just shows the toast and
                                                                    // keeps the rows already shown.
                                                                    swipeTarget.showError();
                                                                }

                                                                @Override
                                                                public void onSuccess(GetKrListResult getKrListResult) {
                                                                    stopRefresh();
                                                                    pageNum = 1;
                                                                    data.clear();
                                                                    data.addAll(getKrListResult.getKrList());
                                                                    adapter.notifyDataSetChanged();

                                                                    // The empty check runs only after a refresh, on the
                                                                    // freshly replaced list.
                                                                    checkEmpty(data, swipeTarget);

                                                                }
                                                            }
                )
        );
    }


    /**
     * Holds the views of one `adapter_trapped_done` row, found once when the holder is created.
     */
    private class VH extends RecyclerView.ViewHolder {
        private TextView tvAddress;
        private TextView tvTime;
        private LinearLayout llCode;
        private TextView tvFloor;
        private TextView tvCount;
        private ImageView ivPhoto;
        private TextView tvDes;
        private ImageView ivState;

        public VH(View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvTime = itemView.findViewById(R.id.tv_time);
            llCode = itemView.findViewById(R.id.ll_code);
            tvFloor = itemView.findViewById(R.id.tv_floor);
            tvCount = itemView.findViewById(R.id.tv_count);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvDes = itemView.findViewById(R.id.tv_des);
            ivState = itemView.findViewById(R.id.iv_state);
        }
    }

    /**
     * Inner class, so binding reads the fragment's `data` and its host activity directly.
     */
    private class MyAdapter extends RecyclerView.Adapter<VH> {
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(getHostActivity()).inflate(R.layout.adapter_trapped_done, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // The item is final because the photo click listener captures it.
            final GetKrListResult.KrListItem item = data.get(holder.getAdapterPosition());

            // Unlike the tab list, the internal number and "号梯" are always appended here, whatever
            // the number holds.
            holder.tvAddress.setText(UserModel.getInstance().getDefaultProjectInfo().getYzName() + item.getAddress()
                    + item.getInternalNum() + "号梯");
            holder.tvTime.setText(item.getGzTime());
            holder.tvFloor.setText(item.getBklc());
            holder.tvCount.setText(item.getBkrs());

            // With an empty `PicList` the loader is given an empty path; otherwise it gets the
            // first picture.
            String firstPic = "";
            if (item.PicList.size() > 0) {
                firstPic = item.PicList.get(0);
            }
            ImageLoaderProxy.display(getHostActivity().getApplicationContext(), firstPic, holder.ivPhoto);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the photo pager at index 0 over this row's whole `PicList`.
                    PhotoPagerActivity.startMySelf(getHostActivity(), 0, item.PicList, false);
                }
            });
            holder.tvDes.setText(item.GzRemark);

            // An exact match of the finish remark with "误报" shows `ic_noaction`; any other value,
            // null included, shows `dealed`, since the equals check is called on the constant.
            if ("误报".equals(item.getFinishRemark())) {
                holder.ivState.setBackgroundDrawable(getHostActivity().getResources().getDrawable(R.drawable.ic_noaction));
            } else {
                holder.ivState.setBackgroundDrawable(getHostActivity().getResources().getDrawable(R.drawable.dealed));
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
