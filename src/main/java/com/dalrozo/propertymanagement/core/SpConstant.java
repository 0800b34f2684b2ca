/*
 * Holds, as constants, the key strings under which SPUtils stores values, so every writer and
 * reader uses the same spelling.
 */
package com.dalrozo.propertymanagement.core;

/**
 * Keys of the values kept in SharedPreferences through SPUtils.
 */
public final class SpConstant {
    /**
     * Each constant equals its own name. Changing a value moves the data to a new key, so anything
     * saved under the old key reads back as SPUtils's default.
     */
    public static final String UserId = "UserId";
    public static final String username = "username";
    public static final String password = "password";
    public static final String realname = "realname";
    public static final String nickName = "nickName";
    public static final String UserPic = "UserPic";
    public static final String RoleType = "RoleType";
    public static final String IsBOs = "IsBOs";
    public static final String Bucket = "Bucket";
    public static final String RoleName = "RoleName";
    public static final String Fkqq = "Fkqq";
    public static final String FkQQKey = "FkQQKey";
    public static final String Dzqm = "Dzqm";
    public static final String ProjectInfo = "ProjectInfo";
    public static final String UserInfo = "UserInfo";
    public static final String UserInfoReal = "UserInfoReal";
    public static final String notifyInfo = "notifyInfo";
    public static final String TEMPPHOTOFILE = "TEMPPHOTOFILE";
    /** The maintenance draft kept by MaintanceModel */
    public static final String MaintanceData = "MaintanceData";
}
