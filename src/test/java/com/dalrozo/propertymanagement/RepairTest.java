/*
 * Drives the repair, maintenance, purchase and alert screens through Robolectric against the
 * server's in-memory store, then checks both what the screens show and what the store holds
 * afterwards. Each test signs in first, opens a screen either as the main activity or as a
 * fragment hosted by FragmentHolderActivity, and waits with idleUntil until network results arrive
 * before asserting. Tests that change store rows directly, or that refresh or resume a screen, are
 * checking that the screens read fresh data on each reload. The private helpers find fragments and
 * rows, lay out lists so rows exist, tap stars and add bulk repairs.
 */
package com.dalrozo.propertymanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.adapter.AdapterNote;
import com.dalrozo.propertymanagement.adapter.AdapterPurchaseNote;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.fragment.error.ErrorStopPercentFragment;
import com.dalrozo.propertymanagement.fragment.repair.*;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.RepairApi;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;
import com.dalrozo.propertymanagement.network.result.note.GetLeaveMessageResult;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairListResult;
import com.dalrozo.propertymanagement.view.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.subscribers.TestSubscriber;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.Store;

/**
 * Repairs, against the seed (default estate 阳光花园).
 */
public class RepairTest extends AppTestBase {
    /**
     * Prefix of the seeded lift ids; appending a digit gives a full id, for example LIFT + "1" for
     * the lift the home report picks.
     */
    private static final String LIFT = "11000000-0000-4000-8000-00000000000";
    /**
     * Prefix of the seeded repair GzGuids; CC + "3" through CC + "5" name the repairs the tests
     * read back from the store.
     */
    private static final String CC = "CC000000-0000-4000-8000-00000000000";

    @Before
    public void signIn() {
        // Runs before every test, so each screen opens with a logged-in UserModel whose user id
        // the server accepts.
        login(PHONE, PASSWORD);
    }

