/*
 * Shows one purchase request's details and its paged note list, both loaded by ID from the
 * arguments, and lets the user post notes and agree to or refuse entries. onViewCreated binds the
 * views and then posts a first onRefresh. onRefresh sends two independent requests: the detail
 * goes to bindData and setPics, and page one of the notes goes to bindNoteData. onLoadMore appends
 * further pages, tracked by pageNum. Sending a note or approving one triggers another reload. The
 * lists picList and messageItems are replaced or extended in place, so the adapters built on them
 * keep seeing the current data.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.adapter.AdapterPurchaseNote;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.NoteApi;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.note.GetLeaveMessageResult;
import com.dalrozo.propertymanagement.network.result.repair.GetPjcgDetialResult;
import com.dalrozo.propertymanagement.pop.CommentsDialogFragment;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;
import com.dalrozo.propertymanagement.view.swipetoload.OnLoadMoreListener;
import com.dalrozo.propertymanagement.view.swipetoload.OnRefreshListener;
import com.dalrozo.propertymanagement.view.swipetoload.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class PartDetailFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, AdapterPurchaseNote.Callback {
    /**
     * Bundle key under which newInstance stores the ID and onViewCreated reads it back.
     */
    private static final String PJCGID = "PJCGID";
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private LinearLayout llL3;
    private TextView tvLiftAddress;
    private TextView tvPartName;
    private TextView tvPartBrand;
    private TextView tvPartSize;
    private TextView tvPartNum;
    private TextView tvPartDes;
    private RecyclerView recyclePhoto;
    private TextView tvPartPerson;
    private TextView tvPartTime;
    private RecyclerView recycleNote;
    private LinearLayout llNote;
    /**
     * ID passed to every detail, note and send request; it is set only in onViewCreated.
     */
    private String PjcgID;
    SwipeToLoadLayout swipeToLoadLayout;
    GetPjcgDetialResult result;
    PhotoAdapter adapter;
    AdapterPurchaseNote adapterNote;

    /**
     * Backing list for PhotoAdapter; setPics refills this same instance rather than replacing it,
     * because the adapter reads the field directly.
     */
    List<GetPjcgDetialResult.PicItem> picList = new ArrayList<>();

    /**
     * Putting the ID in the arguments Bundle lets Android restore it when it recreates the
     * fragment; onViewCreated depends on these arguments being present.
     */
    public static PartDetailFragment newInstance(String PjcgID) {
        Bundle args = new Bundle();
        args.putString(PJCGID, PjcgID);
        PartDetailFragment fragment = new PartDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_repair_part_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PjcgID = getArguments().getString(PJCGID);
        setPopOrFinish();
        setTitleStr("采购详情");
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        llL3 = findViewById(R.id.ll_l3);
        tvLiftAddress = findViewById(R.id.tv_lift_address);
        tvPartName = findViewById(R.id.tv_part_name);
        tvPartBrand = findViewById(R.id.tv_part_brand);
        tvPartSize = findViewById(R.id.tv_part_size);
        tvPartNum = findViewById(R.id.tv_part_num);
        tvPartDes = findViewById(R.id.tv_part_des);
        recyclePhoto = findViewById(R.id.recycle_photo);
        tvPartPerson = findViewById(R.id.tv_part_person);
        tvPartTime = findViewById(R.id.tv_part_time);
        recycleNote = findViewById(R.id.recycle_note);
        llNote = findViewById(R.id.ll_note);

        // Tapping the note bar opens the comment input; sendNote is called only for non-empty
        // text, so blank submissions make no request.
        llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsDialogFragment inputPopWindow = new CommentsDialogFragment(new CommentsDialogFragment.InputCallBack() {
                    @Override
                    public void onSendAciton(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            sendNote(result);
                        }
                    }
                }, llNote, getHostActivity());
                inputPopWindow.pop();
                //自动弹出键盘
                ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//弹出
            }
        });

        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        // Posting defers the first load until the layout has been attached and measured, so the
        // refresh indicator can be driven.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                PartDetailFragment.this.onRefresh();
            }
        });

        recyclePhoto.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));

        // messageItems is declared further down, but field initializers run before this method, so
        // the list is already non-null here.
        adapterNote = new AdapterPurchaseNote(getHostActivity(), messageItems);
        recycleNote.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recycleNote.setAdapter(adapterNote);
        recycleNote.setNestedScrollingEnabled(false);
        // Routes the adapter's agree and refuse actions back into this fragment.
        adapterNote.setCallback(this);
    }

    private void bindData(GetPjcgDetialResult getPjcgDetialResult) {

        result = getPjcgDetialResult;
        // For example, YzName "A", Address "B" and InternalNum "3" give "AB3号梯"; an empty
        // InternalNum drops that suffix and gives just "AB".
        String liftName = result.YzName + result.Address + (TextUtils.isEmpty(result.InternalNum) ? "" : result.InternalNum + "号梯");
        tvLiftAddress.setText(liftName);
        tvPartName.setText(result.PartName);
        tvPartBrand.setText(result.PartCS);
        tvPartSize.setText(result.PartModel);
        tvPartNum.setText(result.PartCount);
        tvPartDes.setText(result.PjRemark);

        tvPartPerson.setText(result.FqUserName);
        tvPartTime.setText(result.CreateTime);

        // If PicList is null, the previously shown photos are left untouched.
        if (result.PicList != null) {
            setPics(result.PicList);
        }

    }

    /**
     * The first call creates the adapter and attaches it, and the adapter then reads picList;
     * later calls only notify it of the changed contents.
     */
    private void setPics(List<GetPjcgDetialResult.PicItem> picList) {
        this.picList.clear();
        this.picList.addAll(picList);
        if (adapter == null) {
            adapter = new PhotoAdapter();
            recyclePhoto.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The detail request and the note request run independently, and each one stops the refresh
     * indicator. Whichever finishes first hides the spinner, even while the other is still
     * loading.
     */
    @Override
    public void onRefresh() {
        addToList(RepairApi.GetPjcgDetial(UserModel.getInstance().getUserId(), PjcgID)
                .subscribeWith(new MyDisposableSubscriber<GetPjcgDetialResult>(getDialogController()) {


                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(GetPjcgDetialResult getPjcgDetialResult) {
                        bindData(getPjcgDetialResult);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }));
        refreshNoteList();
    }

    /**
     * Always reloads page one with 15 items per page, so pagination starts over whenever it runs.
     */
    private void refreshNoteList() {
        addToList(NoteApi.GetLeaveMessage(UserModel.getInstance().getUserId(), PjcgID, 1, 15)
                .subscribeWith(new MyDisposableSubscriber<GetLeaveMessageResult>(getDialogController()) {


                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        closePrograssBar();
                        swipeToLoadLayout.setRefreshing(false);
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetLeaveMessageResult getLeaveMessageResult) {
                        // Resetting to 1 only on success keeps pageNum in step with what is
                        // actually displayed.
                        pageNum = 1;
                        bindNoteData(getLeaveMessageResult);
                        swipeToLoadLayout.setRefreshing(false);
                        // Load-more stays available only while the server reports further pages.
                        swipeToLoadLayout.setLoadMoreEnabled(getLeaveMessageResult.HasMore);
                    }
                }));
    }

    /**
     * Replaces the whole note list. adapterNote is normally created in onViewCreated already, so
     * the else branch is the usual path.
     */
    private void bindNoteData(GetLeaveMessageResult result) {
        messageItems.clear();
        messageItems.addAll(result.MessageList);
        if (adapterNote == null) {
            adapterNote = new AdapterPurchaseNote(getHostActivity(), messageItems);
            recycleNote.setLayoutManager(new LinearLayoutManager(getHostActivity()));
            recycleNote.setAdapter(adapterNote);
            recycleNote.setNestedScrollingEnabled(false);
        } else {
            adapterNote.notifyDataSetChanged();
        }
    }

    /**
     * The progress bar shown here is closed in both the success and the failure callback.
     */
    private void sendNote(String content) {
        startProgressBar("正在发送...");
        addToList(NoteApi.LeaveMessage(UserModel.getInstance().getUserId(), PjcgID, content)
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        closePrograssBar();
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        closePrograssBar();
                        toast("发送成功!");
                        // After a successful send, the fragment posts a full reload with the
                        // indicator switched on so that the new note appears.
                        swipeToLoadLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeToLoadLayout.setRefreshing(true);
                                onRefresh();
                            }
                        });
                    }
                }));
    }

    /**
     * Last note page that loaded successfully. onLoadMore asks for pageNum + 1: after a refresh it
     * requests 2, and success makes pageNum 2, so the next call asks for 3. A failure leaves
     * pageNum as it was, so the next attempt retries the same page.
     */
    private volatile int pageNum = 1;

    @Override
    public void onLoadMore() {
        addToList(NoteApi.GetLeaveMessage(UserModel.getInstance().getUserId(), PjcgID, pageNum + 1, 15)
                .subscribeWith(new MyDisposableSubscriber<GetLeaveMessageResult>(getDialogController()) {


                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        closePrograssBar();
                        swipeToLoadLayout.setLoadingMore(false);
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetLeaveMessageResult getLeaveMessageResult) {
                        pageNum++;
                        // Appends to the list, unlike bindNoteData, which replaces it.
                        messageItems.addAll(getLeaveMessageResult.MessageList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setLoadMoreEnabled(getLeaveMessageResult.HasMore);
                        adapterNote.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Shared by the note adapter, the paging methods and the approval handlers. It must stay the
     * same instance, because the adapter was built on it.
     */
    private List<GetLeaveMessageResult.MessageItem> messageItems = new ArrayList<>();

    /**
     * position indexes messageItems directly, so it must match the adapter's current contents.
     * This sends "2", where agree sends "1". On success only page one is reloaded, which discards
     * any further pages that had been loaded.
     */
    @Override
    public void refuse(View view, int position) {
        addToList(NoteApi.purchaseApprove(UserModel.getInstance().getUserId(), messageItems.get(position).ID, "2")
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        toast("拒绝采购申请");
                        refreshNoteList();
                    }
                }));
    }

    /**
     * Same request as refuse except for the "1" value. A success likewise reloads page one of the
     * notes.
     */
    @Override
    public void agree(View view, int position) {
        addToList(NoteApi.purchaseApprove(UserModel.getInstance().getUserId(), messageItems.get(position).ID, "1")
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        toast("同意采购申请");
                        refreshNoteList();
                    }
                }));
    }

    /**
     * Holds the single ImageView inflated from adapter_iv.
     */
    static class PhotoVH extends RecyclerView.ViewHolder {
        ImageView iv;

        public PhotoVH(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Non-static so it can read picList and the host activity from the enclosing fragment.
     */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoVH> {

        @Override
        public PhotoVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoVH(LayoutInflater.from(getHostActivity()).inflate(R.layout.adapter_iv, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoVH holder, final int position) {
            final GetPjcgDetialResult.PicItem wbPic = picList.get(position);
            // Builds the full URL list on each bind so a tap opens the pager on every picture. For
            // example, with three pictures, tapping the second opens position 1 of a three-item
            // list.
            final ArrayList<String> pics = new ArrayList<String>();
            for (GetPjcgDetialResult.PicItem item : picList) {
                pics.add(item.PicURL);
            }

            ImageLoaderProxy.display(getHostActivity(), wbPic.PicURL, holder.iv);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPagerActivity.startMySelf(getHostActivity(), position, pics, false);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when picList is null, so binding never indexes a missing list.
            return picList != null ? picList.size() : 0;
        }
    }
}
