/*
 * Reuses the repair request form for a lift known only by its id. loadLift fetches the lift list
 * of the user's default estate, finds the lift with the same id and hands it to the form's
 * showLift together with the default estate's name. If no lift matches, showLift is never called.
 */
package com.dalrozo.propertymanagement.fragment.work.partrepair;

import android.os.Bundle;

import com.dalrozo.propertymanagement.fragment.repair.RequestForRepairFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;

/**
 * The fault report form for a lift of the default estate known by its id only.
 */
public class AddRepairDetailFragment extends RequestForRepairFragment {

    public static AddRepairDetailFragment newInstance(String liftId) {
        Bundle args = new Bundle();
        // This key is read back in loadLift.
        args.putString("LIFTID", liftId);
        AddRepairDetailFragment fragment = new AddRepairDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Finds the lift among the default estate's lifts to show it. */
    @Override
    protected void loadLift() {
        // liftId belongs to the parent form and is set here before the request, so the comparison
        // below and the rest of the form can see it.
        liftId = getArguments().getString("LIFTID");
        addToList(ProjectApi.GetLiftList(UserModel.getInstance().getUserId(), UserModel.getInstance().getYzGuid())
                .subscribeWith(new MyDisposableSubscriber<LiftListResult>(getDialogController()) {
                    @Override
                    public void onSuccess(LiftListResult result) {
                        for (LiftListResult.LiftListBean lift : result.LiftList) {
                            // Each lift in the list is compared, so every match calls showLift,
                            // not only the first.
                            if (lift.getLiftID().equals(liftId)) {
                                // The name comes from the default project info, which matches the
                                // default yzGuid the list was requested for.
                                showLift(UserModel.getInstance().getDefaultProjectInfo().getYzName(), lift);
                            }
                        }
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        toast(result.des);
                    }
                }));
    }
}
