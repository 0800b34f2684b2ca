/*
 * Drives the live lift monitor, the maintenance contacts, trapped-people reports and push handling
 * through Robolectric, against the stub server whose store each test edits before it opens a
 * screen. Most tests log in and start FragmentHolderActivity with a fragment's class name and
 * arguments. They then wait on the main looper with idleUntil or awaitText until network results
 * are shown. Timed behaviour such as polling is driven by advance, which moves the paused
 * main-looper clock forward. Started activities are read back with nextStarted and, where needed,
 * launched in turn, so one test can follow a flow across several screens.
 */
package com.dalrozo.propertymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.activity.JPushActivity;
import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.activity.SplashActivity;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.fragment.OneLiftOneRecordFragment;
import com.dalrozo.propertymanagement.fragment.project.ChangeProjectFragment;
import com.dalrozo.propertymanagement.fragment.repair.RepairDetailFragment;
import com.dalrozo.propertymanagement.fragment.status.LiftStatusMonitorFragment;
import com.dalrozo.propertymanagement.fragment.status.LiftTrappedDetailFragment;
import com.dalrozo.propertymanagement.fragment.status.secondary.LiftTrappedContacts;
import com.dalrozo.propertymanagement.fragment.trapped.PropertyTrapedPartFragment;
import com.dalrozo.propertymanagement.fragment.trapped.PropertyTrappedFragment;
import com.dalrozo.propertymanagement.fragment.trapped.TrappedRecordFragment;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import air.ClientService2.VideoCallActivity;
import cn.jpush.android.api.JPushInterface;
import me.iwf.photopicker.PhotoPagerActivity;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.Store;

/** Live monitoring, maintenance contacts, trapped-people rescue, push notices. */
public class MonitorAndRescueTest extends AppTestBase {
    /**
     * Estate key given to the lifts and staff the tests add to the store, so that they join the
     * lists loaded after login; pickEstate2 moves a screen away from it.
     */
    private static final String E1 = "EE000000-0000-4000-8000-000000000001";
    /**
     * Report key carried in the first push message and expected back as the GZGUID argument of the
     * detail screen.
     */
    private static final String KR1 = "DD000000-0000-4000-8000-000000000001";

    /**
     * Same as controller but returns the started activity, for tests that never pause or resume
     * it.
     */
    private static FragmentHolderActivity open(SupportFragment f) {
        return controller(f).get();
    }

    /**
     * Logs in before the activity is built, then passes the fragment by class name under
     * "FRAGMENT" and its arguments under "ARGS"; setup runs create, start and resume.
     */
    private static ActivityController<FragmentHolderActivity> controller(SupportFragment f) {
        login(PHONE, PASSWORD);
        return Robolectric.buildActivity(FragmentHolderActivity.class, new Intent(context(), FragmentHolderActivity.class)
                .putExtra("FRAGMENT", f.getClass().getName()).putExtra("ARGS", f.getArguments())).setup();
    }

