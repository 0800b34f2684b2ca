package com.dalrozo.propertymanagement.network.result.user;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The user's profile; UserPic and Dzqm (e-signature) are image URLs.
 */
public class UserInfoResult extends BaseResult {
    public String UserName;
    public String NickName;
    public String IdNumber;
    public String UnitName;
    public String UnitID;
    public String UserPic;
    public String Dzqm;
}
