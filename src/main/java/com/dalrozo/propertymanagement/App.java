package com.dalrozo.propertymanagement;

import android.app.Application;

import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.util.logger.MyLog;
import com.hyphenate.util.PathUtil;

/**
 * The application: the backend address and the user model, set up at start.
 */
public class App extends Application {
    private static App instance;
    /** Base address of the backend, from the string resource host; tests may point it elsewhere. */
    public static String host;
    /** Whether the notice of this login was shown already. */
    public boolean noticeHasShow;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        host = getString(R.string.host);
        UserModel.getInstance();
    }

    public String getHost() {
        return host;
    }

    /** Prepares the chat's local message folders; called after a login and when a chat opens. */
    public void addMessage() {
        PathUtil.getInstance().initDirs(this);
    }

    /**
     * Called once the chat login (or registration) of the user succeeded; the chat stand-in
     * delivers messages on the device, so there is no receiver to register.
     */
    public void registerJMessage() {
        MyLog.d("chat login ready");
    }
}
