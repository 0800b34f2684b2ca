package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One estate's maintenance staff with their attendance days, sign-in records and maintenance
 * count in a month.
 */
public class GetAttendanceOfProjectResult extends BaseResult {
    public String YzGuid;
    public String YzName;
    public List<StaffItem> StaffList = new ArrayList<>();

    public static class StaffItem {
        public String UserId;
        public String UserName;
        public String RoleName;
        public int Days;
        public int WbCount;
        /** Sign-in times, "yyyy-MM-dd HH:mm" */
        public List<String> Records = new ArrayList<>();
    }
}
