package com.dalrozo.propertymanagement.network.result.user;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The logged-in user and the summary of the user's default estate (YzGuid empty when none).
 */
public class LoginResult extends BaseResult {
    public String UserName;
    public String UserId;
    public String nickName;
    public String UserPic;
    public String bucket;
    public String RoleName;
    public String Fkqq;
    public String FkQQKey;
    public String Dzqm;
    public int RoleType;
    public int isBos;
    public String YzGuid;
    public String YzName;
    public String LiftCount = "";
    /** Unread flag: above 0 when there is news. */
    public int xx;
    public String jrbyCount;
    public String cqbyCount;
    public String jxzCount;
    public String sjyjCount;
    public String dtbzl;
    public String yzAddress;
    public int cgsp;
    public int dpjCount;
}
