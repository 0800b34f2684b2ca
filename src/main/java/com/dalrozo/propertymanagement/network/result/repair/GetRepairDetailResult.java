package com.dalrozo.propertymanagement.network.result.repair;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One repair with its lift, stages and photos.
 */
public class GetRepairDetailResult extends BaseResult {
    public String GzGuid;
    public String YzName;
    public String Address;
    public String InternalNum;
    public String RegisterCode;
    public String GzType;
    public String GzTime;
    public String Description;
    /** 0 done, 1 in progress */
    public int State;
    public float Score1;
    public int Score2;
    public int IsEvaluated;
    public List<GetRepairListResult.WxListBean> WxList = new ArrayList<>();
    public ArrayList<String> PicList = new ArrayList<>();
}
