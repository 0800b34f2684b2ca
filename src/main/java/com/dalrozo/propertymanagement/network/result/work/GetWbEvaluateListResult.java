package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Finished maintenance awaiting a rating (one page) and how many there are in all.
 */
public class GetWbEvaluateListResult extends BaseResult {
    public List<WbRecord> WbList = new ArrayList<>();
    public int Count;

    public static class WbRecord {
        public String WbID;
        public String Address;
        public String InternalNum;
        public String WbKindName;
        public String UserName;
        public String Time;
    }
}
