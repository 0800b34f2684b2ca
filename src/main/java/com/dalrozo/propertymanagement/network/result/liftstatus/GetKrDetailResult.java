/*
 * Gson fills each field from the JSON key with the same spelling. Keys are case-sensitive, so
 * Status is a separate field from the inherited status. PicList stays empty only when its key is
 * absent from the reply.
 */
package com.dalrozo.propertymanagement.network.result.liftstatus;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.util.ArrayList;

/**
 * One trapped-people report; Status "0" pending, "1" handled.
 */
public class GetKrDetailResult extends BaseResult {
    public String GzGuid;
    public String YzName;
    public String Address;
    public String InternalNum;
    public String RegisterCode;
    public String Bklc;
    public String Bkrs;
    public String GzTime;
    public String GzRemark;
    public String FinishRemark;
    public String Status;
    public ArrayList<String> PicList = new ArrayList<>();
}
