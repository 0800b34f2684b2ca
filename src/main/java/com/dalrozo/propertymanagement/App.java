package com.dalrozo.propertymanagement;

import android.app.Application;

import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.util.logger.MyLog;

/**
 * The application: the backend address and the user model, set up at start.
 */
public class App extends Application {
    private static App instance;
    /** Base address of the backend, from the string resource host; tests may point it elsewhere. */
    public static String host;
    /** Whether the notice of this login was shown already. */
    public boolean noticeHasShow;
    /** Whether the chat account of the logged-in user is ready. */
    private boolean chatReady;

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

    /** Chat messages are shown by the chat screens; this notes that a session wants them. */
    public void addMessage() {
        MyLog.d("chat messages " + (chatReady ? "ready" : "wait for the chat login"));
    }

    /** Called once the chat login (or registration) of the user succeeded. */
    public void registerJMessage() {
        chatReady = true;
        MyLog.d("chat login ready");
    }
}
