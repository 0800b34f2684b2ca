package com.dalrozo.propertymanagement.network.result.other;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The property companies (units) a user can belong to.
 */
public class GetAllWyUnitInfoResult extends BaseResult {
    public List<YzItem> YzList = new ArrayList<>();

    public static class YzItem {
        public String YzGuid;
        public String YzName;
    }
}
