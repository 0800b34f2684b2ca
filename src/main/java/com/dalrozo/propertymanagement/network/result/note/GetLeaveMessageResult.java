package com.dalrozo.propertymanagement.network.result.note;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the notes left on a purchase or a repair.
 */
public class GetLeaveMessageResult extends BaseResult {
    public List<MessageItem> MessageList = new ArrayList<>();
    public boolean HasMore;

    public static class MessageItem {
        public String ID;
        public String UserPic;
        public String NickName;
        public String RoleName;
        public String CreateTime;
        public String Contents;
        /** "0" pending purchase request, "1" agreed, "2" refused, "3" a plain note */
        public String Status = "3";
    }
}
