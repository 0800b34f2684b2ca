/*
 * Robolectric tests of the home screen and the screens it opens, run against the StubServer that
 * AppTestBase starts for each test. Each test logs in, builds activities, drives them with clicks,
 * taps or direct callbacks, and then waits on the main looper for the expected text, row count,
 * started intent or dialog. Network answers arrive asynchronously, so helpers poll through
 * idleUntil instead of asserting at once. Some tests edit server.store between steps so that the
 * next response differs and the screen's reaction can be checked.
 */
package com.dalrozo.propertymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.activity.SimpleScannerActivity1;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.HomeFragment;
import com.dalrozo.propertymanagement.fragment.LiftListFragment;
import com.dalrozo.propertymanagement.fragment.status.secondary.LiftTrappedContacts;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.view.home.DotView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.Store;

/**
 * The home summary, estate switching, 一梯一档, QR scan, help page, today's work, app update.
 */
public class HomeTest extends AppTestBase {
    /**
     * A lift id without its last digit; tests append "1", "2" and so on to form the id of the seed
     * lift with that number.
     */
    private static final String LIFT = "11000000-0000-4000-8000-00000000000";

    /** The seed user of PHONE. */
    private Store.User user() {
        return server.store.users.get(0);
    }

    private MainActivity openMain() {
        login(PHONE, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the estate name ensures the home summary has loaded before the test
        // continues.
        awaitText(home(main, R.id.tv_project_name), "阳光花园");
        return main;
    }

    /** Touches the activity's screen at the view's centre, as a finger does. */
    private static void tap(Activity activity, View view) {
        // getLocationOnScreen gives the view's top-left corner; adding half the size aims at the
        // centre, so a 40×40 view at (0, 100) is hit at (20, 120).
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Unlike click, which calls performClick, this sends the touch through the activity's
        // dispatchTouchEvent, so the view receives it as a real touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView home(MainActivity main, int id) {
        return main.findFragment(HomeFragment.class).getView().findViewById(id);
    }

    private static Intent started(final Activity activity) {
        final Intent[] intent = {null};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The assignment inside the condition keeps the intent that was found.
                // getNextStartedActivity removes the intent from Robolectric's queue, so each
                // started intent is returned only once.
                return (intent[0] = nextStarted(activity)) != null;
            }
        });
        return intent[0];
    }

    /** The list of the screen on top of a FragmentHolderActivity, once it holds size rows. */
    private static RecyclerView list(Activity activity, final int size) {
        final RecyclerView list = top(activity).findViewById(R.id.swipe_target);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact row count; a list that never reaches it fails through
                // idleUntil's 10-second timeout.
                return list.getAdapter().getItemCount() == size;
            }
        });
        return list;
    }

    private static View top(Activity activity) {
        return ((FragmentHolderActivity) activity).getTopFragment().getView();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsServerSummaryAndPullToRefreshReloadsIt() throws Exception {
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_rignt_star).getVisibility());
        assertEquals("6", home(main, R.id.tv_lift_count).getText().toString());
        for (int id : new int[]{R.id.tv_today_main, R.id.tv_over_main, R.id.tv_repairing, R.id.tv_s_warn}) {
            assertNotEquals("0", home(main, id).getText().toString());
        }
        for (int id : new int[]{R.id.repair_buy, R.id.repair_evaluate, R.id.tool_traped}) {
            assertNotEquals("", ((DotView) home(main, id)).getBadgeText());
        }

        // Emptying these store lists and setting xx to 0 should reduce every count and badge to
        // zero after the refresh. Removing one lift should drop the lift count from 6 to 5.
        server.store.lifts.remove(0);
        server.store.estates.get(0).YzAddress = "新地址1号";
        server.store.plans.clear();
        server.store.repairs.clear();
        server.store.purchases.clear();
        server.store.records.clear();
        server.store.trapped.clear();
        user().xx = 0;
        SwipeRefreshLayout swipe = main.findFragment(HomeFragment.class).getView().findViewById(R.id.swipeToLoadLayout);
        // No pull gesture is simulated. Instead, the listener is read from SwipeRefreshLayout's
        // private mListener and called directly. setRefreshing(true) first mirrors a real pull, so
        // the test can then check that the screen turns refreshing off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The new address serves as the signal that the refresh response has been applied.
        awaitText(home(main, R.id.tv_address), "新地址1号");
        assertFalse(swipe.isRefreshing());
        assertEquals("5", home(main, R.id.tv_lift_count).getText().toString());
        for (int id : new int[]{R.id.tv_today_main, R.id.tv_over_main, R.id.tv_repairing, R.id.tv_s_warn}) {
            assertEquals("0", home(main, id).getText().toString());
        }
        assertEquals("0.0%", home(main, R.id.tv_percent).getText().toString());
        for (int id : new int[]{R.id.repair_buy, R.id.repair_evaluate, R.id.tool_traped}) {
            assertEquals("", ((DotView) home(main, id)).getBadgeText());
        }
        // The star is expected to be hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_rignt_star).getVisibility());
    }

    @Test
    public void pickingAnotherEstateSwitchesHomeAndContactsTab() {
        MainActivity main = openMain();
        click(home(main, R.id.tv_project_name));
        Activity picker = launch(started(main));
        // The picker lists two estates, and only the current one, row 0, shows a check mark.
        RecyclerView list = list(picker, 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_checked).getVisibility());
        assertEquals("4台电梯", ((TextView) row(list, 1).findViewById(R.id.tv_count)).getText().toString());

        click(row(list, 1));
        // Choosing row 1 is expected to finish the picker, reload home for that estate, store its
        // guid in UserModel and update the contacts tab's name.
        assertTrue(picker.isFinishing());
        awaitText(home(main, R.id.tv_project_name), "翠湖苑");
        assertEquals("4", home(main, R.id.tv_lift_count).getText().toString());
        assertEquals("EE000000-0000-4000-8000-000000000002", UserModel.getInstance().getYzGuid());
        TextView contacts = main.findFragment(LiftTrappedContacts.class).getView().findViewById(R.id.tv_project_name);
        assertEquals("翠湖苑", contacts.getText().toString());
    }

    @Test
    public void liftRecordShowsDetailsAndHistoryGroupedByDay() {
        login(PHONE, PASSWORD);
        Store.Record r = new Store.Record();
        r.WbID = "T1";
        r.LiftID = LIFT + "1";
        r.UserName = "测试员";
        // Uses today's date plus 08:05, so the record falls in today's day group; substring(0, 10)
        // later recovers the yyyy-MM-dd part.
        r.Time = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:05";
        r.WbKind = 1;
        server.store.records.add(r);
        // Opens the lift list directly in a FragmentHolderActivity, passing the fragment class
        // name and its arguments as extras.
        Activity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                new Intent(context(), FragmentHolderActivity.class).putExtra("FRAGMENT", LiftListFragment.class.getName())
                        .putExtra("ARGS", LiftListFragment.newInstance().getArguments())).setup().get();
        click(row(list(activity, 6), 0));

        awaitText((TextView) activity.findViewById(R.id.tv_register_code), "31103201002019000001");
        assertEquals("阳光花园1栋1单元1号梯", ((TextView) top(activity).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("奥的斯", ((TextView) activity.findViewById(R.id.tv_brand)).getText().toString());
        // This runs after the detail page is on top, so list() finds that page's history list,
        // which holds two day groups.
        RecyclerView days = list(activity, 2);
        assertEquals(r.Time.substring(0, 10), ((TextView) row(days, 0).findViewById(R.id.tv_date)).getText().toString());
        RecyclerView cells = row(days, 0).findViewById(R.id.recycle1);
        assertEquals(1, cells.getAdapter().getItemCount());
        View cell = cells.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("季保", ((TextView) cell.findViewById(R.id.tv_kind)).getText().toString());
        assertEquals("测试员 08:05", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void scanAsksForCameraAndOpensTheScannedLiftsRecord() {
        MainActivity main = openMain();
        tap(main, main.findViewById(R.id.iv_left));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        // nextStarted consumes it here, so the next call returns the scanner intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(main).getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the grant by calling the result callback directly, as the system would after
        // the user accepts.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent scan = nextStarted(main);
        assertEquals(SimpleScannerActivity1.class.getName(), scan.getComponent().getClassName());
        SimpleScannerActivity1 scanner = Robolectric.buildActivity(SimpleScannerActivity1.class, scan).setup().get();
        scanner.handleResult(new Result("DTB000002@dtb", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Hands the scanner's result intent back to MainActivity, which is expected to open the
        // scanned lift's record.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

        Activity record = launch(started(main));
        assertEquals("阳光花园1栋2单元2号梯", ((TextView) record.findViewById(R.id.tv_title)).getText().toString());
        awaitText((TextView) record.findViewById(R.id.tv_register_code), "31103201002019000002");
    }

    /** Scans text into MainActivity as its scan result handler does. */
    private static void scan(MainActivity main, String text) {
        // Skips the scanner and calls MainActivity's event handler with a ScanCodeSuccess event
        // carrying the text.
        MyEvent event = new MyEvent(EventTag.ScanCodeSuccess);
        event.setObject(text);
        main.onMainTheadEvent(event);
    }

    @Test
    public void scanTextFormsNameTheirLiftAndOtherTextsAreRefused() {
        MainActivity main = openMain();
        // Four text forms, each naming lift n: a code ending in @dtb, an ID query, a RegisterCode
        // query and a c query parameter.
        String[][] forms = {{"DTB000001@dtb", "1"}, {"http://x.cn/l?ID=" + LIFT + "2", "2"},
                {"http://x.cn/q?RegisterCode=31103201002019000003", "3"}, {"https://x.cn/q?c=DTB000004", "4"}};
        for (String[] form : forms) {
            scan(main, form[0]);
            assertEquals(LIFT + form[1], started(main).getBundleExtra("ARGS").getString("liftId"));
        }
        // A well-formed code that matches no lift is expected to produce the toast.
        scan(main, "DTB999999@dtb");
        awaitToast("请扫描正确的二维码");
        // Counting lookup requests before and after shows that text without @dtb is refused
        // without asking the server.
        int asked = server.requests("Work/GetLiftInfoByQrCode");
        scan(main, "DTB000001");
        // settle gives any request that was sent time to be counted and answered before the check.
        settle();
        assertEquals(asked, server.requests("Work/GetLiftInfoByQrCode"));
        assertNull(nextStarted(main));
    }

    @Test
    public void helpOpensTheServedGuideInAWebView() throws Exception {
        MainActivity main = openMain();
        click(home(main, R.id.tv_help));
        Activity help = launch(started(main));
        String url = server.url() + "/help/wy-helps/wy.html";
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("新手指南", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        // Also checks that the server really serves the guide page at that URL.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void todayWorkListsTodaysEventsAndClearsTheStar() {
        final MainActivity main = openMain();
        tap(main, main.findViewById(R.id.ll_right));
        Activity today = launch(started(main));
        RecyclerView list = list(today, 3);
        assertEquals("【困人】1栋2单元2号梯 困2人", ((TextView) row(list, 2).findViewById(R.id.tv_line1)).getText().toString());
        // Opening today's work is expected to reset xx for the user on the server, after which the
        // star on the main screen hides.
        assertEquals(0, user().xx);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.iv_rignt_star).getVisibility() == View.INVISIBLE;
            }
        });
    }

    private static Dialog updateDialog() {
        final Dialog[] dialog = {null};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowDialog.getLatestDialog();
                // Requiring update_content ensures that only the update dialog matches, not
                // another dialog that may be showing.
                return dialog[0] != null && dialog[0].isShowing() && dialog[0].findViewById(R.id.update_content) != null;
            }
        });
        return dialog[0];
    }

    @Test
    public void newVersionOffersDownloadAndAForcedOneCannotBeDismissed() {
        // no download provider yet, and a settings app that shows an app's details, as a phone has
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.android.providers.downloads"));
        // Registers a settings activity that resolves the app-details intent, so the app can open
        // it.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.InstalledAppDetails";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(details, settings);
        // The test expects version code 19 to count as newer, so the update dialog appears with
        // this description.
        server.store.version.versionCode = 19;
        server.store.version.descrption = "新增扫码查梯";
        MainActivity main = openMain();
        Dialog dialog = updateDialog();
        assertEquals("新增扫码查梯", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        // While the download provider is not installed, OK is expected to open its app-details
        // page instead of downloading.
        click(dialog.findViewById(R.id.umeng_update_id_ok));
        Intent opened = nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.android.providers.downloads", opened.getDataString());

        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Once the provider is installed, the same button should queue exactly one DownloadManager
        // request for the version's url.
        shadowOf(context().getPackageManager()).installPackage(downloads);
        click(dialog.findViewById(R.id.umeng_update_id_ok));
        DownloadManager dm = (DownloadManager) context().getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(server.store.version.url, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        click(dialog.findViewById(R.id.umeng_update_id_cancel));
        assertFalse(dialog.isShowing());

        server.store.version.forceUpdate = true;
        // Builds a new MainActivity so the update check runs again, now with forceUpdate set.
        Robolectric.buildActivity(MainActivity.class).setup();
        dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
        // A forced update dialog hides cancel and must stay open on back.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
