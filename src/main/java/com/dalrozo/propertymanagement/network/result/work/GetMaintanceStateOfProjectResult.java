package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The lifts of an estate with their maintenance plans of a month, how many are done and the last
 * maintenance (by the given staff member, or by anyone).
 */
public class GetMaintanceStateOfProjectResult extends BaseResult {
    public String YzGuid;
    public String YzName;
    public List<LiftItem> LiftList = new ArrayList<>();

    public static class LiftItem {
        public String LiftID;
        public String Address;
        public String InternalNum;
        public int PlanCount;
        public int DoneCount;
        public String LastWbTime;
    }
}
