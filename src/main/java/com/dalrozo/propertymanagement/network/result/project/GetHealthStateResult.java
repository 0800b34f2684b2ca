package com.dalrozo.propertymanagement.network.result.project;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the user's estates with its lifts in repair, overdue plans and pending trapped reports.
 */
public class GetHealthStateResult extends BaseResult {
    public List<HealthItem> YzList = new ArrayList<>();

    public static class HealthItem {
        public String YzGuid;
        public String YzName;
        public String LiftCount;
        public int RepairCount;
        public int OverdueCount;
        public int TrappedCount;
    }
}
