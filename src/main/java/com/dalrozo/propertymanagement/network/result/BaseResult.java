package com.dalrozo.propertymanagement.network.result;

/**
 * The part every server answer has: status 0 means success, otherwise des says why not.
 */
public class BaseResult {
    public int status;
    public String des;
}
