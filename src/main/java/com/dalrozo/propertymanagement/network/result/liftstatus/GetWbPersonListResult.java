/*
 * Gson fills the three staff lists and the count from keys of the same names. ContactsList keeps
 * its fields private, and Gson still sets them by reflection.
 */
package com.dalrozo.propertymanagement.network.result.liftstatus;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An estate's maintenance staff: managers (经理), team leaders (组长) and workers (维保员).
 */
public class GetWbPersonListResult extends BaseResult {
    /**
     * An int, so it reads 0 when the key is missing.
     */
    public int wbyCount;
    public List<ContactsList> JlList = new ArrayList<>();
    public List<ContactsList> ZzList = new ArrayList<>();
    public List<ContactsList> yList = new ArrayList<>();

    public int getWbyCount() {
        return wbyCount;
    }

    public List<ContactsList> getJlList() {
        return JlList;
    }

    public List<ContactsList> getZzList() {
        return ZzList;
    }

    public List<ContactsList> getyList() {
        return yList;
    }

    /**
     * Telephone has only a getter. ContactType and UserName can also be set after decoding, for
     * example to give an entry the header code 1.
     */
    public static class ContactsList {
        /** 0 content, 1 header, 2 last of a group */
        private int ContactType;
        private String UserName;
        private String Telephone;

        public int getContactType() {
            return ContactType;
        }

        public void setContactType(int contactType) {
            ContactType = contactType;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getTelephone() {
            return Telephone;
        }
    }
}
