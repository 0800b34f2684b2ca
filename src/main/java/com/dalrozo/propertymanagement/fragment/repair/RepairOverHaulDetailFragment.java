/*
 * Shows one repair, found by the GZGUID argument, and lets the user rate it and leave notes.
 * onRefresh fetches the detail and reloads page 1 of the notes; bind spreads the detail over the
 * text views, the photo strip and the rating bar. onLoadMore asks for the note page after pageNum.
 * A rating refreshes everything once the server answers, and a sent note reloads page 1 of the
 * notes. The pics and notes lists are filled in place and shared with the two adapters, which are
 * notified after each change.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.adapter.AdapterNote;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.NoteApi;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.note.GetLeaveMessageResult;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairDetailResult;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairListResult;
import com.dalrozo.propertymanagement.pop.CommentsDialogFragment;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;
import com.dalrozo.propertymanagement.view.RatingBar;
import com.dalrozo.propertymanagement.view.swipetoload.OnLoadMoreListener;
import com.dalrozo.propertymanagement.view.swipetoload.OnRefreshListener;
import com.dalrozo.propertymanagement.view.swipetoload.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/**
 * One repair: lift, fault type and time, description, stages, photos and notes (15 a page). A
 * finished repair not yet rated is rated here by tapping a star.
 */
