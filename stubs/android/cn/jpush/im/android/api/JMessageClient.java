// Stand-in for the JMessage Android SDK's cn.jpush.im.android.api.JMessageClient, which no registry
// serves. A plain local stand-in for the chat service: users are kept in memory, no server.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers and logs in chat users kept in this process. Callbacks are answered at once.
 */
public class JMessageClient {
    private static final Map<String, String> USERS = new HashMap<String, String>();
    private static UserInfo myInfo;

    /** The logged-in user, or null. */
    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    /** Answers 0 and logs in on a matching password, 801003 for an unknown user, 801004 otherwise. */
    public static void login(String userName, String password, BasicCallback callback) {
        int code;
        String message;
        synchronized (JMessageClient.class) {
            if (!USERS.containsKey(userName)) {
                code = 801003;
                message = "user not exist";
            } else if (!USERS.get(userName).equals(password)) {
                code = 801004;
                message = "invalid password";
            } else {
                myInfo = new UserInfo(userName);
                code = 0;
                message = "Success";
            }
        }
        callback.gotResult(code, message);
    }

    /**
     * Answers 0 after adding a new user and signing it in (the app treats a registration like a
     * login), 898001 if the user already exists.
     */
    public static void register(String userName, String password, BasicCallback callback) {
        int code;
        String message;
        synchronized (JMessageClient.class) {
            if (USERS.containsKey(userName)) {
                code = 898001;
                message = "user exist";
            } else {
                USERS.put(userName, password);
                myInfo = new UserInfo(userName);
                code = 0;
                message = "Success";
            }
        }
        callback.gotResult(code, message);
    }

    public static synchronized void logout() {
        myInfo = null;
    }
}
