/*
 * Gson decodes the page into LiftList and reads LiftCount and HasMore as the total and the
 * more-pages flag. The getters return those fields as decoded.
 */
package com.dalrozo.propertymanagement.network.result.liftstatus;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an estate's lifts for the monitor, with how many lifts match in all.
 */
public class GetLiftListResult extends BaseResult {
    /**
     * Held as a String that defaults to "0", so getLiftCount still gives number text when the key
     * is absent.
     */
    public String LiftCount = "0";
    public List<LiftListItem> LiftList = new ArrayList<>();
    /**
     * Defaults to false, so hasMore() reports false when the reply lacks the key.
     */
    public boolean HasMore;

    public String getLiftCount() {
        return LiftCount;
    }

    public List<LiftListItem> getLiftList() {
        return LiftList;
    }

    public boolean hasMore() {
        return HasMore;
    }

    /**
     * One lift; Rank, UpOrDown, Open and Disp are filled from the BA run data.
     */
    public static class LiftListItem implements Serializable {
        public String LiftID;
        public String Address;
        public String InternalNum;
        public String RegisterCode;
        public String WatchDevice;
        public String BaMac;
        public String BaOK;
        public String Brand;
        /**
         * IsOnline, UpOrDown and Open are ints, so each reads as 0 when its key is missing.
         */
        public int IsOnline;
        public String Rank;
        public int UpOrDown;
        public int Open;
        public String Disp;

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

        public String getWatchDevice() {
            return WatchDevice;
        }

        public String getBaMac() {
            return BaMac;
        }

        public String getBaOK() {
            return BaOK;
        }

        public String getBrand() {
            return Brand;
        }

        public int getIsOnline() {
            return IsOnline;
        }

        /**
         * IsOnline is the only field of the item with a setter.
         */
        public void setIsOnline(int isOnline) {
            IsOnline = isOnline;
        }
    }
}