public class RepairOverHaulDetailFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Read from the arguments in onViewCreated. Every request sends it, so it must be set before
     * the first onRefresh.
     */
    private String gzGuid;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RatingBar rbar;
    private RecyclerView recyclePhoto;
    private AdapterNote adapterNote;
    /**
     * Photo URLs of the current detail. PhotoAdapter reads this list, and the photo pager is
     * handed the same list.
     */
    private final ArrayList<String> pics = new ArrayList<>();
    /**
     * Notes of every page loaded so far. It is handed to AdapterNote once and after that only
     * changed in place.
     */
    private final List<GetLeaveMessageResult.MessageItem> notes = new ArrayList<>();
    /**
     * The last note page that loaded successfully. A failed load leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int pageNum = 1;

    public static RepairOverHaulDetailFragment newInstance(String gzGuid) {
        RepairOverHaulDetailFragment fragment = new RepairOverHaulDetailFragment();
        fragment.setArguments(args(gzGuid));
        return fragment;
    }

    /**
     * Package-visible so RepairDetailFragment builds the same arguments. The GZGUID key must match
     * the one read in onViewCreated.
     */
    static Bundle args(String gzGuid) {
        Bundle args = new Bundle();
        args.putString("GZGUID", gzGuid);
        return args;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_repair_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gzGuid = getArguments().getString("GZGUID");
        setTitleStr("维修详情");
        setPopOrFinish();
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        rbar = findViewById(R.id.rbar);
        // Each change of the stars sends a rating at once. evaluate disables the bar so that no
        // second rating goes out in the meantime.
        rbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float star) {
                evaluate(star);
            }
        });
        recyclePhoto = findViewById(R.id.recycle_photo);
        recyclePhoto.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclePhoto.setAdapter(new PhotoAdapter());
        RecyclerView recycleNote = findViewById(R.id.recycle_note);
        recycleNote.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recycleNote.setNestedScrollingEnabled(false);
        // The adapter is kept in a field so that loadNotes can notify it after changing notes.
        recycleNote.setAdapter(adapterNote = new AdapterNote(getHostActivity(), notes));
        final View llNote = findViewById(R.id.ll_note);
        llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommentsDialogFragment(new CommentsDialogFragment.InputCallBack() {
                    @Override
                    public void onSendAciton(String text) {
                        // An empty note is not sent.
                        if (!TextUtils.isEmpty(text)) {
                            sendNote(text);
                        }
                    }
                }, llNote, getHostActivity()).pop();
            }
        });
        // Loads the detail and the first note page only after the views and adapters exist,
        // because the callbacks write to both.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Only this detail request clears the refresh spinner, on success or on server failure.
        // The note load started after it runs independently and touches only the load-more state.
        addToList(RepairApi.GetRepairDetail(UserModel.getInstance().getUserId(), gzGuid)
                .subscribeWith(new MyDisposableSubscriber<GetRepairDetailResult>(getDialogController()) {
                    @Override
                    public void onSuccess(GetRepairDetailResult result) {
                        swipeToLoadLayout.setRefreshing(false);
                        bind(result);
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        swipeToLoadLayout.setRefreshing(false);
                        toast(result.des);
                    }
                }));
        loadNotes(1);
    }

    @Override
    public void onLoadMore() {
        // Example: after pages 1 and 2 have loaded, pageNum is 2, so this asks for page 3.
        loadNotes(pageNum + 1);
    }

    private void bind(GetRepairDetailResult r) {
        // An empty InternalNum drops the lift number. Address "3栋" with InternalNum "2" gives
        // "<estate>3栋2号梯"; with no InternalNum it gives just "<estate>3栋".
        show(R.id.tv_lift, r.YzName + r.Address + (TextUtils.isEmpty(r.InternalNum) ? "" : r.InternalNum + "号梯"));
        show(R.id.tv_type, r.GzType);
        show(R.id.tv_time, r.GzTime);
        show(R.id.tv_des, r.Description);
        StringBuilder stages = new StringBuilder();
        // One line per stage, separated by newlines, and a stage with no time shows 未完成. For
        // example, stage A done and stage B not done give "A  <time>\nB  未完成".
        for (GetRepairListResult.WxListBean st : r.WxList) {
            stages.append(stages.length() > 0 ? "\n" : "").append(st.Name).append("  ")
                    .append(TextUtils.isEmpty(st.Time) ? "未完成" : st.Time);
        }
        show(R.id.tv_stages, stages);
        // Cleared first so that a refresh replaces the photos instead of appending to them.
        pics.clear();
        pics.addAll(r.PicList);
        recyclePhoto.getAdapter().notifyDataSetChanged();
        // Only a finished repair has a rating; it can be given while none is.
        findViewById(R.id.ll_evaluate).setVisibility(r.State == 0 ? View.VISIBLE : View.GONE);
        // The bar shows the stored score and accepts input only while IsEvaluated is 0.
        rbar.setStar(r.Score1);
        rbar.setEnabled(r.IsEvaluated == 0);
    }

    private void show(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void loadNotes(final int page) {
        addToList(NoteApi.GetLeaveMessage(UserModel.getInstance().getUserId(), gzGuid, page, 15)
                .subscribeWith(new MyDisposableSubscriber<GetLeaveMessageResult>(getDialogController()) {
                    @Override
                    public void onSuccess(GetLeaveMessageResult result) {
                        // Set only on success, so pageNum always names a page whose items are in
                        // notes.
                        pageNum = page;
                        // Page 1 replaces the list, so a refresh or the reload after a new note
                        // adds no duplicates. Later pages append.
                        if (page == 1) {
                            notes.clear();
                        }
                        notes.addAll(result.MessageList);
                        adapterNote.notifyDataSetChanged();
                        swipeToLoadLayout.setLoadingMore(false);
                        // Load-more stays enabled only while the server reports that more pages
                        // exist.
                        swipeToLoadLayout.setLoadMoreEnabled(result.HasMore);
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        swipeToLoadLayout.setLoadingMore(false);
                        toast(result.des);
                    }
                }));
    }

    private void evaluate(float star) {
        // Disabled before the request so that further star changes during it send nothing. The
        // refresh that follows re-enables the bar only if the server still reports IsEvaluated as
        // 0.
        rbar.setEnabled(false);
        addToList(RepairApi.EvaluateRepair(UserModel.getInstance().getUserId(), gzGuid, star)
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onSuccess(BaseResult result) {
                        toast("评价成功");
                        // Posts HomePageRegetData, then refreshes this screen so the bar shows the
                        // score the server stored.
                        postEvent(new MyEvent(EventTag.HomePageRegetData));
                        onRefresh();
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        toast(result.des);
                        // Refreshing after a failure puts back the server's score and enabled
                        // state in place of the stars the user picked.
                        onRefresh();
                    }
                }));
    }

    private void sendNote(String content) {
        startProgressBar("正在发送...");
        addToList(NoteApi.LeaveMessage(UserModel.getInstance().getUserId(), gzGuid, content)
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onSuccess(BaseResult result) {
                        closePrograssBar();
                        toast("发送成功!");
                        // Reloads from page 1 so that the new note appears and paging starts over
                        // from the first page.
                        loadNotes(1);
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        closePrograssBar();
                        toast(result.des);
                    }
                }));
    }

    /**
     * Shows each URL in pics as one image in the horizontal strip. A tap opens the full-screen
     * pager at that image.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The
            // inflated root is cast to ImageView when bound, so adapter_iv's root must be one.
            return new RecyclerView.ViewHolder(LayoutInflater.from(getHostActivity())
                    .inflate(R.layout.adapter_iv, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageLoaderProxy.display(getHostActivity(), pics.get(position), (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time with getAdapterPosition, so it stays
                    // correct if the list changed after binding.
                    PhotoPagerActivity.startMySelf(getHostActivity(), holder.getAdapterPosition(), pics, false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pics.size();
        }
    }
}
