package com.dalrozo.propertymanagement.network.result.project;

import com.dalrozo.propertymanagement.network.result.BaseResult;

import java.io.Serializable;

/**
 * One estate (project) of the user: guid, name and lift count.
 */
public class ProjectInfo extends BaseResult implements Serializable {
    public String YzGuid = "";
    public String YzName = "";
    public String LiftCount = "";

    public String getYzGuid() {
        return YzGuid;
    }

    public void setYzGuid(String yzGuid) {
        YzGuid = yzGuid;
    }

    public String getYzName() {
        return YzName;
    }

    public void setYzName(String yzName) {
        YzName = yzName;
    }

    public String getLiftCount() {
        return LiftCount;
    }

    public void setLiftCount(String liftCount) {
        LiftCount = liftCount;
    }
}
