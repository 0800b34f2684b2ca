package com.dalrozo.propertymanagement.network.result.maintenance;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One lift's details and its maintenance history, grouped by day (newest first).
 */
public class GetHistoryWbRecordResult extends BaseResult {
    public String RegisterCode;
    public String Address;
    public String InternalNum;
    public String Brand;
    public String YzName;
    public List<WbHistoryItem> WbHistoryList = new ArrayList<>();

    public static class WbHistoryItem {
        /** The day, yyyy-MM-dd */
        public String WbData;
        public List<WbRecord> WbRecordList = new ArrayList<>();
    }

    public static class WbRecord {
        public String WbID;
        public String WbKindName;
        public String UserName;
        public String Time;
        public String Remark;
        /** The first photo ("" when none); PicList holds them all */
        public String PicURL;
        public ArrayList<String> PicList = new ArrayList<>();
    }
}
