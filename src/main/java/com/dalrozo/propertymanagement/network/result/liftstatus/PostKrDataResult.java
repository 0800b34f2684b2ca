package com.dalrozo.propertymanagement.network.result.liftstatus;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The answer to a trapped-people report, with the new report's id.
 */
public class PostKrDataResult extends BaseResult {
    public String GzGuid;
}
