/*
 * Keeps the signed-in user's session in shared preferences and links it to push and chat services.
 * register and login call the user API, and their map steps write the returned fields to
 * preferences when the status allows it. Later getters read those values back from preferences,
 * not from memory. A successful login also sends the user id as a push alias through a Handler,
 * logs in or registers the chat client, and saves the default project. logout blanks most stored
 * fields and sends an empty alias through the same Handler; getInstance creates the single
 * instance.
 */
package com.dalrozo.propertymanagement.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.dalrozo.propertymanagement.App;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.UserApi;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.network.result.user.LoginResult;
import com.dalrozo.propertymanagement.network.result.user.RegisterResult;
import com.dalrozo.propertymanagement.network.result.user.UserInfoResult;
import com.dalrozo.propertymanagement.util.bos.IMBosUploadUtil;
import com.dalrozo.propertymanagement.util.logger.MyLog;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;

import java.util.Set;

public class UserModel extends UserModelItf {
    /**
     * Message what-code for the Handler; each message with this code carries the alias string in
     * obj.
     */
    private final   int                  INIT_JPUSH = 1;
    /**
     * Handles the result of setAliasAndTags. Code 6002 queues the same alias again after 1000 * 60
     * ms. An empty alias, which is what logout sends, is not queued again. Other non-zero codes
     * are only logged.
     */
    TagAliasCallback callback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> set) {
            String logs;
            switch (code) {
                case 0: // 成功
                    logs = "Set tag and alias success";
                    MyLog.d(logs);
                    break;
                case 6002: // timeout, retry after 60 seconds
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    MyLog.d(logs);
                    if (!TextUtils.isEmpty(alias) && alias.length() > 0) {
                        mJPushHandle.sendMessageDelayed(mJPushHandle.obtainMessage(INIT_JPUSH, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    MyLog.e(logs);
            }
        }
    };
    private Handler          mJPushHandle;

    private UserModel() {
        // Created without a Looper argument, so it runs on the Looper of the thread that first
        // calls getInstance, and that thread must have one. Each INIT_JPUSH message uses obj as
        // the alias and sets no tags.
        mJPushHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_JPUSH:
                        JPushInterface.setAliasAndTags(App.getInstance(),  (String) msg.obj, null, callback);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    public void removeCallBack() {
        // Drops every pending message, including a queued 60-second retry.
        mJPushHandle.removeCallbacksAndMessages(null);

    }

    private void setJpushTag() {
        // Strips dashes from the stored id, so "ab-cd" becomes "abcd". It reads UserId from
        // preferences, so it runs only after login has stored it.
        String tag = getUserId().replace("-", "");
        MyLog.e(tag);
        mJPushHandle.sendMessage(mJPushHandle.obtainMessage(INIT_JPUSH, tag));
    }



    public Flowable<RegisterResult> register(final String phoneNumber, final String password, String Smscode) {
        return UserApi.reqister(phoneNumber, password, Smscode)
                .map(new Function<RegisterResult, RegisterResult>() {
                    @Override
                    public RegisterResult apply(@NonNull RegisterResult registerResult) throws Exception {
                        // Only status 0 stores anything: the new id and the credentials, which
                        // lets autoLogin log in with them later. realname and the other login
                        // fields stay unset.
                        if (registerResult.status == 0) {
                            SPUtils.putString(SpConstant.UserId, registerResult.UserID);
                            SPUtils.putString(SpConstant.username, phoneNumber);
                            SPUtils.putString(SpConstant.password, password);
                        }
                        return registerResult;
                    }
                });
    }

    @Nullable
    @Override
    public ProjectInfo getDefaultProjectInfo() {
        String json = SPUtils.getString(SpConstant.ProjectInfo);

        // A missing or empty value gives a new ProjectInfo instead of null.
        return !TextUtils.isEmpty(json) ? RetrofitHolder.getGsonInstance().fromJson(json, ProjectInfo.class) : new ProjectInfo();
    }


    @Override
    public void saveDefaultProjectInfo(ProjectInfo projectInfo) {
        SPUtils.putString(SpConstant.ProjectInfo, RetrofitHolder.getGsonInstance().toJson(projectInfo));
    }

    public Flowable<LoginResult> autoLogin() {
        // Logs in again with the stored credentials. With none stored, the stream fails at once
        // and makes no network call.
        return userExits() ? login(getUserName(), SPUtils.getString(SpConstant.password)) : Flowable.error(new Throwable("用户未登录过"));

    }

    public boolean userExits() {
        // True only when both username and password are non-empty. After logout, which blanks
        // password but keeps username, it returns false.
        return (!TextUtils.isEmpty(SPUtils.getString(SpConstant.username)) && !TextUtils.isEmpty(SPUtils.getString(SpConstant.password)));
    }

    public String getRealName(){
        return SPUtils.getString(SpConstant.realname);
    }

    
    public Flowable<LoginResult> login(final String phoneNumber, final String password) {
        return UserApi.login(phoneNumber, password,"1")
                .map(new io.reactivex.functions.Function<LoginResult, LoginResult>() {
                    @Override
                    public LoginResult apply(@NonNull LoginResult loginResult) throws Exception {
                        // Statuses 0 and 5 both count as success. Any other status runs logout,
                        // which blanks the stored password so autoLogin stops using it.
                        if (loginResult.status == 0 || loginResult.status == 5) {
                            SPUtils.putString(SpConstant.username, phoneNumber);
                            SPUtils.putString(SpConstant.realname, loginResult.UserName);
                            SPUtils.putString(SpConstant.password, password);
                            // UserId has to be stored before setJpushTag and initJMessage below,
                            // because both read it back from preferences.
                            SPUtils.putString(SpConstant.UserId, loginResult.UserId);
                            SPUtils.putString(SpConstant.nickName, loginResult.nickName);
                            SPUtils.putString(SpConstant.UserPic, loginResult.UserPic);
                            SPUtils.putInt(SpConstant.RoleType, loginResult.RoleType);
                            SPUtils.putInt(SpConstant.IsBOs, loginResult.isBos);
                            SPUtils.putString(SpConstant.Bucket, loginResult.bucket);
                            SPUtils.putString(SpConstant.RoleName, loginResult.RoleName);
                            SPUtils.putString(SpConstant.Fkqq,loginResult.Fkqq);
                            SPUtils.putString(SpConstant.FkQQKey,loginResult.FkQQKey);
                            SPUtils.putString(SpConstant.Dzqm,loginResult.Dzqm);
                            saveLoginResult(loginResult);
                            setJpushTag();
                            // Called only for its side effect; the returned instance is discarded.
                            IMBosUploadUtil.getInstance();
                            App.getInstance().addMessage();
                            initJMessage();

                            // Overwrites the saved default project only when the response names
                            // one; otherwise the earlier default stays.
                            if (!TextUtils.isEmpty(loginResult.YzGuid)) { //如果用户的默认项目存在，就保存
                                ProjectInfo projectInfo = new ProjectInfo();
                                projectInfo.setYzGuid(loginResult.YzGuid);
                                projectInfo.setLiftCount(loginResult.LiftCount);
                                projectInfo.setYzName(loginResult.YzName);
                                saveDefaultProjectInfo(projectInfo);
                            }
                        }else{
                            logout();
                        }
                        return loginResult;
                    }
                });
    }

    protected void initJMessage() {
        // A non-null local user means the chat client is already logged in, so only
        // registerJMessage runs.
        UserInfo userinfo = JMessageClient.getMyInfo();
        if (userinfo == null) {
            // The chat user name and its password are both the user id with dashes removed.
            final String userName = getInstance().getUserId().replaceAll("-", "");
            final String password = getInstance().getUserId().replaceAll("-", "");
            MyLog.d("UserModel", "网络初始化中 : " + userName);
            JMessageClient.login(userName, password, new BasicCallback() {
                @Override
                public void gotResult(final int responseCode, final String LoginDesc) {
                    if (responseCode == 0) {
                        MyLog.d("监控网络初始化成功");
                        App.getInstance().registerJMessage();
                        MyLog.i("JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + LoginDesc);
                    } else if (responseCode == 871303 || responseCode == 801003){//注册该用户
                        MyLog.d("监控网络初始化失败:" + responseCode + " - " + LoginDesc);
                        MyLog.i("JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + LoginDesc);
                        JMessageClient.register(userName, password, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String registerDesc) {
                                if (responseCode == 0) {
                                    App.getInstance().registerJMessage();
                                    MyLog.d("注册成功 " + userName);
                                    MyLog.i("JMessageClient.register , responseCode = " + responseCode + " ; registerDesc = " + registerDesc);
                                } else {
                                    MyLog.d("注册失败:" + responseCode + " - " + registerDesc);
                                    MyLog.i("JMessageClient.register , responseCode = " + responseCode + " ; registerDesc = " + registerDesc);
                                }
                            }
                        });//end of register
                    } else {
                        MyLog.d("监控网络初始化失败:" + responseCode + " - " + LoginDesc);
                        MyLog.i("MainActivity", "JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + LoginDesc);
                    }
                }
            });
        } else {
            App.getInstance().registerJMessage();
        }
    }


    public Flowable<UserInfoResult> getUserInfo() {
        return UserApi.getUserInfo(getUserId()).map(new io.reactivex.functions.Function<UserInfoResult, UserInfoResult>() {
            @Override
            public UserInfoResult apply(@NonNull UserInfoResult userInfoResult) throws Exception {
                // Caches the whole response as JSON under UserInfoReal, apart from the login
                // result kept under UserInfo.
                SPUtils.putString(SpConstant.UserInfoReal, RetrofitHolder.getGsonInstance().toJson(userInfoResult));
                return userInfoResult;
            }

        });
    }

    /**
     * Stores the full login response as JSON; getLoginResult parses it back.
     */
    public void saveLoginResult(LoginResult result) {
        SPUtils.putString(SpConstant.UserInfo, RetrofitHolder.getGsonInstance().toJson(result));
    }

    public LoginResult getLoginResult() {
        String json = SPUtils.getString(SpConstant.UserInfo);
        // Uses the same empty fallback as getDefaultProjectInfo, so an empty preference never
        // gives null here.
        return !TextUtils.isEmpty(json) ? RetrofitHolder.getGsonInstance().fromJson(json, LoginResult.class) : new LoginResult();
    }

    public void logout() {
        // Only these keys are blanked; username, realname, UserPic and the cached login JSON stay
        // in place.
        SPUtils.putString(SpConstant.password, "");
        SPUtils.putString(SpConstant.nickName, "");
        SPUtils.putString(SpConstant.UserId, "");
        SPUtils.putInt(SpConstant.RoleType, 0);
        SPUtils.putInt(SpConstant.IsBOs, 0);
        SPUtils.putString(SpConstant.Bucket, "");
        SPUtils.putString(SpConstant.ProjectInfo, "");
        SPUtils.putString(SpConstant.notifyInfo, "");
        removeJpushTag();
        MaintanceModel.clearWoringLift();
        MaintanceModel.clearMaintanceData();
        App.getInstance().noticeHasShow = false;
    }

    private void removeJpushTag() {
        // An empty alias sent through the same Handler replaces the one that setJpushTag set.
        mJPushHandle.sendMessage(mJPushHandle.obtainMessage(INIT_JPUSH, ""));
    }


    public String getUserPic() {
        return SPUtils.getString(SpConstant.UserPic);
    }


    public String getUserName() {
        return SPUtils.getString(SpConstant.username);
    }

    public String getPassword() {
        return SPUtils.getString(SpConstant.password);
    }

    public String getNickName() {
        return SPUtils.getString(SpConstant.nickName);
    }

    @Override
    public String getUserId() {
        return SPUtils.getString(SpConstant.UserId);
    }
    @Override
    public String getYzGuid() {
        // Each call reads and parses the preference again; on empty storage getDefaultProjectInfo
        // returns a new ProjectInfo, not null.
        return getDefaultProjectInfo() != null ? getDefaultProjectInfo().getYzGuid() : null;
    }

    public String getDzqm(){
        return SPUtils.getString(SpConstant.Dzqm);
    }
    public void setDzqm(String Dzqm){
        SPUtils.putString(SpConstant.Dzqm,Dzqm);
    }
    public int getRoleType() {
        return SPUtils.getInt(SpConstant.RoleType);
    }

    public int getIsBos() {
        return SPUtils.getInt(SpConstant.IsBOs);
    }
    public String getBucket(){
        return SPUtils.getString(SpConstant.Bucket);
    }

    private static volatile UserModel instance = null;

    /**
     * Double-checked locking on a volatile field. The first call also stores the instance in
     * UserModelItf.InterFaceInstance.
     */
    public static UserModel getInstance() {
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null) {
                    instance = new UserModel();
                    InterFaceInstance=instance;
                }
            }
        }
        return instance;
    }
}
