/*
 * Holds the server's answer about one estate and its maintenance contract; every field it adds to
 * BaseResult's status and des is a String.
 */
package com.dalrozo.propertymanagement.network.result.other;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * An estate and its maintenance contract (维保协议).
 */
public class GetWbxyInfoResult extends BaseResult {
    public String Province;
    public String City;
    public String District;
    public String Address;
    public String YzName;
    /**
     * A count, yet read as text.
     */
    public String LiftCount;
    public String WbName;
    public String BeginDate;
    public String EndDate;
    public String XyType;
}
