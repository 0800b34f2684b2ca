package com.dalrozo.propertymanagement.network.result.user;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The id of a newly registered user.
 */
public class RegisterResult extends BaseResult {
    public String UserID;
}
