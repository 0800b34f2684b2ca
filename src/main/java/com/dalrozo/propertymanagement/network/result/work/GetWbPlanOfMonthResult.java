package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Every day of a month with its maintenance plans and how many are done.
 */
public class GetWbPlanOfMonthResult extends BaseResult {
    public List<DayItem> DayList = new ArrayList<>();

    public static class DayItem {
        /** yyyy-MM-dd */
        public String Date;
        public int PlanCount;
        public int DoneCount;
    }
}
