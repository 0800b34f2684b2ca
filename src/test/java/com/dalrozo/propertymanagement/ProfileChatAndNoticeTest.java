/*
 * Covers the personal centre, profile editing with photo and signature upload, password recovery,
 * chat login and group messages, sending estate notices, and the ID card rule. Each test drives
 * real screens under Robolectric against the stub server. The act field holds the screen in use,
 * and the short helpers tv, s, b, tap and save all read from it, so a test must set act, through
 * broadcast or launch, before calling them. Store entries are changed before an action to steer
 * what a screen loads, and read after it to check what the server received.
 */
package com.dalrozo.propertymanagement;

import static com.dalrozo.propertymanagement.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Calendar.*;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.dalrozo.propertymanagement.activity.*;
import com.dalrozo.propertymanagement.core.*;
import com.dalrozo.propertymanagement.fragment.PersonalCenterFragment;
import com.dalrozo.propertymanagement.fragment.im.GroupListFragment;
import com.dalrozo.propertymanagement.fragment.other.*;
import com.dalrozo.propertymanagement.fragment.project.ChangeProjectFragment;
import com.dalrozo.propertymanagement.fragment.trapped.TrappedRecordFragment;
import com.dalrozo.propertymanagement.fragment.user.*;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.util.common.*;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;
import stubserver.Store;

/** Personal centre, profile edit, find password, chat, notices and the ID card rule. */
public class ProfileChatAndNoticeTest extends AppTestBase {
    /**
     * Key of the second estate, the one that the chat row and the notice event point at.
     */
    private static final String E2 = "EE000000-0000-4000-8000-000000000002";
    /**
     * Screen the view helpers search; reassigned each time a test moves to a new screen.
     */
    private Activity act;

    /**
     * The first stored user, whose name, password and profile these tests check after logging in
     * with PHONE and PASSWORD.
     */
    private Store.User user() {
        return server.store.users.get(0);
    }

    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    private TextView tv(int id) {
        return act.findViewById(id);
    }

    private String s(int id) {
        return tv(id).getText().toString();
    }

