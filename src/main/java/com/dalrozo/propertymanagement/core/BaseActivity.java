/*
 * Gives every activity one DialogController, a CompositeDisposable for its requests and an
 * EventBus registration, all created in onCreate and released in onDestroy. requestPermission and
 * onRequestPermissionsResult work as a pair: the first stores the callback and the required flag,
 * and the second reads them when the system answers. Each posted MyEvent reaches both subscriber
 * methods, and each hands it to its own overridable hook.
 */
package com.dalrozo.propertymanagement.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * Base of the app's activities: progress and toasts, requests disposed with the activity,
 * runtime permissions and the EventBus hooks.
 */
public class BaseActivity extends SwipeBackActivity {
    private static final int PERMISSION_REQUEST = 4096;
    private DialogController dialogController;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PermissionCallBack permissionCallBack;
    private boolean permissionRequired;

    /** Told when every permission asked for is granted. */
    public interface PermissionCallBack {
        void onSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogController = new DialogController(this);
        // Unregistered in onDestroy. EventBus rejects a subscriber class without @Subscribe
        // methods, and the two methods below provide them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing pending requests keeps their callbacks from touching a destroyed activity.
        // Closing the progress dialog keeps its window from outliving the activity.
        disposables.clear();
        dialogController.closeProgress();
        super.onDestroy();
    }

    public Activity getHostActivity() {
        return this;
    }

    public DialogController getDialogController() {
        return dialogController;
    }

    public void addToList(Disposable disposable) {
        disposables.add(disposable);
    }

    public void startProgressBar(String message) {
        dialogController.showProgress(message);
    }

    public void closePrograssBar() {
        dialogController.closeProgress();
    }

    public void toast(String message) {
        dialogController.toast(message);
    }

    public void postEvent(MyEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Runs callBack at once when every permission is held, else asks for the missing ones.
     * required: a refusal is told to the user.
     */
    public void requestPermission(PermissionCallBack callBack, boolean required, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted requests
        // RECORD_AUDIO alone. With both granted, the callback runs synchronously and no dialog
        // appears.
        if (missing.isEmpty()) {
            callBack.onSuccess();
            return;
        }
        // Only one request is remembered. A second call before the answer replaces the callback
        // and flag of the first.
        permissionCallBack = callBack;
        permissionRequired = required;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallBack == null) {
            return;
        }
        // One refusal among the results stops everything: the callback is not run. The user is
        // told to enable the permission in settings only when the request was marked required.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (permissionRequired) {
                    toast("缺少必要的权限，请在设置中开启");
                }
                return;
            }
        }
        permissionCallBack.onSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent event) {
        onMainTheadEvent(event);
    }

    /**
     * EventBus runs this on the posting thread when that is a background thread, else on its own
     * background thread. The same event also reaches onMainEvent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(MyEvent event) {
        onBackgroundTheadEvent(event);
    }

    /** Every posted MyEvent, on the main thread. */
    public void onMainTheadEvent(MyEvent event) {
    }

    /** Every posted MyEvent, off the main thread. */
    public void onBackgroundTheadEvent(MyEvent event) {
    }
}
