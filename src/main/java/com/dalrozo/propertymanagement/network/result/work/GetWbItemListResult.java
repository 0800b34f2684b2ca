package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The key points of one maintenance kind (WbKind 0 半月保, 1 季保, 2 半年保, 3 年保).
 */
public class GetWbItemListResult extends BaseResult implements Serializable {
    public List<WbItem> WbItemList = new ArrayList<>();
    public int WbKind;
}
