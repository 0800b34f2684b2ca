package com.dalrozo.propertymanagement.network.result.lift;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All lifts of an estate.
 */
public class LiftListResult extends BaseResult {
    public List<LiftListBean> LiftList = new ArrayList<>();

    /**
     * One lift; its JSON names are those of GetLiftListResult.LiftListItem.
     */
    public static class LiftListBean implements Serializable {
        public String LiftID;
        public String Address;
        public String InternalNum;
        public String RegisterCode;
        public String WatchDevice;
        public String BaMac;
        public String BaOK;
        public String Brand;
        public int IsOnline;

        public String getLiftID() {
            return LiftID;
        }

        public String getAddress() {
            return Address;
        }

        public String getInternalNum() {
            return InternalNum;
        }

        public String getRegisterCode() {
            return RegisterCode;
        }
    }
}
