/*
 * Lists the user's estates, one chat group per estate, with each estate's lift count. With no
 * title it uses the tab layout, and it reloads whenever it resumes or a HomePageRegetData event
 * arrives. A tap hands the estate's guid and name to the group chat activity.
 */
package com.dalrozo.propertymanagement.fragment.im;

import android.content.Intent;
import android.os.Bundle;

import com.dalrozo.propertymanagement.activity.GroupChatActivity;
import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.project.GetYzLiftSummaryResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 消息 (2nd tab): one chat group per estate of the user; a tap opens the group's chat.
 */
public class GroupListFragment extends PagedListFragment<ProjectInfo, GetYzLiftSummaryResult> {

    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected Flowable<GetYzLiftSummaryResult> request(int page) {
        // page is ignored, since paged() is not overridden; the second argument is the empty
        // string as it stands.
        return ProjectApi.GetYzLiftSummary(UserModel.getInstance().getUserId(), "");
    }

    @Override
    protected List<ProjectInfo> rows(GetYzLiftSummaryResult result) {
        return result.getYzList();
    }

    @Override
    protected String line1(ProjectInfo item) {
        return item.getYzName();
    }

    @Override
    protected String line2(ProjectInfo item) {
        // For example, a LiftCount of 12 shows "电梯数量：12台".
        return "电梯数量：" + item.getLiftCount() + "台";
    }

    @Override
    protected void onClick(ProjectInfo item) {
        // The chat screen gets the estate under the extra keys "yzGuid" and "yzName".
        startActivity(new Intent(getHostActivity(), GroupChatActivity.class)
                .putExtra("yzGuid", item.getYzGuid()).putExtra("yzName", item.getYzName()));
    }
}
