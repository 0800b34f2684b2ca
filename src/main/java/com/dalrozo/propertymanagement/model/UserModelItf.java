/*
 * Abstract view of the user model for code that needs only the user id and the default project.
 * The static accessor returns whatever instance a subclass has stored.
 */
package com.dalrozo.propertymanagement.model;

import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.util.logger.MyLog;

public abstract class UserModelItf {
    protected static UserModelItf InterFaceInstance;

    public static  UserModelItf getInstance() {
        // Null until UserModel.getInstance has run once; in that case callers get null after a log
        // line.
        if(InterFaceInstance==null) {
            MyLog.d("userModel未实例化!");
        }
        return InterFaceInstance;
    }
    public  abstract ProjectInfo getDefaultProjectInfo();
    public  abstract String getUserId();
    public  abstract void saveDefaultProjectInfo(ProjectInfo projectInfo);
    public abstract String getYzGuid() ;
}
