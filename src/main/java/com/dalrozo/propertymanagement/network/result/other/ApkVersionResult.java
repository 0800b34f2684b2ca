package com.dalrozo.propertymanagement.network.result.other;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The newest app version on the server.
 */
public class ApkVersionResult extends BaseResult {
    public int versionCode;
    public String descrption;
    public String url;
    public boolean forceUpdate;
}
