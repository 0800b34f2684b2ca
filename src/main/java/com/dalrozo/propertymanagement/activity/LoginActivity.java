/*
 * Login screen. It fills the account field, keeps each clear button in step with its field, checks
 * the input and calls UserModel.login. A successful reply is accepted only for RoleType 3 or 4
 * with a non-empty YzGuid. In that case it either opens MainActivity or returns LOGINSUCCESS,
 * depending on whether a REQUESTTAG was passed in. A FindPasswordSuccess event fills in the found
 * credentials and runs the same login path. The same tag also decides how the back button behaves.
 */
package com.dalrozo.propertymanagement.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.fragment.user.FindPasswordFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.user.LoginResult;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity{

    private EditText etUserid;
    private LinearLayout loginClearAccountLl;
    private EditText etPassword;
    private LinearLayout loginClearPasswordLl;
    private Button btRegister;
    private Button btLongin;
    private TextView tvZhaopassword;

    /**
     * Read from the REQUESTTAG extra. When it is null, the screen was opened as an entry point, so
     * a successful login starts MainActivity. Otherwise a result code is set for the caller.
     */
    private EventTag eventTag;
    /** 关闭登录窗口时候设置是否登录了 */
    public static final int LOGINSUCCESS = 100;
    public static final int LOGINFAIL = 101;
    /**
     * Intent extra key under which the caller passes a Serializable EventTag.
     */
    public static final String REQUESTTAG = "REQUESTTAG";
    /** 默认带出的电话号码 */
    public static final String DEFAULTPHONENUM = "DEFAULTPHONENUM";
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSwipeBackEnable(false);

        etUserid = findViewById(R.id.et_userid);
        loginClearAccountLl = findViewById(R.id.login_clear_account_ll);
        etPassword = findViewById(R.id.et_password);
        loginClearPasswordLl = findViewById(R.id.login_clear_password_ll);
        btRegister = findViewById(R.id.bt_register);
        btLongin = findViewById(R.id.bt_longin);
        tvZhaopassword = findViewById(R.id.tv_zhaopassword);
        //最后一次登陆的账号
        String localLoginAccount = SPUtils.getString(SpConstant.username);
        //默认带出的电话号码
        String defaultPhoneNum = getIntent().getStringExtra(DEFAULTPHONENUM);
        eventTag = (EventTag) getIntent().getSerializableExtra(REQUESTTAG);
        // The saved username takes priority. If a saved account and a default phone number both
        // exist, only the saved account is shown. If neither exists, the field stays empty and its
        // clear button keeps its layout state.
        if (!TextUtils.isEmpty(localLoginAccount)) {
            etUserid.setText(localLoginAccount);
            loginClearAccountLl.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(defaultPhoneNum)){
            etUserid.setText(defaultPhoneNum);
            loginClearAccountLl.setVisibility(View.VISIBLE);
        }
        // Puts the cursor after the filled-in text. For an empty field this is position 0.
        etUserid.setSelection(etUserid.getText().toString().length());
        etUserid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button uses INVISIBLE rather than GONE, so it keeps its space and the
                // layout does not shift while typing.
                if (TextUtils.isEmpty(charSequence)) {
                    loginClearAccountLl.setVisibility(View.INVISIBLE);
                } else {
                    loginClearAccountLl.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //密码
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    loginClearPasswordLl.setVisibility(View.INVISIBLE);
                } else {
                    loginClearPasswordLl.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btLongin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                longin();
            }
        });
        tvZhaopassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Password recovery runs in a separate FragmentHolderActivity. Its result comes
                // back through the FindPasswordSuccess event handled below.
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), FindPasswordFragment.newInstance());
            }
        });
        loginClearAccountLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etUserid.getText().clear();
            }
        });

        loginClearPasswordLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPassword.getText().clear();
            }
        });

        requestMyPermissions();
    }

    @Override
    public void onMainTheadEvent(MyEvent myEvent) {
        switch (myEvent.getTag()){
            case FindPasswordSuccess:
                FindPasswordFragment.ObejctInfo objectInfo = (FindPasswordFragment.ObejctInfo) myEvent.getObject();
                etUserid.setText(objectInfo.username);
                etPassword.setText(objectInfo.password);
                //模拟点击登陆按钮
                btLongin.performClick();
                break;
        }
    }

    private void longin() {
        // Both values are trimmed, so a password of only spaces, such as "   ", becomes empty and
        // gets the empty-password toast instead of a request.
        String userId = etUserid.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if(TextUtils.isEmpty(userId)){
            toast("电话号码不能为空");
        }else if (TextUtils.isEmpty(password)){
            toast("密码不能为空");
        }else{
        // The request is made only after both empty checks pass. The subscriber is given the
        // activity's dialog controller.
        UserModel.getInstance()
                .login(userId, password)
                .subscribe(new MyDisposableSubscriber<LoginResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        // A failure reported by the server shows its des text and leaves the
                        // screen open for another try.
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only RoleType 3 or 4 can continue. For example, RoleType 2 shows the
                        // non-staff toast and the activity stays open.
                        if (loginResult.RoleType==4 ||  loginResult.RoleType==3){
                            if(TextUtils.isEmpty(loginResult.YzGuid)){
                                toast("请先关联业主信息");
                            }else{
                                // With no request tag, the next screen is MainActivity. With a
                                // tag, the caller receives LOGINSUCCESS. finish() runs in both
                                // cases.
                                if (eventTag == null){
                                    startActivity(new Intent(getHostActivity(), MainActivity.class));
                                }else {
                                    setResult(LOGINSUCCESS);
                                }
                                finish();
                            }
                        }else {
                            toast("非物业人员不能登录");
                        }
                    }
                });
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMyPermissions() {
        // Write-storage permission is requested on every onCreate through BaseActivity. The
        // success callback does nothing.
        requestPermission(new PermissionCallBack() {
            @Override
            public void onSuccess() {
            }
        }, false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onBackPressedSupport() {
        // Back works as usual unless the tag equals SchemeAcitvity. In that case the caller gets
        // RESULT_CANCELED with an empty Intent before the activity finishes.
        if (eventTag==null || !eventTag.equals(EventTag.SchemeAcitvity)){
            super.onBackPressedSupport();
        }else{
            setResult(RESULT_CANCELED,new Intent());
            finish();
        }
    }
}
