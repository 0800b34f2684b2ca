/*
 * Resets a password in two steps. getCode asks for an SMS code for the entered phone, then send
 * submits the phone, code and new password to UserApi.FindPassword. All three fields are read
 * trimmed through text. On success the phone and new password travel in an ObejctInfo on a
 * FindPasswordSuccess event, and the host activity is finished. A server failure keeps the form
 * and shows the server's message.
 */
package com.dalrozo.propertymanagement.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.UserApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * 找回密码: an SMS code sent to the phone sets a new password. On success the login screen gets
 * the phone and the new password (FindPasswordSuccess) and logs in with them.
 */
public class FindPasswordFragment extends BaseFragment {
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;

    public static FindPasswordFragment newInstance() {
        FindPasswordFragment fragment = new FindPasswordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_find_password;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleStr("找回密码");
        setPopOrFinish();
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.tv_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Trims the input, so a field of only spaces counts as empty and no leading or trailing spaces
     * reach the server.
     */
    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    private void getCode() {
        // Only the phone is required at this step; the code field is not checked until send.
        if (TextUtils.isEmpty(text(etPhone))) {
            toast("请输入手机号");
            return;
        }
        addToList(UserApi.GetSmsCode(text(etPhone))
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onSuccess(BaseResult result) {
                        toast("验证码已发送");
                    }

                    @Override
                    public void onServerFail(BaseResult result) {
                        toast(result.des);
                    }
                }));
    }

    private void send() {
        // Built before the checks, and final so the success callback can post it. The SMS code is
        // not stored in it.
        final ObejctInfo info = new ObejctInfo();
        info.username = text(etPhone);
        info.password = text(etPassword);
        // The checks run in field order and stop at the first empty field. With both phone and
        // code empty, only 请输入手机号 is shown.
        if (TextUtils.isEmpty(info.username)) {
            toast("请输入手机号");
        } else if (TextUtils.isEmpty(text(etCode))) {
            toast("请输入验证码");
        } else if (TextUtils.isEmpty(info.password)) {
            toast("请输入新密码");
        } else {
            startProgressBar("处理中...");
            addToList(UserApi.FindPassword(info.username, text(etCode), info.password)
                    .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                        @Override
                        public void onSuccess(BaseResult result) {
                            closePrograssBar();
                            MyEvent event = new MyEvent(EventTag.FindPasswordSuccess);
                            // The receiver gets the same trimmed phone and password that were sent
                            // to the server.
                            event.setObject(info);
                            postEvent(event);
                            // The activity is finished only after the event has been posted.
                            getHostActivity().finish();
                        }

                        @Override
                        public void onServerFail(BaseResult result) {
                            closePrograssBar();
                            toast(result.des);
                        }
                    }));
        }
    }

    /** The phone and new password handed to the login screen. */
    public static class ObejctInfo {
        /**
         * The trimmed phone number, which is also the login name.
         */
        public String username;
        public String password;
    }
}
