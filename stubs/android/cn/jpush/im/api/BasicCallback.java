// Stand-in for the JMessage Android SDK's cn.jpush.im.api.BasicCallback, which no registry serves.
package cn.jpush.im.api;

/** Answer of a chat-service call; code 0 means success. */
public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
