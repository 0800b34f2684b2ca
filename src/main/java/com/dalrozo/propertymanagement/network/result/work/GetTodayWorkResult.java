package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's events of an estate, newest first.
 */
public class GetTodayWorkResult extends BaseResult {
    public List<WorkItem> WorkList = new ArrayList<>();

    public static class WorkItem {
        /** "保养", "报障" or "困人" */
        public String Type;
        public String Title;
        public String Time;
    }
}
