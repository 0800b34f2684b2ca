/*
 * Gson maps the KrList array and each item's fields by their exact names, and the getters return
 * the decoded values unchanged.
 */
package com.dalrozo.propertymanagement.network.result.liftstatus;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of trapped-people (困人) reports.
 */
public class GetKrListResult extends BaseResult {
    /**
     * Starts empty, so a reply without KrList gives an empty list. An explicit JSON null, however,
     * replaces it with null.
     */
    public List<KrListItem> KrList = new ArrayList<>();

    public List<KrListItem> getKrList() {
        return KrList;
    }

    /**
     * Every field is a String or an ArrayList of Strings, and both serialize. A field of any other
     * type added here must be Serializable too.
     */
    public static class KrListItem implements Serializable {
        public String GzGuid;
        public String Address;
        public String InternalNum;
        /** Floor */
        public String Bklc;
        /** People trapped */
        public String Bkrs;
        public String GzTime;
        public String GzRemark;
        /** "误报" for a false alarm */
        public String FinishRemark;
        public ArrayList<String> PicList = new ArrayList<>();

        public String getGzGuid() {
            return GzGuid;
        }

        /**
         * The only setter; it lets a caller overwrite the id after decoding.
         */
        public void setGzGuid(String gzGuid) {
            GzGuid = gzGuid;
        }

        public String getAddress() {
            return Address;
        }

        public String getInternalNum() {
            return InternalNum;
        }

        public String getBklc() {
            return Bklc;
        }

        public String getBkrs() {
            return Bkrs;
        }

        public String getGzTime() {
            return GzTime;
        }

        public String getFinishRemark() {
            return FinishRemark;
        }
    }
}