    @Test
    public void homeReportCreatesRepairInProgress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView repairing = main.findViewById(R.id.tv_repairing);
        // The home screen should show 2 repairs in progress before the report; the same view must
        // read 3 once the new repair is stored.
        awaitText(repairing, "2");
        click(main.findViewById(R.id.repair_error));
        Intent pick = nextStarted(main);
        Activity chooser = launch(pick);
        RecyclerView lifts = chooser.findViewById(R.id.swipe_target);
        awaitRows(lifts, 6);
        click(row(lifts, 0));
        // Passes the chooser's result back to the main activity by hand, which is what makes it
        // start the report form for the picked lift.
        shadowOf(main).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Activity form = launch(nextStarted(main));
        assertEquals("阳光花园1栋1单元1号梯", text(form.findViewById(R.id.tv_lift)));
        click(form.findViewById(R.id.tv_submit));
        // An empty description must be refused on the client with a toast before any repair is
        // stored.
        assertEquals("请输入故障描述", ShadowToast.getTextOfLatestToast());
        submit(form, "按钮失灵");
        Store.Repair added = last();
        assertEquals(LIFT + "1", added.LiftID);
        assertEquals("按钮失灵", added.Description);
        // A freshly reported repair is stored with State 1, the same state the in-progress counter
        // on the home screen counts.
        assertEquals(1, added.State);
        assertTrue(form.isFinishing());
        awaitText(repairing, "3");
    }

    @Test
    public void errorCheckListsAndReportsForPickedLift() {
        ActivityController<FragmentHolderActivity> c = build(ErrorCheckFragment.newInstance());
        Activity a = c.get();
        RecyclerView waiting = list(frag(a, RepairRecordWaitingFragment.class));
        awaitRows(waiting, 2);
        assertTrue(line(waiting, 0).startsWith("运行异响"));
        click(a.findViewById(R.id.tv_right));
        Intent pick = nextStarted(a);
        LiftListResult.LiftListBean lift = new LiftListResult.LiftListBean();
        lift.LiftID = LIFT + "6";
        // Stands in for the lift chooser by returning request code 10101 with a LIFTINFO extra
        // that carries only the lift id; the form then has to fetch the lift's full name on its
        // own.
        shadowOf(a).receiveResult(pick, 10101, new Intent().putExtra("LIFTINFO", lift));
        Activity form = launch(nextStarted(a));
        awaitText(form.findViewById(R.id.tv_lift), "阳光花园3栋2单元6号梯");
        submit(form, "异响");
        assertEquals(LIFT + "6", last().LiftID);
        // Pausing and resuming the host is the only step that reloads the waiting list, which
        // grows from 2 rows to 3.
        c.pause().resume();
        awaitRows(waiting, 3);
    }

    @Test
    public void repairDetailPhotosNotesAndRating() {
        Activity eval = build(RepairEvaluateFragment.newInstance()).get();
        RepairEvaluateWaitingFragment waiting = frag(eval, RepairEvaluateWaitingFragment.class);
        awaitRows(list(waiting), 2);
        TabLayout tabs = eval.findViewById(R.id.tab_title);
        assertEquals("维修(2)", tabs.getTabAt(0).getText().toString());
        click(row(list(waiting), 1).findViewById(R.id.rl_container));
        Activity d = launch(nextStarted(eval));
        awaitText(d.findViewById(R.id.tv_type), "曳引系统故障");
        assertEquals("阳光花园2栋1单元3号梯", text(d.findViewById(R.id.tv_lift)));
        // (?s) lets the middle .* run across the stage lines, so only the first stage with its
        // 07:00 time and the last, unfinished evaluation stage are pinned down.
        assertTrue(text(d.findViewById(R.id.tv_stages)).matches("S级预警  \\S+ 07:00\\n(?s).*维修评价  未完成"));
        click(row(d.findViewById(R.id.recycle_photo), 1));
        // Tapping the second photo has to start the viewer at index 1.
        assertEquals(1, nextStarted(d).getIntExtra("position", -1));

        note(d, "");
        // An empty note must not reach the server at all, so the LeaveMessage request count stays
        // 0.
        assertEquals(0, server.requests("Note/LeaveMessage"));
        note(d, "请尽快处理");
        RecyclerView notes = d.findViewById(R.id.recycle_note);
        awaitRows(notes, 1);
        assertEquals("请尽快处理", text(row(notes, 0).findViewById(R.id.tv_des)));

        rate(d.findViewById(R.id.rbar), 4);
        awaitToast("评价成功");
        // The four-star tap must be stored as Score1 4 on the rated repair, CC3.
        assertEquals(4f, repair(CC + "3").Score1, 0);
        // Once rated, the repair leaves the waiting list after a refresh, and the tab title count
        // falls from 2 to 1 along with it.
        waiting.onRefresh();
        awaitRows(list(waiting), 1);
        assertEquals("维修(1)", tabs.getTabAt(0).getText().toString());

        // Opens the detail straight from a repair id, the way a push would, for repair CC4; its
        // evaluate block stays hidden.
        Activity push = build(RepairDetailFragment.newInstance(CC + "4")).get();
        awaitText(push.findViewById(R.id.tv_des), "上行时机房有异响");
        assertEquals(View.GONE, push.findViewById(R.id.ll_evaluate).getVisibility());
    }

    /** A failed refresh keeps the rows and their paging, so load-more asks for the page after them. */
    @Test
    public void failedRefreshKeepsWaitingPages() {
        // 16 extra waiting repairs plus the 2 seeded ones make 18 rows: a first page of 15 and a
        // second page of 3.
        addRepairs(16, 0);
        Activity eval = build(RepairEvaluateFragment.newInstance()).get();
        RepairEvaluateWaitingFragment waiting = frag(eval, RepairEvaluateWaitingFragment.class);
        awaitRows(list(waiting), 15);
        waiting.onLoadMore();
        awaitRows(list(waiting), 18);
        Store.User me = server.store.users.get(0);
        // Breaking the stored user id makes the server answer the refresh with "用户不存在", so the
        // refresh fails without touching the list.
        me.UserId = "gone";
        waiting.onRefresh();
        awaitToast("用户不存在");
        me.UserId = UserModel.getInstance().getUserId();
        // The request count taken here is the baseline; the wait below ends only after the next
        // load-more request has reached the server.
        final int asked = server.requests("Repair/GetRepairList");
        waiting.onLoadMore();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("Repair/GetRepairList") > asked;
            }
        });
        // Lets the response land before counting, so 18 shows that this load-more neither cleared
        // the list nor appended rows to it.
        settle();
        assertEquals(18, list(waiting).getAdapter().getItemCount());
    }

    /** A recycled note row whose writer has no avatar shows the default head, not the last writer's. */
    @Test
    public void noteRowWithoutAvatarShowsDefaultHead() {
        GetLeaveMessageResult.MessageItem pic = new GetLeaveMessageResult.MessageItem();
        pic.UserPic = server.url() + "/files/seed2.png";
        List<GetLeaveMessageResult.MessageItem> items = Arrays.asList(pic, new GetLeaveMessageResult.MessageItem());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Drawables from the same resource share one ConstantState, so identity of that state
        // tells whether the view holds the default head.
        final Drawable.ConstantState head = a.getResources().getDrawable(R.drawable.head_default).getConstantState();
        // Both note adapters have to pass the same check, and both bind into a single recycled
        // holder.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new AdapterNote(a, items), new AdapterPurchaseNote(a, items)}) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(a), 0);
            final ImageView iv = holder.itemView.findViewById(R.id.iv_head);
            adapter.onBindViewHolder(holder, 0);
            // The avatar loads asynchronously; waiting for the head to change proves row 0's
            // picture arrived before the holder is rebound.
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return iv.getDrawable().getConstantState() != head;
                }
            });
            adapter.onBindViewHolder(holder, 1);
            assertSame(head, iv.getDrawable().getConstantState());
        }
    }

    @Test
    public void maintenanceTabRatesRecord() {
        Activity eval = build(RepairEvaluateFragment.newInstance()).get();
        // The maintenance tab is a child fragment of the evaluate screen, and frag finds it among
        // the host's children.
        RecyclerView rows = list(frag(eval, MaintanceEvaluateWaitingFragment.class));
        awaitRows(rows, 2);
        TabLayout tabs = eval.findViewById(R.id.tab_title);
        assertEquals("维保(2)", tabs.getTabAt(1).getText().toString());
        click(row(rows, 0));
        // Tapping a row opens a dialog with its own rating bar; five stars must be saved as Score
        // 5 on store record 2.
        rate(ShadowDialog.getLatestDialog().findViewById(R.id.rbar), 5);
        awaitToast("评价成功");
        assertEquals(5f, server.store.records.get(2).Score, 0);
        awaitRows(rows, 1);
        assertEquals("维保(1)", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void purchaseAgreeRefuseAndNote() {
        ActivityController<FragmentHolderActivity> c = build(RepairBuyReplacementFragment.newInstance());
        RecyclerView rows = c.get().findViewById(R.id.swipe_target);
        awaitRows(rows, 2);
        // The first purchase starts out pending approval, shown by the end of its second line.
        assertTrue(line(rows, 0).endsWith("待审批"));
        click(row(rows, 0));
        Activity d = launch(nextStarted(c.get()));
        awaitText(d.findViewById(R.id.tv_part_name), "门机皮带");
        RecyclerView notes = d.findViewById(R.id.recycle_note);
        awaitRows(notes, 2);
        click(row(notes, 0).findViewById(R.id.tv_agree));
        awaitToast("同意采购申请");
        // Agreeing sets the first purchase's Status to "1"; the list shows it as 已同意 after resume.
        assertEquals("1", server.store.purchases.get(0).Status);
        note(d, "已下单");
        awaitRows(notes, 3);
        // Puts the second purchase in status "0" before the reload; refusing it must then end with
        // Status "2".
        server.store.purchases.get(1).Status = "0";
        c.pause().resume();
        settle();
        assertTrue(line(rows, 0).endsWith("已同意"));
        click(row(rows, 1));
        Activity d2 = launch(nextStarted(c.get()));
        RecyclerView notes2 = d2.findViewById(R.id.recycle_note);
        awaitRows(notes2, 1);
        click(row(notes2, 0).findViewById(R.id.tv_refuse));
        awaitToast("拒绝采购申请");
        assertEquals("2", server.store.purchases.get(1).Status);
    }

    @Test
    public void sWarnListsUnhandledAlerts() {
        Activity a = build(ErrorSWarnFragment.newInstance()).get();
        RecyclerView rows = a.findViewById(R.id.swipe_target);
        awaitRows(rows, 1);
        click(row(rows, 0));
        Intent detail = nextStarted(a);
        // The detail is opened through FragmentHolderActivity, by the fragment's class name and an
        // ARGS bundle holding GZGUID.
        assertTrue(detail.getStringExtra("FRAGMENT").endsWith("RepairOverHaulDetailFragment"));
        assertEquals(CC + "5", detail.getBundleExtra("ARGS").getString("GZGUID"));
        // Setting the repair to state 0 drops it from the unhandled alerts, so after a refresh the
        // list is empty.
        repair(CC + "5").State = 0;
        frag(a, ErrorSWarnFragment.class).onRefresh();
        awaitRows(rows, 0);
    }

    @Test
    public void stopPercentFromRepairs() {
        Activity a = build(ErrorStopPercentFragment.newInstance()).get();
        RecyclerView rows = a.findViewById(R.id.swipe_target);
        awaitRows(rows, 6);
        // The title shows the outage rate with exactly one decimal place.
        assertTrue(text(a.findViewById(R.id.tv_title)).matches("电梯停运率 \\d+\\.\\d%"));
        assertEquals("本月停运0.0小时", line(rows, 5));
        Store.Repair g = repair(CC + "5");
        // stopped since its report (0.0 only in a month's first minutes)
        assertEquals(String.format("本月停运%.1f小时", server.store.stopHours(server.store.lifts.stream()
                .filter(l -> l.LiftID.equals(g.LiftID)).findFirst().get())), line(rows, 4));
        // Ending the second repair step at the report time makes the outage zero long, so that
        // lift's row has to drop to 0.0 hours after the refresh.
        g.WxList.get(1).Time = g.GzTime;
        frag(a, ErrorStopPercentFragment.class).onRefresh();
        settle();
        assertEquals("本月停运0.0小时", line(rows, 4));
    }

    /** Rows newest first: CC2 3 stages unrated, CC3 4 stages unrated, CC1 3 stages all done. */
    @Test
    public void doneRepairsStageRulesFiltersAndPages() {
        Activity a = build(RepairRecordDoneFragment.newInstance()).get();
        RecyclerView rows = a.findViewById(R.id.swipe_target);
        awaitRows(rows, 3);
        View three = row(rows, 0), four = row(rows, 1), done = row(rows, 2);
        // The three-stage repair shows its third step unfinished, and it has no fourth step, so
        // that row is kept invisible rather than gone.
        assertStep(three, R.id.tv_step3_time, R.id.iv_step3, "\n未完成", R.drawable.state_undo);
        assertEquals(View.INVISIBLE, three.findViewById(R.id.ll_state4).getVisibility());
        assertEquals(View.VISIBLE, four.findViewById(R.id.ll_state4).getVisibility());
        assertEquals("S级预警", text(four.findViewById(R.id.tv_state1_des)));
        assertEquals("采购审批", text(four.findViewById(R.id.tv_step3_des)));
        assertStep(four, R.id.tv_step3_time, R.id.iv_step3, "\n12:00", R.drawable.state_done);
        assertStep(four, R.id.tv_step4_time, R.id.iv_step4, "\n未完成", R.drawable.state_undo);
        assertStep(done, R.id.tv_step3_time, R.id.iv_step3, "\n10:00", R.drawable.state_done);
        // The fully done repair shows its stored rating of 4.5 stars and a repair score of 90.
        assertEquals(4.5f, ((RatingBar) done.findViewById(R.id.rbar_1)).getStar(), 0);
        assertEquals("90", text(done.findViewById(R.id.tv_repair_score)));

        TextView right = a.findViewById(R.id.tv_right);
        // The right button toggles a filter: the first tap shows the label 显示所有 and leaves 2 rows,
        // the second tap brings back all 3.
        click(right);
        assertEquals("显示所有", text(right));
        awaitRows(rows, 2);
        click(right);
        awaitRows(rows, 3);
        // 15 added repairs plus the 3 seeded ones make 18: a first page of 15 and 3 more on
        // load-more.
        addRepairs(15, 0);
        RepairRecordDoneFragment f = frag(a, RepairRecordDoneFragment.class);
        f.onRefresh();
        awaitRows(rows, 15);
        f.onLoadMore();
        awaitRows(rows, 18);
    }

    @Test
    public void serverPagesAndFiltersRepairs() {
        // 16 added state-1 repairs plus 2 seeded ones give 18, split into pages of 15 and 3; the
        // added ones are dated 2000, so newest-first puts CC4 at the top.
        addRepairs(16, 1);
        GetRepairListResult p1 = repairs("", 1, 0, 1);
        assertEquals(15, p1.GzList.size());
        assertEquals(CC + "4", p1.GzList.get(0).GzGuid);
        assertEquals(3, repairs("", 1, 0, 2).GzList.size());
        assertEquals(3, repairs("", 0, 0, 1).GzList.size());
        // The unrated filter for state 0 returns CC2 first and 2 rows; the same result also
        // carries the counts for both tabs, 2 each.
        GetRepairListResult unrated = repairs("", 0, 1, 1);
        assertEquals(CC + "2", unrated.GzList.get(0).GzGuid);
        assertEquals(2, unrated.GzList.size());
        assertEquals(2, unrated.wxCount);
        assertEquals(2, unrated.wbCount);
        // Filtering by estate id leaves 1 repair on page 1.
        assertEquals(1, repairs("EE000000-0000-4000-8000-000000000002", 1, 0, 1).GzList.size());
    }

    /**
     * Hosts the fragment by class name plus its arguments, as FragmentHolderActivity expects.
     * setup() runs it to resumed, and the controller is returned so tests can pause and resume it
     * later.
     */
    private static ActivityController<FragmentHolderActivity> build(SupportFragment f) {
        return Robolectric.buildActivity(FragmentHolderActivity.class, new Intent(context(), FragmentHolderActivity.class)
                .putExtra("FRAGMENT", f.getClass().getName()).putExtra("ARGS", f.getArguments())).setup();
    }

    /** The screen on top or its tab of that type. */
    private static <T> T frag(Activity a, Class<T> type) {
        // Keeps the top fragment if it already has the type; otherwise it moves on to children
        // until one matches, and from then on keeps that one. With no match the cast throws
        // ClassCastException.
        Fragment top = ((FragmentHolderActivity) a).getTopFragment();
        for (Fragment f : top.getChildFragmentManager().getFragments()) {
            top = type.isInstance(top) ? top : f;
        }
        return type.cast(top);
    }

    private static RecyclerView list(Object fragment) {
        // Every list screen here keeps its RecyclerView under the id swipe_target.
        return ((Fragment) fragment).getView().findViewById(R.id.swipe_target);
    }

    private static void awaitRows(final RecyclerView rv, final int n) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that overshoots n makes the wait fail too.
                return rv.getAdapter().getItemCount() == n;
            }
        });
    }

    private static View row(RecyclerView rv, int i) {
        // A fixed 480 by 4000 layout binds the visible rows; a row that still falls outside it has
        // no holder, and this line then throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String line(RecyclerView rv, int i) {
        return text(row(rv, i).findViewById(R.id.tv_line2));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void submit(Activity form, String des) {
        ((EditText) form.findViewById(R.id.et_des)).setText(des);
        click(form.findViewById(R.id.tv_submit));
        // Waits for the server's success toast, so the store holds the repair once this returns.
        awaitToast("申报成功");
    }

    private static void note(Activity a, String text) {
        // Tapping the note entry is what pops up the input bar read below.
        click(a.findViewById(R.id.ll_note));
        // the bar that CommentsDialogFragment popped: its input, then 发送
        ViewGroup bar = (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.getChildAt(0)).setText(text);
        click(bar.getChildAt(1));
    }

    /** Taps the star-th star. */
    private static void rate(RatingBar bar, int star) {
        // Lays the bar out 100 px wide and treats each star as 20 px, so star 4 touches x = 70,
        // the middle of the fourth slot. Only an ACTION_UP event is sent.
        bar.layout(0, 0, 100, 20);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, star * 20 - 10, 10, 0));
    }

    private static void assertStep(View row, int time, int dot, String timeEnd, int drawable) {
        // The step's time text has to end with the given suffix, for example "\n未完成" or "\n12:00".
        assertTrue(text(row.findViewById(time)).endsWith(timeEnd));
        assertSame(context().getResources().getDrawable(drawable).getConstantState(),
                row.findViewById(dot).getBackground().getConstantState());
    }

    private Store.Repair last() {
        // A new repair is appended to the end of the store's list, so the last entry is the one
        // just reported.
        return server.store.repairs.get(server.store.repairs.size() - 1);
    }

    private Store.Repair repair(String guid) {
        for (Store.Repair g : server.store.repairs) {
            if (g.GzGuid.equals(guid)) {
                return g;
            }
        }
        // Fails the test with the missing GzGuid, rather than returning null.
        throw new AssertionError(guid);
    }

    /** n repairs of lift 1 in that state, older than the seed's. */
    private void addRepairs(int n, int state) {
        for (int i = 0; i < n; i++) {
            Store.Repair g = new Store.Repair();
            // GzGuids T0, T1 and so on never collide with the seeded CC ids, and the date in 2000
            // puts them after every seeded repair in newest-first order.
            g.GzGuid = "T" + i;
            g.LiftID = LIFT + "1";
            g.GzTime = "2000-01-01 08:00";
            g.State = state;
            server.store.repairs.add(g);
        }
    }

    private static GetRepairListResult repairs(String yz, int state, int onlyUnrated, int page) {
        // Calls the API directly with a page size of 15 and collects the first emission through a
        // TestSubscriber.
        final TestSubscriber<GetRepairListResult> ts = RepairApi.getRepairList(UserModel.getInstance().getUserId(),
                yz, state, onlyUnrated, page, 15).test();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ts.valueCount() > 0;
            }
        });
        return ts.values().get(0);
    }
}
