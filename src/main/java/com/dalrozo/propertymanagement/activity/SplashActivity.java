/*
 * Decides the first screen at launch. With no saved user it goes straight to the login screen.
 * Otherwise it runs UserModel's automatic login and, depending on the answer, opens the main
 * screen or the login screen. Every path ends in open(), which finishes this activity, so the
 * splash never stays on the back stack.
 */
package com.dalrozo.propertymanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.user.LoginResult;

/**
 * Launcher: logs a saved user in again and opens the main screen, else the login screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (!UserModel.getInstance().userExits()) {
            open(LoginActivity.class);
            return;
        }
        // Registered through addToList so that BaseActivity disposes the login request if this
        // activity is destroyed before the answer arrives.
        addToList(UserModel.getInstance().autoLogin()
                .subscribeWith(new MyDisposableSubscriber<LoginResult>(getDialogController()) {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only role type 3 or 4 with a non-empty YzGuid reaches the main screen.
                        // Role 5, or role 3 with an empty YzGuid, goes back to login.
                        boolean allowed = (loginResult.RoleType == 3 || loginResult.RoleType == 4)
                                && !TextUtils.isEmpty(loginResult.YzGuid);
                        open(allowed ? MainActivity.class : LoginActivity.class);
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        toast(result.des);
                        open(LoginActivity.class);
                    }

                    @Override
                    public void onNetWorkFail(Throwable t) {
                        super.onNetWorkFail(t);
                        open(LoginActivity.class);
                    }
                }));
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }
}
