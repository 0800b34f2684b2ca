// Stand-in for the JPush Android SDK's cn.jpush.android.data.JPushLocalNotification, which no
// registry serves. Only the members the app calls.
package cn.jpush.android.data;

/** A notification to post at a given time through JPushInterface.addLocalNotification. */
public class JPushLocalNotification {
    private String content;
    private String title;
    private long notificationId;
    private long broadcastTime;
    private String extras;

    /** Only the default notification style exists here, so the builder id selects nothing. */
    public void setBuilderId(long builderId) {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** Time in epoch milliseconds at which the notification is shown. */
    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    /** Text handed back in JPushInterface.EXTRA_EXTRA when the notification is opened. */
    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
