/*
 * Handles broadcasts from the JPush SDK, turning custom push messages into local notifications and
 * routing taps on them into the app. onReceive dispatches on the intent action.
 * ACTION_MESSAGE_RECEIVED logs the bundle fields and calls receivingNotification, which parses the
 * message JSON into JPushData with Gson and schedules a JPushLocalNotification that carries the
 * raw message as its extras. ACTION_NOTIFICATION_OPENED passes the extras string to toActivity.
 * toActivity saves it through SPUtils and opens SplashActivity when the app is not in front;
 * otherwise it opens JPushActivity directly. Every other action is only logged.
 */
package com.dalrozo.propertymanagement.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.dalrozo.propertymanagement.App;
import com.dalrozo.propertymanagement.activity.JPushActivity;
import com.dalrozo.propertymanagement.activity.SplashActivity;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.util.logger.MyLog;

import java.util.List;
import java.util.Random;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored entirely, including connection-change broadcasts.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // Reads the ID from the SDK through the App instance; the chain below logs the
                // copy carried in the bundle instead.
                MyLog.d(JPushInterface.getRegistrationID(App.getInstance()));
            }

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[JpushReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

                Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the key is absent, so a missing ID is logged as 0 rather
                // than failing.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知的内容: " + extra);

                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                Log.d(TAG, "[JpushReceiver] title: " + title);

                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                Log.d(TAG, "[JpushReceiver] message: " + message);

                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, "[JpushReceiver] extras: " + extras);

                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                Log.d(TAG, "[JpushReceiver] content: " + content);

                String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
                Log.d(TAG, "[JpushReceiver] type: " + type);
                // Hands on the whole bundle, but only the EXTRA_MESSAGE JSON is used there.
                receivingNotification(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {


            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[JpushReceiver] 用户点击打开了消息");
                Log.d(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

                Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知的内容: " + extra);

                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                Log.d(TAG, "[JpushReceiver] title: " + title);

                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                Log.d(TAG, "[JpushReceiver] message: " + message);

                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, "[JpushReceiver] extras: " + extras);

                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                Log.d(TAG, "[JpushReceiver] content: " + content);

                String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
                Log.d(TAG, "[JpushReceiver] type: " + type);
                // For notifications built by receivingNotification, this extras string is the
                // message JSON that was passed to setExtras.
                toActivity(context, extras);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the flag is absent from the intent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }

    /**
     * Does nothing unless UserModel reports an existing user. Any failure while parsing or
     * building is caught and only printed, so no notification appears. This includes malformed
     * JSON and a missing KrData, which throws a NullPointerException.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        if (UserModel.getInstance().userExits()) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            MyLog.d(message);
            try {
                // Example: {"Type":1,"KrData":{"Title":"T","Content":"C"}} yields a notification
                // titled T with text C; the JSON keys must match the public field names.
                JPushData data = RetrofitHolder.getGsonInstance().fromJson(message, JPushData.class);
                JPushLocalNotification ln = new JPushLocalNotification();
                ln.setBuilderId(0);
                ln.setContent(data.KrData.Content);
                ln.setTitle(data.KrData.Title);
                // A random ID in the range 0 to 99999 keeps successive notifications from sharing
                // one ID in most cases; a repeated ID replaces the earlier notification.
                ln.setNotificationId(new Random().nextInt(100000));
                // Scheduled 2000 ms after the current time.
                ln.setBroadcastTime(System.currentTimeMillis() + 2000);// 2秒后
                // The raw JSON travels as extras so the tap handler can recover it.
                ln.setExtras(message);
                JPushInterface.addLocalNotification(context, ln);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Decides where a tapped notification leads by whether the most recent task's top activity
     * belongs to this app.
     */
    private void toActivity(Context context, String content) {
        String MY_PKG_NAME = "com.dalrozo.propertymanagement";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // get(0) requires getRunningTasks to return at least one task.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

        MyLog.d(content);
        boolean isFrontAppRuning = false;//APP是否处于前台
        String currentPackageName = cn.getPackageName();
        // Compared with the package name reported at runtime, so the flag is true only when this
        // app's activity is on top.
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(App.getInstance().getPackageName())) {
            isFrontAppRuning = true;
        }

        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) &&
                    info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                break;
            }
        }
        // The content is stored under SpConstant.notifyInfo before launch so the splash flow can
        // read it. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
        // Activity.
        if (!isFrontAppRuning) {
            Intent i = new Intent(context, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SPUtils.putString(SpConstant.notifyInfo, content);
            context.startActivity(i);
        } else {
            JPushActivity.startMyself(context, content, true);
        }
    }

    /**
     * Gson target for the custom message JSON; field names must match its keys exactly.
     */
    public static class JPushData {
        public static final int LIFTTRAPPED = 1;//电梯困人
        public static final int WARNNING = 2;//电梯故障
        public int Type;

        /**
         * Must be present in the JSON, since receivingNotification dereferences it without a
         * check.
         */
        public JPushContent KrData;
    }

    /**
     * Only Title and Content are read in this receiver; the other fields reach the tap handler
     * only inside the raw JSON extras.
     */
    public static class JPushContent {
        public String Content;
        public String GzGuid;
        public String LiftID;
        public String Title;
        public String HappenTime;
    }
}
