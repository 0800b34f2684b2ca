/*
 * Drives MainActivity after a login and checks four behaviours. The bottom bar's tabs change the
 * title and which fragment is hidden. The home address comes from a request made after login. Back
 * must be pressed twice to exit. No update dialog appears when the server reports version 18. Each
 * test builds its own activity, and the tests change the shared server store directly to set up
 * the case they check.
 */
package com.dalrozo.propertymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.fragment.HomeFragment;
import com.dalrozo.propertymanagement.fragment.im.GroupListFragment;
import com.dalrozo.propertymanagement.view.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;

/**
 * MainActivity: tabs, the home summary, back to exit and the update check.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * The login runs before the activity is built, so MainActivity is created with a user already
     * signed in.
     */
    private MainActivity openMain() {
        login(PHONE, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchThroughBottomBarAndTitleFollows() {
        MainActivity main = openMain();
        TextView title = main.findViewById(R.id.tv_title);
        // The bar's children are its tabs in order, and each click below is checked by the title
        // it sets.
        ViewGroup bar = (BottomBar) main.findViewById(R.id.bottomBar);
        assertEquals("电梯保", title.getText().toString());

        click(bar.getChildAt(1));
        assertEquals("消息", title.getText().toString());
        // Switching tabs hides the previous fragment rather than removing it, so findFragment
        // still returns HomeFragment and isHidden shows which tab is active.
        assertTrue(main.findFragment(HomeFragment.class).isHidden());
        assertFalse(main.findFragment(GroupListFragment.class).isHidden());
        click(bar.getChildAt(2));
        assertEquals("维保人员", title.getText().toString());
        click(bar.getChildAt(3));
        assertEquals("个人中心", title.getText().toString());
        // On the last tab the left icon is INVISIBLE, which keeps its space in the layout, unlike
        // GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_left).getVisibility());
        // Going back to tab 0 must restore both the title and the home fragment's visibility.
        click(bar.getChildAt(0));
        assertEquals("电梯保", title.getText().toString());
        assertFalse(main.findFragment(HomeFragment.class).isHidden());
    }

    @Test
    public void homeShowsTheDefaultEstatesSummaryFromTheServer() {
        login(PHONE, PASSWORD);
        Store.User user = null;
        // If several users share PHONE, the last match is kept; with no match, user stays null and
        // the next loop throws NullPointerException.
        for (Store.User u : server.store.users) {
            if (u.phone.equals(PHONE)) {
                user = u;
            }
        }
        // changed after login, so only the summary request can show it
        for (Store.Estate e : server.store.estates) {
            // Only the estates whose YzGuid matches that user's are changed.
            if (e.YzGuid.equals(user.YzGuid)) {
                e.YzAddress = "新地址88号";
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The summary arrives asynchronously after setup, so the test waits for the text instead
        // of reading it once.
        awaitText((TextView) main.findViewById(R.id.tv_address), "新地址88号");
    }

    @Test
    public void backOnceWarnsAndTwiceCloses() {
        MainActivity main = openMain();
        // The first press only shows the warning toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press straight after the first finishes the activity. A delay between the
        // presses is not tested.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckShowsNoDialogWhenServerVersionIsNotAbove18() {
        // 18 is the boundary the test name refers to: a server version not above 18 must not
        // produce the update dialog.
        server.store.version.versionCode = 18;
        // The request count is taken before opening, so the wait below ends only on a request made
        // by this activity.
        final int asked = server.requests("Other/GetAppVersionInfo");
        openMain();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("Other/GetAppVersionInfo") > asked;
            }
        });
        // settle lets the response be handled after the request is seen, so any dialog it shows
        // exists before the check.
        settle();
        // Every shown dialog is checked rather than counted, so other dialogs may appear. The test
        // fails only if one holds the update frame view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.umeng_update_frame));
        }
    }
}
