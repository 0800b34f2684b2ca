package com.dalrozo.propertymanagement.network.result.project;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary of one estate for the home page, and all of the user's estates in YzList.
 */
public class GetYzLiftSummaryResult extends ProjectInfo {
    /** Plans due today and not done */
    public String jrbyCount;
    /** Overdue plans */
    public String cqbyCount;
    /** Repairs in progress */
    public String jxzCount;
    /** Unhandled S-level alerts */
    public String sjyjCount;
    /** This month's stop rate, e.g. "3.5%" */
    public String dtbzl;
    public String YzAddress;
    public int xx;
    /** Pending parts purchases */
    public int cgsp;
    /** Finished repairs and maintenance awaiting a rating */
    public int dpjCount;
    /** Pending trapped-people reports */
    public int krjy;
    public List<ProjectInfo> YzList = new ArrayList<>();

    public String getYzAddress() {
        return YzAddress;
    }

    public List<ProjectInfo> getYzList() {
        return YzList;
    }
}
