/*
 * Shows the user's projects with their lift counts in a pull-to-refresh list, and opens a
 * project's detail screen on tap. onRefresh fetches the summary through ProjectApi and replaces
 * the contents of infos. It creates the adapter on the first success and only notifies it
 * afterwards. The adapter reads infos directly for its rows and count, so the fragment and the
 * list share that one list. Load-more is switched off and onLoadMore does nothing.
 */
package com.dalrozo.propertymanagement.fragment.other;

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
import com.dalrozo.propertymanagement.fragment.user.UserMyProjectFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.project.GetYzLiftSummaryResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class UserMyProjectListFragment extends RecycleFragmentWithTitle {
    /**
     * Backing list shared with ProjectAdapter. Each successful refresh clears and refills it in
     * place rather than replacing it, so the adapter keeps seeing the same object.
     */
    List<ProjectInfo> infos = new ArrayList<>();
    private ProjectAdapter adapter;

    public static UserMyProjectListFragment newInstance() {
        Bundle args = new Bundle();
        UserMyProjectListFragment fragment = new UserMyProjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPopOrFinish();
        setTitleStr("项目信息");
        swipeToLoadLayout.setLoadMoreEnabled(false);
        // The first load runs straight away, without waiting for a pull gesture.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        addToList(ProjectApi.GetYzLiftSummary(UserModel.getInstance().getUserId(), "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new MyDisposableSubscriber<GetYzLiftSummaryResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        // On failure the list view switches to its error state, and the rows
                        // already held in infos are left unchanged.
                        toast(baseResult.des);
                        stopRefresh();
                        swipeTarget.showError();
                    }

                    @Override
                    public void onSuccess(GetYzLiftSummaryResult getYzLiftSummaryResult) {
                        stopRefresh();
                        infos.clear();
                        infos.addAll(getYzLiftSummaryResult.getYzList());
                        // The adapter and layout manager are attached only on the first success.
                        // Later refreshes notify the existing adapter that the whole data set has
                        // changed.
                        if (adapter == null) {
                            adapter = new ProjectAdapter();
                            swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
                            swipeTarget.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // checkEmpty gets the refilled list, so an empty result is handled there.
                        checkEmpty(infos, swipeTarget);
                    }
                }));
    }

    @Override
    public void onLoadMore() {

    }

    class ProjectAdapter extends RecyclerView.Adapter<ProjectVH> {

        @Override
        public ProjectVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProjectVH(LayoutInflater.from(getHostActivity()).inflate(com.dalrozo.propertymanagement.R.layout.adapter_projects, parent, false));
        }

        @Override
        public void onBindViewHolder(ProjectVH holder, int position) {
            holder.project.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the right row is opened even
                    // if the list changed after binding. A row between a refresh and the next layout
                    // has no position yet, and a tap on it does nothing.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    start(UserMyProjectFragment.newInstance(infos.get(holder.getAdapterPosition()).getYzGuid()));
                }
            });
            // Rows here hide the check mark and show a lift count instead, e.g. a count of 3 reads
            // as "3台电梯".
            holder.ivChecked.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText("" + (infos.get(holder.getAdapterPosition())).getLiftCount() + "台电梯");
            holder.tvProjectName.setText(infos.get(holder.getAdapterPosition()).getYzName());
        }

        @Override
        public int getItemCount() {
            return infos.size();
        }

    }

    /**
     * Holds the four row views, looked up once when the holder is created, so binding only sets
     * their contents.
     */
    class ProjectVH extends RecyclerView.ViewHolder {
        private LinearLayout project;
        private TextView tvProjectName;
        private ImageView ivChecked;
        private TextView tvCount;


        public ProjectVH(View itemView) {
            super(itemView);
            project = itemView.findViewById(R.id.project);
            tvProjectName = itemView.findViewById(R.id.tv_project_name);
            ivChecked = itemView.findViewById(R.id.iv_checked);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}
