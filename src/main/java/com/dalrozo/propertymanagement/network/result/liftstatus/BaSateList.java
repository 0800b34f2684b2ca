package com.dalrozo.propertymanagement.network.result.liftstatus;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The live run state of lifts' BA boxes, keyed by BA MAC.
 */
public class BaSateList extends BaseResult {
    public Map<String, BaStateItem> liftStatus = new HashMap<>();

    public static class BaStateItem {
        /** Door: 0 closed */
        public int O;
        /** 1 up, -1 down, 0 standing */
        public int U;
        /** Floor shown */
        public String D;
        /** Alarm rank: "S", "E" or "" */
        public String R;
    }
}
