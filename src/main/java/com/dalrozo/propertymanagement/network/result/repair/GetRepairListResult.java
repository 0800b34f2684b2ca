package com.dalrozo.propertymanagement.network.result.repair;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of repairs, with the estate's finished unrated repairs (wxCount) and finished
 * maintenance awaiting a rating (wbCount).
 */
public class GetRepairListResult extends BaseResult {
    public List<GzListBean> GzList = new ArrayList<>();
    public int wxCount;
    public int wbCount;

    public static class GzListBean {
        public String GzGuid;
        public String Address;
        public String InternalNum;
        public String GzType;
        public String GzTime;
        /** 1 for an overhaul */
        public int DX;
        public float Score1;
        public int Score2;
        public List<WxListBean> WxList = new ArrayList<>();
    }

    /**
     * One stage: 人工报障 or S级预警, 故障维修, 采购审批, 维修评价; Time empty while pending.
     */
    public static class WxListBean {
        public String Name;
        public String Time;
    }
}
