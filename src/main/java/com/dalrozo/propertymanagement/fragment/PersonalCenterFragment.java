/*
 * Shows the logged-in user's role, name and avatar from UserModel when the view is built, and
 * routes four entries by view id in one onClick. A UserInfoUpdated event makes it fetch the
 * profile again, save the new name and avatar to shared preferences and redraw them through show,
 * so the header follows edits made on another screen. Logging out calls logout on both the user
 * model and the chat client, then swaps the host activity for the login screen.
 */
package com.dalrozo.propertymanagement.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.activity.LoginActivity;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.fragment.other.UserMyProjectListFragment;
import com.dalrozo.propertymanagement.fragment.trapped.TrappedRecordFragment;
import com.dalrozo.propertymanagement.fragment.user.UserEditUserInfoFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.user.UserInfoResult;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;

import cn.jpush.im.android.api.JMessageClient;

/**
 * 个人中心 (4th tab): the user's avatar, name and role, and the entries to edit the profile, see
 * the estates and the rescue records, and to log out. It reloads the profile on UserInfoUpdated.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both views are bound in onViewCreated and used by show, so show may only run once the view
     * exists.
     */
    private ImageView ivHead;
    private TextView tvName;

    public static PersonalCenterFragment newInstance() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        ((TextView) findViewById(R.id.tv_role)).setText(UserModel.getInstance().getLoginResult().RoleName);
        // The first draw uses the values UserModel already holds; a later UserInfoUpdated event
        // replaces them with the server's answer.
        show(UserModel.getInstance().getRealName(), UserModel.getInstance().getUserPic());
        // All four entries share this fragment as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_projects).setOnClickListener(this);
        findViewById(R.id.tv_trapped).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    private void show(String name, String pic) {
        tvName.setText(name);
        ImageLoaderProxy.display(getHostActivity(), pic, ivHead);
    }

    /**
     * Each entry opens in its own activity; the profile editor must, so that the avatar picker's
     * result reaches it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                startFragmentAcitivty(UserEditUserInfoFragment.newInstance());
                break;
            case R.id.tv_projects:
                startFragmentAcitivty(UserMyProjectListFragment.newInstance());
                break;
            case R.id.tv_trapped:
                startFragmentAcitivty(TrappedRecordFragment.newInstance());
                break;
            case R.id.tv_logout:
                // The saved password is cleared, so the next start asks for a login; the chat
                // session ends with it.
                UserModel.getInstance().logout();
                JMessageClient.logout();
                // The login screen is started before the host activity finishes, so Back from the
                // login screen cannot lead to the logged-out user's screens.
                startActivity(new Intent(getHostActivity(), LoginActivity.class));
                getHostActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMainThreadEvent(MyEvent event) {
        if (event.getTag() == EventTag.UserInfoUpdated) {
            // The fetch runs only for UserInfoUpdated; every other event tag is ignored here.
            addToList(UserModel.getInstance().getUserInfo()
                    .subscribeWith(new MyDisposableSubscriber<UserInfoResult>(getDialogController()) {
                        @Override
                        public void onSuccess(UserInfoResult result) {
                            // The name and the picture are saved before the redraw, so the stored
                            // values match what the header shows.
                            SPUtils.putString(SpConstant.realname, result.UserName);
                            SPUtils.putString(SpConstant.UserPic, result.UserPic);
                            show(result.UserName, result.UserPic);
                        }

                        @Override
                        public void onServerFail(BaseResult result) {
                            // On a server failure only the message is shown, and the header keeps
                            // the old name and picture.
                            toast(result.des);
                        }
                    }));
        }
    }
}
