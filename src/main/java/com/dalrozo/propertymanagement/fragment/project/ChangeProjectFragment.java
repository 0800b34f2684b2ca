/*
 * Lets the user pick one of their projects, from a list loaded once in a single answer. The caller
 * passes in an EventTag and the guid of the current project: the guid decides which row shows the
 * check mark, and the tag is posted back with the picked ProjectInfo. Posting the pick then
 * finishes the host activity, so the picker is meant to run in an activity of its own.
 */
package com.dalrozo.propertymanagement.fragment.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.RecycleFragmentWithTitle;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.project.GetYzLiftSummaryResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Project picker: the user's projects, the current one checked. A tap posts the tag it was given
 * with the picked ProjectInfo and closes.
 */
public class ChangeProjectFragment extends RecycleFragmentWithTitle {
    /**
     * Argument keys: TAG holds the EventTag posted back, GUID the guid of the project to mark as
     * current.
     */
    private static final String TAG = "tag";
    private static final String GUID = "guid";
    /**
     * The adapter reads this list directly, so it is cleared and refilled in place.
     */
    private final List<ProjectInfo> projects = new ArrayList<>();

    /**
     * Because the caller chooses the tag, each screen that opens the picker can receive the result
     * under its own tag.
     */
    public static ChangeProjectFragment newInstance(EventTag tag, String yzGuid) {
        Bundle args = new Bundle();
        args.putSerializable(TAG, tag);
        args.putString(GUID, yzGuid);
        ChangeProjectFragment fragment = new ChangeProjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("切换项目");
        setPopOrFinish();
        // All projects come in one answer, so there is no paging.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeTarget.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        swipeTarget.setAdapter(new ProjectAdapter());
        // The first load runs here; after that only a pull to refresh reloads the list.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The user's projects come from the lift-summary request, with an empty string as its
        // second argument.
        addToList(ProjectApi.GetYzLiftSummary(UserModel.getInstance().getUserId(), "")
                .subscribeWith(new MyDisposableSubscriber<GetYzLiftSummaryResult>(getDialogController()) {
                    @Override
                    public void onSuccess(GetYzLiftSummaryResult result) {
                        stopRefresh();
                        projects.clear();
                        projects.addAll(result.getYzList());
                        swipeTarget.getAdapter().notifyDataSetChanged();
                        checkEmpty(projects, swipeTarget);
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        toast(result.des);
                        stopRefresh();
                        swipeTarget.showError();
                    }
                }));
    }

    @Override
    public void onLoadMore() {
        // Load-more is switched off in onViewCreated; if it ever fires, this only stops the
        // spinner.
        stopRefresh();
    }

    /** Rows of adapter_projects: name, lift count and the check mark of the current project. */
    class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; the
            // row's views are looked up again on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(getHostActivity())
                    .inflate(R.layout.adapter_projects, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ProjectInfo project = projects.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_project_name)).setText(project.getYzName());
            TextView count = row.findViewById(R.id.tv_count);
            // The count is made visible on every bind.
            count.setVisibility(View.VISIBLE);
            count.setText(project.getLiftCount() + "台电梯");
            // Only a row whose guid equals the one passed in is checked; with a null GUID argument
            // equals is false, so no row is checked.
            row.findViewById(R.id.iv_checked).setVisibility(
                    project.getYzGuid().equals(getArguments().getString(GUID)) ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind and captures that position's project, so a
            // recycled row never posts the project it held before.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read from the arguments at tap time and the tapped ProjectInfo
                    // rides along as the event's object.
                    MyEvent event = new MyEvent((EventTag) getArguments().getSerializable(TAG));
                    event.setObject(project);
                    postEvent(event);
                    // Finishing the host activity closes the picker together with everything else
                    // in that activity.
                    getHostActivity().finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return projects.size();
        }
    }
}
