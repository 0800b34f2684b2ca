package com.dalrozo.propertymanagement.network.result.repair;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an estate's parts purchases, newest first.
 */
public class GetPjcgListResult extends BaseResult {
    public List<PjcgItem> PjcgList = new ArrayList<>();

    public static class PjcgItem {
        public String PjcgID;
        public String Address;
        public String InternalNum;
        public String PartName;
        public String PartCount;
        public String CreateTime;
        /** "0" pending, "1" agreed, "2" refused */
        public String Status;
    }
}
