package com.dalrozo.propertymanagement.network.result.repair;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An estate's stop rate this month and each lift's stopped hours.
 */
public class GetStopPercentResult extends BaseResult {
    /** e.g. "3.5%" */
    public String Rate;
    public List<StopItem> LiftList = new ArrayList<>();

    public static class StopItem {
        public String LiftID;
        public String Address;
        public String InternalNum;
        public String Hours;
    }
}
