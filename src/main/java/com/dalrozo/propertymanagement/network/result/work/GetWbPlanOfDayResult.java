package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The open maintenance plans due on a day (kind 0) or overdue as of that day (kind 1).
 */
public class GetWbPlanOfDayResult extends BaseResult {
    public List<PlanItem> PlanList = new ArrayList<>();

    public static class PlanItem {
        public String LiftID;
        public String Address;
        public String InternalNum;
        public String RegisterCode;
        public String WbKindName;
        public String PlanDate;
    }
}
