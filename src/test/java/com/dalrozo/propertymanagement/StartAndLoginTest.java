/*
 * Drives the splash and login screens with Robolectric and checks what they leave behind: toasts,
 * the next activity started, the activity result and the logged-in UserModel. Seed users are
 * picked from the server's in-memory store, either by phone or by role and estate. In some tests a
 * store user is changed first, so the assertions can prove that the screen fetched from the server
 * rather than from a saved copy. Waits use idleUntil on isFinishing because a successful login
 * closes the screen.
 */
package com.dalrozo.propertymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrozo.propertymanagement.activity.LoginActivity;
import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.activity.SplashActivity;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;

/**
 * Start (SplashActivity) and log in (LoginActivity) against the backend stand-in.
 */
public class StartAndLoginTest extends AppTestBase {

    /**
     * Looks up a seed user by phone number and fails the test with that phone if there is none.
     */
    private Store.User user(String phone) {
        for (Store.User u : server.store.users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        throw new AssertionError(phone);
    }

    private Store.User userWhere(boolean property, boolean withEstate) {
        for (Store.User u : server.store.users) {
            // Roles 3 and 4 count as property staff and a non-empty YzGuid counts as linked to an
            // estate; the first user matching both flags is returned.
            if ((u.RoleType == 3 || u.RoleType == 4) == property && !u.YzGuid.isEmpty() == withEstate) {
                return u;
            }
        }
        throw new AssertionError("no such seed user");
    }

    @Test
    public void splashWithSavedLoginLogsInAgainAndOpensMain() {
        login(PHONE, PASSWORD);
        // Renames the user on the server only, so a real name of 新名字 afterwards proves that the
        // splash logged in again instead of reusing the saved profile.
        user(PHONE).UserName = "新名字";
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // The splash has to start MainActivity and then finish itself.
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("新名字", UserModel.getInstance().getRealName());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndOtherUsers() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_userid);
        EditText password = activity.findViewById(R.id.et_password);
        Button login = activity.findViewById(R.id.bt_longin);

        // The checks run in a fixed order: empty phone, empty password, wrong password, a
        // non-property user, then a property user with no estate. Each refusal comes with its own
        // toast.
        click(login);
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        click(login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        click(login);
        awaitToast("用户名或密码错误");

        Store.User other = userWhere(false, true);
        phone.setText(other.phone);
        password.setText(other.password);
        click(login);
        awaitToast("非物业人员不能登录");

        Store.User noEstate = userWhere(true, false);
        phone.setText(noEstate.phone);
        password.setText(noEstate.password);
        click(login);
        awaitToast("请先关联业主信息");
        // After all these refusals the login screen must still be open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void goodLoginSavesUserOpensMainAndCloses() {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_userid)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.et_password)).setText(PASSWORD);
        click(activity.findViewById(R.id.bt_longin));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // A successful login must store the server's user id and use the user's estate YzGuid as
        // the default project.
        assertEquals(user(PHONE).UserId, UserModel.getInstance().getUserId());
        assertEquals(user(PHONE).YzGuid, UserModel.getInstance().getDefaultProjectInfo().getYzGuid());
        assertTrue(UserModel.getInstance().userExits());
    }

    /** Started with a tag, login hands LOGINSUCCESS back instead of opening the main screen, and back from a scheme start cancels. */
    @Test
    public void taggedLoginReturnsItsResult() {
        Intent tagged = new Intent(context(), LoginActivity.class).putExtra(LoginActivity.REQUESTTAG, EventTag.SchemeAcitvity);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, tagged).setup().get();
        ((EditText) activity.findViewById(R.id.et_userid)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.et_password)).setText(PASSWORD);
        click(activity.findViewById(R.id.bt_longin));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(LoginActivity.LOGINSUCCESS, shadowOf(activity).getResultCode());
        // nextStarted is read until it returns null, and none of the started intents may name a
        // component, so a tagged login never opens MainActivity.
        for (Intent next; (next = nextStarted(activity)) != null; ) {
            assertNull(next.getComponent());
        }

        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, tagged).setup().get();
        // Pressing back on a screen started with the scheme tag finishes it and still sets a
        // result intent.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertNotNull(shadowOf(back).getResultIntent());
    }

    @Test
    public void lastPhonePrefillsAndClearButtonsEmptyTheFields() {
        // Saves the phone that the login screen prefills from before the screen is built.
        SPUtils.putString(SpConstant.username, PHONE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_userid);
        EditText password = activity.findViewById(R.id.et_password);
        View clearPhone = activity.findViewById(R.id.login_clear_account_ll);
        View clearPassword = activity.findViewById(R.id.login_clear_password_ll);
        assertEquals(PHONE, phone.getText().toString());
        // The clear button for a field is visible while that field has text, and turns INVISIBLE
        // once the button has emptied it.
        assertEquals(View.VISIBLE, clearPhone.getVisibility());

        password.setText("abc");
        assertEquals(View.VISIBLE, clearPassword.getVisibility());
        click(clearPassword);
        assertEquals("", password.getText().toString());
        assertEquals(View.INVISIBLE, clearPassword.getVisibility());
        click(clearPhone);
        assertEquals("", phone.getText().toString());
        assertEquals(View.INVISIBLE, clearPhone.getVisibility());
    }
}
