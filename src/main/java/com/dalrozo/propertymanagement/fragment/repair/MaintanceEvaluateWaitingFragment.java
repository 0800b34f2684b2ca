/*
 * Lists finished maintenance awaiting a rating for the default estate, 15 a page, with load-more
 * switched on. Each successful load also posts the server's total count so that another view can
 * show it. A tap opens a dialog with a star bar; choosing stars closes the dialog and sends the
 * score. A successful rating posts HomePageRegetData, which also makes this list reload from page
 * 1.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.app.AlertDialog;
import android.os.Bundle;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.PagedListFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.work.GetWbEvaluateListResult;
import com.dalrozo.propertymanagement.view.RatingBar;

import java.util.List;

import io.reactivex.Flowable;

/**
 * 维保 tab of 待评价: finished maintenance awaiting a rating, 15 a page; a tap asks for the stars.
 * Each load posts the count (MaintanceEvaluatecount) for the tab title.
 */
public class MaintanceEvaluateWaitingFragment extends PagedListFragment<GetWbEvaluateListResult.WbRecord, GetWbEvaluateListResult> {

    public static MaintanceEvaluateWaitingFragment newInstance() {
        MaintanceEvaluateWaitingFragment fragment = new MaintanceEvaluateWaitingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected boolean paged() {
        // Turns load-more on, so a pull up asks for the page after the last one loaded.
        return true;
    }

    @Override
    protected Flowable<GetWbEvaluateListResult> request(int page) {
        // page is 1 on refresh and the last loaded page plus one on load-more; every page holds 15
        // rows.
        return WorkApi.GetWbEvaluateList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid(), page, 15);
    }

    @Override
    protected List<GetWbEvaluateListResult.WbRecord> rows(GetWbEvaluateListResult result) {
        // Posted on every successful load, load-more pages included; it carries the server's
        // Count, not the number of rows on the page.
        MyEvent event = new MyEvent(EventTag.MaintanceEvaluatecount);
        event.setObject(result.Count);
        postEvent(event);
        return result.WbList;
    }

    @Override
    protected String line1(GetWbEvaluateListResult.WbRecord item) {
        // The estate name comes from the default project, not from the record.
        return UserModel.getInstance().getDefaultProjectInfo().getYzName() + item.Address + item.InternalNum
                + "号梯  " + item.WbKindName;
    }

    @Override
    protected String line2(GetWbEvaluateListResult.WbRecord item) {
        return "维保人员：" + item.UserName + "  " + item.Time;
    }

    /** Shows the stars; tapping one sends that score. */
    @Override
    protected void onClick(final GetWbEvaluateListResult.WbRecord item) {
        RatingBar bar = new RatingBar(getHostActivity());
        bar.setId(R.id.rbar);
        // 16 dp converted to pixels: at density 2 this gives 32 px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        final AlertDialog dialog = new AlertDialog.Builder(getHostActivity()).setTitle("维保评价").create();
        dialog.setView(bar, pad, pad, pad, pad);
        dialog.show();
        bar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float star) {
                // The dialog closes before the score is sent, so a single star tap sends a single
                // rating.
                dialog.dismiss();
                evaluate(item, star);
            }
        });
    }

    private void evaluate(GetWbEvaluateListResult.WbRecord item, float star) {
        // The score is sent as the float the bar reports, together with the record's WbID.
        addToList(WorkApi.EvaluateWb(UserModel.getInstance().getUserId(), item.WbID, star)
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onSuccess(BaseResult result) {
                        toast("评价成功");
                        // the home counts and this list reload
                        postEvent(new MyEvent(EventTag.HomePageRegetData));
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        // On failure the dialog is already closed and the list stays as it was, so
                        // the user can tap the row to try again.
                        toast(result.des);
                    }
                }));
    }
}
