package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's estates with their maintenance staff and the month's maintenance count.
 */
public class GetAttendanceOfProjectsResult extends BaseResult {
    public List<ProjectItem> YzList = new ArrayList<>();

    public static class ProjectItem {
        public String YzGuid;
        public String YzName;
        public int StaffCount;
        public int WbCount;
    }
}
