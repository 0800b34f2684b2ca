/*
 * Shows a group chat screen. onCreate turns off swipe-back, reads the owner id and name from the
 * launching Intent, and passes them with the chat type code to a new EaseChatFragment. That
 * fragment is then added into the content container of the fragment_holder layout.
 */
package com.dalrozo.propertymanagement.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.dalrozo.propertymanagement.App;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseActivity;

/**
 * 聊天Activity
 */

public class GroupChatActivity extends BaseActivity {

    private FrameLayout content;
    private EaseChatFragment chatFragment;
    private String yzGuid;
    private String yzName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        App.getInstance().addMessage();
        setContentView(R.layout.fragment_holder);

        // getStringExtra returns null when an extra is absent, and both values are passed to the
        // fragment as they are.
        yzGuid = getIntent().getStringExtra("yzGuid");
        yzName = getIntent().getStringExtra("yzName");

        content = findViewById(R.id.content);
        // 2 = 群聊
        chatFragment = EaseChatFragment.newInstance(2, yzGuid, yzName);
        getSupportFragmentManager().beginTransaction().add(R.id.content, chatFragment).commit();
    }

}
