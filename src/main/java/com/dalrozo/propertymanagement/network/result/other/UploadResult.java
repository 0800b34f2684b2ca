package com.dalrozo.propertymanagement.network.result.other;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The URL of an uploaded file.
 */
public class UploadResult extends BaseResult {
    public String Url;
}