    private static String s(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String bs(String name) {
        return b(name).getText().toString();
    }

    /**
     * Looks up an id by its name with the fragment_send_broadcast_ prefix, so b("tv_msg") finds
     * fragment_send_broadcast_tv_msg.
     */
    private TextView b(String name) {
        return tv(act.getResources().getIdentifier("fragment_send_broadcast_" + name, "id", act.getPackageName()));
    }

    private static View pc(MainActivity main) {
        return main.findFragment(PersonalCenterFragment.class).getView();
    }

    /**
     * Logs in, starts MainActivity and settles pending work so that its tabs have loaded before
     * the test reads them.
     */
    private MainActivity main() {
        login(PHONE, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private void broadcast() {
        login(PHONE, PASSWORD);
        act = launch(new Intent(context(), FragmentHolderActivity.class).putExtra("FRAGMENT", SendBroadcastFragment.class.getName()));
    }

    /**
     * Waits until the adapter exists and holds exactly count items, then lays the list out at 800
     * by 800 so that the row at pos is bound.
     */
    private static View row(final RecyclerView rv, final int count, int pos) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
            }
        });
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 800, 800);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * A down at (5, 5) then a move to (60, 40) draws one stroke on the pad, which is enough for
     * the signature check to pass.
     */
    private static void draw(View pad) {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
    }

    private void tap(int id) {
        click(act.findViewById(id));
    }

    /**
     * Checks the toast without waiting, so it only works for checks the screen makes before any
     * request is sent.
     */
    private void save(int id, String text, String toast) {
        tv(id).setText(text);
        tap(tv_send);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalCentreProjectsAndLogout() {
        MainActivity main = main();
        View pc = pc(main);
        assertEquals("张敏 物业经理", s(pc, tv_name) + " " + s(pc, tv_role));
        // Each entry starts FragmentHolderActivity for its screen; the last intent, the project
        // list, is launched below.
        int[] entries = {tv_edit, tv_trapped, tv_projects};
        Class<?>[] screens = {UserEditUserInfoFragment.class, TrappedRecordFragment.class, UserMyProjectListFragment.class};
        Intent next = null;
        for (int i = 0; i < 3; i++) {
            click(pc.findViewById(entries[i]));
            next = nextStarted(main);
            assertEquals(screens[i].getName(), next.getStringExtra("FRAGMENT"));
        }
        // 项目信息
        act = launch(next);
        View first = row(act.findViewById(swipe_target), 2, 0);
        assertEquals("阳光花园 6台电梯", s(first, tv_project_name) + " " + s(first, tv_count));
        // The contract type is changed after the list has loaded, so seeing it on the detail shows
        // that the detail fetches its own data rather than reusing the row.
        server.store.estates.get(0).XyType = "半包";
        click(first.findViewById(project));
        awaitText(tv(tv_type), "半包");
        assertEquals("江苏省南京市玄武区 玄武区中山路100号 南京安达电梯维保有限公司 2024-01-01 - 2026-12-31",
                s(tv_address) + " " + s(tv_address_detail) + " " + s(tv_company) + " " + s(tv_time));

        // Logging out starts LoginActivity and finishes MainActivity; a fresh splash then also
        // goes to login, so the logout persists.
        click(pc.findViewById(tv_logout));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void editProfileChecksUploadsAndSaves() throws Exception {
        // An empty unit makes the profile screen offer the unit picker later in the test.
        user().UnitID = "";
        MainActivity main = main();
        View pc = pc(main);
        click(pc.findViewById(tv_edit));
        act = launch(nextStarted(main));
        awaitText(tv(et_name), "张敏");
        settle();
        // Validation runs in order: a blank name, then a nickname over ten characters (eleven
        // here), then an ID with a bad check digit, each fixed before the next check.
        save(et_name, " ", "用户名不能为空!");
        tv(et_name).setText("张敏敏");
        save(et_nickname, "12345678901", "昵称长度不能超过10");
        tv(et_nickname).setText("小敏");
        save(et_card_num, "320102198001011239", "请输入正确的身份证号!");
        tv(et_card_num).setText("11010519491231002X");

        // An 8 by 8 PNG in the cache folder is returned as the picked head photo under
        // SELECTED_PHOTOS.
        File head = new File(context().getCacheDir(), "head.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(head));
        tap(iv_personal_head);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(head.getPath()))));

        tap(tv_personal_signature);
        View sig = ((FragmentHolderActivity) act).findFragment(SignatureFragment.class).getView();
        View pad = ((ViewGroup) sig.findViewById(fl_pad)).getChildAt(0);
        draw(pad);
        // Clearing the pad after a stroke makes ok refuse with the sign-first toast; a second
        // stroke then passes.
        click(sig.findViewById(tv_clear));
        click(sig.findViewById(tv_ok));
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        draw(pad);
        click(sig.findViewById(tv_ok));

        tap(et_unit_name);
        // Confirming the picker without moving it takes the first unit, whose key the stored user
        // then gets.
        click(ShadowDialog.getLatestDialog().findViewById(dialog_ok));
        assertEquals("南京阳光物业管理有限公司", s(et_unit_name));

        tap(tv_send);
        awaitToast("个人信息修改成功");
        assertTrue(act.isFinishing());
        awaitText(pc.findViewById(tv_name), "张敏敏");
        Store.User u = user();
        assertEquals("小敏 11010519491231002X " + server.store.units.get(0).YzGuid, u.nickName + " " + u.IdNumber + " " + u.UnitID);
        // Each uploaded image URL, for both the head photo and the signature, ends in a file name
        // the stub server stored.
        for (String url : new String[]{u.UserPic, u.Dzqm}) {
            assertTrue(url, server.store.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        }

        // a unit is set now: no picker
        click(pc.findViewById(tv_edit));
        act = launch(nextStarted(main));
        awaitText(tv(et_name), "张敏敏");
        // With a unit set, tapping the field opens no dialog, so the latest dialog is still the
        // one from before.
        Dialog latest = ShadowDialog.getLatestDialog();
        tap(et_unit_name);
        assertSame(latest, ShadowDialog.getLatestDialog());
    }
    /** A profile that failed to load still saves what the user then types. */
    @Test
    public void editProfileSavesAfterAFailedLoad() {
        MainActivity main = main();
        String id = user().UserId;
        // An unknown user id makes the profile load fail; the id is restored before saving so that
        // the save reaches the real user.
        user().UserId = "gone";
        click(pc(main).findViewById(tv_edit));
        act = launch(nextStarted(main));
        awaitToast("用户不存在");
        user().UserId = id;
        tv(et_name).setText("张敏敏");
        tap(tv_send);
        awaitToast("个人信息修改成功");
        assertEquals("张敏敏", user().UserName);
    }

    @Test
    public void findPasswordThenLogin() {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(tv_zhaopassword));
        act = launch(nextStarted(login));
        tv(et_phone).setText(PHONE);
        tap(tv_get_code);
        awaitToast("验证码已发送");
        String code = server.store.smsCodes.get(PHONE);
        tv(et_password).setText("654321");
        // Appending a digit gives a code that cannot match, so the server answers with the
        // wrong-code toast.
        tv(et_code).setText(code + "9");
        tap(tv_send);
        awaitToast("验证码错误");
        tv(et_code).setText(code);
        tap(tv_send);
        // A correct code resets the password, finishes this screen and the login screen, and makes
        // the login screen start MainActivity.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertTrue(act.isFinishing());
        assertEquals("654321", user().password);
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void chatLoginAndGroupList() {
        // A fresh random id, with any chat session logged out first, shows that the chat login
        // uses the user's id with its dashes removed.
        String id = UUID.randomUUID().toString();
        user().UserId = id;
        JMessageClient.logout();
        MainActivity main = main();
        assertEquals(id.replace("-", ""), JMessageClient.getMyInfo().getUserName());

        // Row 1 of the two groups is estate 2, and the chat intent carries its key and name.
        click(row(main.findFragment(GroupListFragment.class).getView().findViewById(swipe_target), 2, 1));
        Intent chat = nextStarted(main);
        assertEquals(E2 + "翠湖苑", chat.getStringExtra("yzGuid") + chat.getStringExtra("yzName"));
        View screen = launch(chat).getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "发送", View.FIND_VIEWS_WITH_TEXT);
        // The input is taken as the first child of the send button's parent.
        ViewGroup bar = (ViewGroup) found.get(0).getParent();
        ((EditText) bar.getChildAt(0)).setText("三号梯已修好");
        click(found.get(0));
        found.clear();
        // findViewsWithText matches views whose text contains the search, so one match for the
        // sent message and one for the estate name give two.
        screen.findViewsWithText(found, "三号梯已修好", View.FIND_VIEWS_WITH_TEXT);
        screen.findViewsWithText(found, "翠湖苑", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
    }

    /**
     * Commit opens a password dialog; the text goes into its android.R.id.edit field before the
     * positive button is pressed.
     */
    private void send(String password) {
        click(b("btn_commit"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.findViewById(android.R.id.edit)).setText(password);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Focusing the field opens a dialog holding a DatePicker and a TimePicker. Its max date must
     * equal last, and after choosing day at 10:00 the field reads that day followed by 10:00.
     */
    private void pick(String field, Calendar last, Calendar day) {
        b(field).getOnFocusChangeListener().onFocusChange(b(field), true);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        DatePicker date = (DatePicker) pickers.getChildAt(0);
        assertEquals(ymd(last), DateUtil.getStringYMD(new Date(date.getMaxDate())));
        date.updateDate(day.get(YEAR), day.get(MONTH), day.get(DATE));
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(10);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(0);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(ymd(day) + " 10:00", bs(field));
    }

    private static String ymd(Calendar c) {
        return DateUtil.getStringYMD(c.getTime());
    }

    @Test
    public void sendNoticeToShownEstate() {
        broadcast();
        click(b("tv_change"));
        assertEquals(ChangeProjectFragment.class.getName(), nextStarted(act).getStringExtra("FRAGMENT"));
        // Posts a SendBroadCast event with estate 2 and a lift count of 5, which the screen shows
        // as its estate and lift count.
        MyEvent event = new MyEvent(EventTag.SendBroadCast);
        event.setObject(new Gson().fromJson("{YzGuid:'" + E2 + "',YzName:'翠湖苑',LiftCount:'5'}", ProjectInfo.class));
        EventBus.getDefault().post(event);
        assertEquals("翠湖苑", bs("tv_estate"));
        assertEquals("电梯数量：5台", bs("tv_num"));

        b("et_content").setText("明天停水");
        // Yellow selects only its own button and colours the preview #EEED03.
        click(b("btn_yellow"));
        assertTrue(b("btn_yellow").isSelected());
        assertFalse(b("btn_red").isSelected());
        assertEquals("明天停水", bs("tv_msg"));
        assertEquals(Color.parseColor("#EEED03"), b("tv_msg").getCurrentTextColor());
        // After the preview is overwritten, 30 seconds of clock bring the content back, so a timed
        // task rewrites the preview from the input.
        b("tv_msg").setText("x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("明天停水", bs("tv_msg"));

        Calendar last = getInstance(), start = getInstance(), end = getInstance();
        // Month 11 is December, so the start picker's last day is 31 December three years ahead.
        last.set(last.get(YEAR) + 3, 11, 31);
        start.add(DATE, 1);
        pick("et_start", last, start);
        // The end picker's last day is one month after the chosen start; Calendar carries an
        // overflowing month, so a December start gives January of the next year.
        last.set(start.get(YEAR), start.get(MONTH) + 1, start.get(DATE));
        end.add(DATE, 2);
        pick("et_end", last, end);

        // An empty password is refused at once without a request, a wrong one waits for the
        // server's reply, and the right one sends and closes the screen.
        send("");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        send("wrong");
        awaitToast("密码错误");
        send(PASSWORD);
        awaitToast("发送成功");
        assertTrue(act.isFinishing());
        Store.Notice n = server.store.notices.get(server.store.notices.size() - 1);
        // The stored colour is the hex value without the leading #.
        assertEquals(E2 + " 明天停水 EEED03 " + bs("et_start") + " " + bs("et_end"),
                n.YzGuid + " " + n.Content + " " + n.Color + " " + n.Start + " " + n.End);
    }

    /**
     * The long literal keeps days times 86 400 000 from overflowing int; for example in(-1) is
     * this time yesterday, formatted by DateUtil.getString.
     */
    private static String in(int days) {
        return DateUtil.getString(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    @Test
    public void broadcastChecksOrder() {
        broadcast();
        // Each step sets one field, commits and expects a toast, in this order: content, start,
        // end, end before start (-2 against -1 days), then start before now (-1 with the end at
        // +2).
        String[][] steps = {
                {null, null, "请输入内容"},
                {"et_content", "通知", "请输入开始时间"},
                {"et_start", in(-1), "请输入结束时间"},
                {"et_end", in(-2), "结束时间小于开始时间，请重新输入"},
                {"et_end", in(2), "开始时间小于当前时间，请重新输入"},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                b(step[0]).setText(step[1]);
            }
            click(b("btn_commit"));
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // No step got far enough to open the password dialog; a start of tomorrow then passes
        // every check and opens it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        b("et_start").setText(in(1));
        click(b("btn_commit"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void idcardValidator() {
        // valid 18 (also with X) and 15 digits; a bad check digit; 30 February
        String[] ids = {"320102198001011238", "11010519491231002X", "320102800101123", "320102198001011239",
                "320102198002301237"};
        for (int i = 0; i < ids.length; i++) {
            // The id is the failure message, and only the first three entries are expected to be
            // valid.
            assertEquals(ids[i], i < 3, new IdcardValidator().isValidatedAllIdcard(ids[i]));
        }
    }
}
