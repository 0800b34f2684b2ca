// Stand-in for the JMessage Android SDK's cn.jpush.im.android.api.model.UserInfo, which no registry
// serves. Only the member the app needs.
package cn.jpush.im.android.api.model;

/** A chat-service user. */
public class UserInfo {
    private final String userName;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