    /**
     * Lays the list out at 4000 by 4000 pixels so that rows up to index i are bound to view
     * holders, which also undoes any smaller layout a test made before.
     * findViewHolderForAdapterPosition gives null for a position outside the laid-out range, and
     * this call then throws.
     */
    private static View row(RecyclerView rv, int i) {
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 4000, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows already loaded into the swipe_target list, not the total on the server: for
     * example 15 after the first page of 18 lifts.
     */
    private static int count(View v) {
        return ((RecyclerView) v.findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    /** As ChangeProjectFragment does when estate 2 is picked. */
    private static void pickEstate2(EventTag tag) {
        ProjectInfo p = new ProjectInfo();
        p.YzGuid = "EE000000-0000-4000-8000-000000000002";
        p.YzName = "翠湖苑";
        MyEvent e = new MyEvent(tag);
        e.setObject(p);
        EventBus.getDefault().post(e);
    }

    /**
     * Runs every main-looper task due within the given seconds, which is how the poll and refresh
     * timers are made to fire without real waiting.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void monitorPagesPollsOpensChoicesFiltersAndSwitchesEstate() {
        // Adds twelve lifts for E1 on top of the six the store already holds for it (the next test
        // starts at 6), so the label reads 18 while the first page has 15 rows.
        for (int i = 0; i < 12; i++) {
            Store.Lift l = new Store.Lift();
            l.LiftID = l.RegisterCode = "L" + i;
            l.YzGuid = E1;
            server.store.lifts.add(l);
        }
        FragmentHolderActivity act = open(LiftStatusMonitorFragment.newInstance());
        View root = act.getWindow().getDecorView();
        RecyclerView rv = act.findViewById(R.id.swipe_target);
        TextView count = act.findViewById(R.id.tv_lift_count);
        awaitText(count, "18台");
        assertEquals(15, count(root));
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.rl_black_box).getVisibility());
        assertEquals(View.GONE, row(rv, 3).findViewById(R.id.rl_alarm).getVisibility());
        // scrolling to the grid's end loads the next page
        int small = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        rv.measure(small, small);
        rv.layout(0, 0, 300, 300);
        rv.scrollBy(0, 10000);
        idleUntil(() -> count(root) == 18);

        row(rv, 0); // every lift in view again, so the poll asks for all
        // One second of clock lets the first poll fire; row 1 then shows floor 4 and the warning
        // mark from its run data.
        advance(1);
        idleUntil(() -> "4".equals(text(row(rv, 1), R.id.tv_floor)));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tv_s_warn).getVisibility());
        // Changing the stored run data for this device address and advancing two more seconds
        // shows that the poll repeats: row 0 moves to floor 7.
        server.store.baData.get("00:1A:2B:01:01:01").D = "7";
        advance(2);
        idleUntil(() -> "7".equals(text(row(rv, 0), R.id.tv_floor)));

        // Camera and microphone permissions are granted before the choices that start
        // VideoCallActivity.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        int[] buttons = {R.id.dialog_selector_monitor, R.id.dialog_selector_call, R.id.dialog_selector_detail, R.id.dialog_cancel};
        Intent[] started = new Intent[4];
        // Each pass opens the choices dialog from row 0, presses one button and checks that the
        // dialog closed; the activity that button started, or null for cancel, is kept at the same
        // index.
        for (int i = 0; i < 4; i++) {
            click(row(rv, 0));
            click(ShadowDialog.getLatestDialog().findViewById(buttons[i]));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            started[i] = nextStarted(act);
        }
        assertEquals(VideoCallActivity.class.getName(), started[0].getComponent().getClassName());
        // Because the default passed for isCall is true, a missing extra fails this check;
        // monitoring starts the call screen with isCall false and the device WD101, while calling
        // passes true.
        assertEquals("false WD101", started[0].getBooleanExtra("isCall", true) + " " + started[0].getStringExtra("watchDevice"));
        assertTrue(started[1].getBooleanExtra("isCall", false));
        assertEquals(OneLiftOneRecordFragment.class.getName(), started[2].getStringExtra("FRAGMENT"));
        assertNull(started[3]);

        // tv_right toggles a list filter: here 18 lifts become 4, and after the estate switch the
        // filtered count is 2.
        click(act.findViewById(R.id.tv_right));
        awaitText(count, "4台");
        // Only checks that the chooser is started; the choice itself is made by pickEstate2 with
        // the monitor's event tag.
        click(act.findViewById(R.id.tv_project_change));
        assertEquals(ChangeProjectFragment.class.getName(), nextStarted(act).getStringExtra("FRAGMENT"));
        pickEstate2(EventTag.LiftMonitorProject);
        awaitText(count, "2台");
    }

    /** The 60 s refresh, still running after the filter is toggled, replaces a loaded row only when its online flag changed. */
    @Test
    public void onlineRefreshReplacesOnlyRowsWhoseOnlineFlagChanged() {
        FragmentHolderActivity act = open(LiftStatusMonitorFragment.newInstance());
        RecyclerView rv = act.findViewById(R.id.swipe_target);
        TextView count = act.findViewById(R.id.tv_lift_count);
        // Toggling the filter on and back off leaves the 60-second refresh running against the
        // full list of six.
        awaitText(count, "6台");
        click(act.findViewById(R.id.tv_right));
        awaitText(count, "4台");
        click(act.findViewById(R.id.tv_right));
        awaitText(count, "6台");
        // Lift 1 changes both its online flag and its address, lift 2 only its address, so after
        // the refresh row 1 shows the new address and row 2 keeps the old one.
        server.store.lifts.get(1).IsOnline = 1;
        server.store.lifts.get(1).Address = "新址";
        server.store.lifts.get(2).Address = "新址";
        advance(60);
        idleUntil(() -> "新址2号梯".equals(text(row(rv, 1), R.id.tv_lift_address)));
        assertEquals("2栋1单元3号梯", text(row(rv, 2), R.id.tv_lift_address));
    }

    /** A single lift gets its live data; a list that arrives while the screen is paused starts no poll. */
    @Test
    public void monitorPollsALoneLiftAndNotWhilePaused() {
        // Keeps only the E1 lift with this device address, so the list holds one lift and the
        // single-lift poll is exercised.
        server.store.lifts.removeIf(l -> E1.equals(l.YzGuid) && !"00:1A:2B:01:01:01".equals(l.BaMac));
        ActivityController<FragmentHolderActivity> c = controller(LiftStatusMonitorFragment.newInstance());
        RecyclerView rv = c.get().findViewById(R.id.swipe_target);
        awaitText(c.get().findViewById(R.id.tv_lift_count), "1台");
        // Lays the list out so that its only row is bound before the poll fires.
        row(rv, 0);
        advance(1);
        idleUntil(() -> server.store.baData.get("00:1A:2B:01:01:01").D.equals(text(row(rv, 0), R.id.tv_floor)));

        // Pausing before the estate switch makes the four-lift list arrive while the screen is not
        // resumed; the request count of the batch run-data endpoint must then stay the same over
        // five seconds.
        c.pause();
        pickEstate2(EventTag.LiftMonitorProject);
        awaitText(c.get().findViewById(R.id.tv_lift_count), "4台");
        int polls = server.requests("Forum/GetBatchBaRunData");
        advance(5);
        settle();
        assertEquals(polls, server.requests("Forum/GetBatchBaRunData"));
    }

    @Test
    public void contactsTabShowsStaffDialsAndSwitchesEstate() {
        login(PHONE, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third bottom-bar entry shows the LiftTrappedContacts tab inside MainActivity.
        click(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2));
        View tab = main.findFragment(LiftTrappedContacts.class).getView();
        TextView count = tab.findViewById(R.id.tv_lift_count);
        awaitText(count, "4人");
        // Registers a fake dialer for ACTION_DIAL with tel: data, so the dial intent from a
        // contact's phone button has an activity to resolve to.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        ComponentName dialer = new ComponentName("dialer", "Dial");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        click(row((RecyclerView) tab.findViewById(R.id.swipe_target), 1).findViewById(R.id.ll_contacts_tel));
        Intent call = nextStarted(main);
        // Joins action and data into one string so both are compared at once.
        assertEquals(Intent.ACTION_DIAL + "tel:13900001001", call.getAction() + call.getDataString());

        // Estate 2 has three staff, and the tab's project name follows the estate carried by the
        // event.
        pickEstate2(EventTag.LiftContactsProject);
        awaitText(count, "3人");
        assertEquals("翠湖苑", text(tab, R.id.tv_project_name));
    }

    /** joinList: a header per non-empty group (经理, 组长, 维保员), its last member marked as tail. */
    @Test
    public void contactsAreGroupedWithHeadersAndTails() {
        // Removing staff 1 and adding a manager leaves four people in two groups. With 1 as
        // header, 0 as member and 2 as tail, "102102" reads header, member, tail twice, and the
        // third group gets no header because it has no members.
        server.store.staff.remove(1);
        Store.Staff boss = new Store.Staff();
        boss.YzGuid = E1;
        boss.UserName = "钱经理";
        boss.RoleName = "经理";
        server.store.staff.add(boss);
        FragmentHolderActivity act = open(LiftTrappedContacts.newInstance(null, true));
        RecyclerView rv = act.findViewById(R.id.swipe_target);
        awaitText(act.findViewById(R.id.tv_lift_count), "4人");
        String types = "";
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            types += rv.getAdapter().getItemViewType(i);
        }
        assertEquals("102102", types);
        // Rows 0 and 3 are the two headers, whose labels name the manager group and the maintainer
        // group.
        assertEquals("维保经理维保员", text(row(rv, 0), R.id.tv_item_type) + text(row(rv, 3), R.id.tv_item_type));
    }

    /** 待处理 (0) or 已处理 (1) */
    private static PropertyTrapedPartFragment tab(FragmentHolderActivity act, int i) {
        return (PropertyTrapedPartFragment) act.getTopFragment().getChildFragmentManager().getFragments().get(i);
    }

    private static int rows(FragmentHolderActivity act, int i) {
        return count(tab(act, i).getView());
    }

    @Test
    public void trappedDetailShowsPhotosAndMarksTheReportHandled() {
        FragmentHolderActivity act = open(PropertyTrappedFragment.newInstance());
        // The store starts with one pending and two handled reports for this estate.
        idleUntil(() -> rows(act, 0) == 1 && rows(act, 1) == 2);
        click(row((RecyclerView) tab(act, 0).getView().findViewById(R.id.swipe_target), 0).findViewById(R.id.ll_container));
        FragmentHolderActivity detail = launch(nextStarted(act));
        awaitText(detail.findViewById(R.id.tv_floor), "5层");
        ViewGroup photos = detail.findViewById(R.id.ll_photos);
        assertEquals(1, photos.getChildCount());
        // The detail shows one thumbnail, and tapping it opens the photo pager.
        click(photos.getChildAt(0));
        assertEquals(PhotoPagerActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        ((EditText) detail.findViewById(R.id.et_remark)).setText("误报");
        click(detail.findViewById(R.id.tv_submit));
        awaitText(detail.findViewById(R.id.tv_state), "误报");
        assertEquals(View.GONE, detail.findViewById(R.id.tv_submit).getVisibility());
        assertEquals("1", server.store.trapped.get(0).Status);
        // Both tabs are refreshed by hand, after which the report has moved from pending (1 to 0)
        // to handled (2 to 3).
        tab(act, 0).onRefresh();
        tab(act, 1).onRefresh();
        idleUntil(() -> rows(act, 0) == 0 && rows(act, 1) == 3);
    }

    @Test
    public void reportPicksALiftAndShowsUnderPending() {
        FragmentHolderActivity act = open(PropertyTrappedFragment.newInstance());
        assertEquals("发起救援", text(act.getWindow().getDecorView(), R.id.tv_right));
        click(act.findViewById(R.id.tv_right));
        // The lift chooser is started for a result, and its request code is compared as a literal.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(10101, pick.requestCode);
        FragmentHolderActivity chooser = launch(pick.intent);
        RecyclerView lifts = chooser.findViewById(R.id.swipe_target);
        idleUntil(() -> lifts.getAdapter().getItemCount() == 6);
        click(row(lifts, 4));
        // Robolectric passes no result between separately launched activities, so the chooser's
        // result code and intent are handed back to the report screen by hand.
        shadowOf(act).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();

        // The first submit, made without floor and count, only shows the incomplete-form toast.
        click(act.findViewById(R.id.tv_rescure_submit));
        awaitToast("填写信息不完整");
        ((EditText) act.findViewById(R.id.et_trap_floor)).setText("6");
        // Confirming the count dialog without changing it gives a trapped count of 1, as the
        // stored report shows.
        click(act.findViewById(R.id.tv_trap_sum));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        click(act.findViewById(R.id.tv_rescure_submit));
        idleUntil(() -> act.getTopFragment() instanceof PropertyTrappedFragment);
        // The new report is the fifth in the store, tied to the lift of chooser row 4 with floor 6
        // and one person; after a refresh the pending tab has two rows.
        Store.Kr kr = server.store.trapped.get(4);
        assertEquals("11000000-0000-4000-8000-000000000005 6 1", kr.LiftID + " " + kr.Bklc + " " + kr.Bkrs);
        tab(act, 0).onRefresh();
        idleUntil(() -> rows(act, 0) == 2);
    }

    @Test
    public void rescueRecordsShowHandledReportsWithPhotosAndState() {
        FragmentHolderActivity act = open(TrappedRecordFragment.newInstance());
        RecyclerView rv = act.findViewById(R.id.swipe_target);
        // Only the two handled reports are listed.
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0);
        assertEquals("3 1 运行中突然停梯", text(first, R.id.tv_floor) + " " + text(first, R.id.tv_count) + " "
                + text(first, R.id.tv_des));
        // The photo button passes the report's two image URLs under "urls".
        click(first.findViewById(R.id.iv_photo));
        assertEquals(2, nextStarted(act).getStringArrayListExtra("urls").size());
        // Separate getDrawable calls give distinct objects, but drawables from one resource share
        // a ConstantState, so comparing those checks that row 1 shows the no-action state icon.
        assertSame(act.getResources().getDrawable(R.drawable.ic_noaction).getConstantState(),
                ((ImageView) row(rv, 1).findViewById(R.id.iv_state)).getBackground().getConstantState());
    }

    @Test
    public void pushBecomesNotificationThatOpensTheReport() throws Exception {
        login(PHONE, PASSWORD);
        // With this app in front, a type 1 push opens JPushActivity, which finishes at once and
        // starts the trapped detail screen with the report key as GZGUID.
        Activity jpush = launch(openPush("{\"Type\":1,\"KrData\":{\"Title\":\"困人\",\"GzGuid\":\"" + KR1 + "\"}}", context().getPackageName()));
        assertTrue(jpush.isFinishing());
        Intent screen = nextStarted(jpush);
        assertEquals(LiftTrappedDetailFragment.class.getName(), screen.getStringExtra("FRAGMENT"));
        assertEquals(KR1, screen.getBundleExtra("ARGS").getString("GZGUID"));

        // With another app in front, the notification opens SplashActivity instead and the raw
        // message is saved under notifyInfo. Splash then starts MainActivity, which starts
        // JPushActivity, which opens the repair detail for type 2.
        String repair = "{\"Type\":2,\"KrData\":{\"Title\":\"故障\",\"GzGuid\":\"G2\"}}";
        Intent splash = openPush(repair, "other.app");
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(repair, SPUtils.getString(SpConstant.notifyInfo));
        Activity s = launch(splash);
        Intent[] next = new Intent[1];
        // Waits for splash to start its next screen, keeping the intent in a one-element array
        // because the lambda cannot assign a local variable.
        idleUntil(() -> (next[0] = nextStarted(s)) != null);
        Activity main = launch(next[0]);
        jpush = launch(nextStarted(main));
        assertEquals(RepairDetailFragment.class.getName(), nextStarted(jpush).getStringExtra("FRAGMENT"));

        // Malformed JSON makes JPushActivity finish without starting anything.
        Activity bad = launch(new Intent(context(), JPushActivity.class).putExtra(JPushActivity.JSONDATA, "{bad"));
        assertTrue(bad.isFinishing());
        assertNull(nextStarted(bad));
    }

    /** Pushes message while frontPackage is in front, opens its notification: the activity started. */
    private Intent openPush(String message, String frontPackage) throws Exception {
        // A fake running task, with frontPackage as its top and base activity, is what the app
        // sees as the foreground app.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(frontPackage, "Top");
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that index 0 below is the one this push posted.
        nm.cancelAll();
        // Sent as JPush's message-received broadcast, restricted to the app's own package.
        context().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Three seconds of clock let the handling of the broadcast post its notification.
        advance(3);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification title must be one of the message's quoted JSON values, for example "困人"
        // for the trapped push.
        assertTrue(message.contains("\"" + n.extras.getString(Notification.EXTRA_TITLE) + "\""));
        // Sending the content intent and running one more second starts the target, which is
        // recorded on the Application's shadow because the PendingIntent starts it from the
        // application context.
        n.contentIntent.send();
        advance(1);
        return shadowOf((Application) context()).getNextStartedActivity();
    }
}
