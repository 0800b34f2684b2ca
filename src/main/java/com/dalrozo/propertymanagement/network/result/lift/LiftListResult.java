package com.dalrozo.propertymanagement.network.result.lift;

import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetLiftListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * All lifts of an estate.
 */
public class LiftListResult extends BaseResult {
    public List<LiftListBean> LiftList = new ArrayList<>();

    /**
     * One lift, with the members and JSON names of GetLiftListResult.LiftListItem.
     */
    public static class LiftListBean extends GetLiftListResult.LiftListItem {
    }
}
