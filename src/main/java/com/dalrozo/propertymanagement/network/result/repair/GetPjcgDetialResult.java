package com.dalrozo.propertymanagement.network.result.repair;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One parts purchase (配件采购) request.
 */
public class GetPjcgDetialResult extends BaseResult {
    public String YzName;
    public String Address;
    public String InternalNum;
    public String PartName;
    public String PartCS;
    public String PartModel;
    public String PartCount;
    public String PjRemark;
    public String FqUserName;
    public String CreateTime;
    public List<PicItem> PicList = new ArrayList<>();

    public static class PicItem {
        public String PicURL;
    }
}
