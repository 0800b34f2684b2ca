/*
 * Drives the maintenance screens against the test server's store. It follows the month plan list
 * down to a lift's work screen and checks key-point entry with its validation, camera capture and
 * watermarking. It also checks a kind whose point list is shorter than the pages, the full submit
 * and read-back, draft restore, the attendance drill-down and the health summary, plus two direct
 * checks on WbItem and the watermark utility. Fragments are hosted in FragmentHolderActivity
 * through open, and small helpers wait for list counts, started intents, Rx values or pager pages
 * before any view is read. maintain prepares permissions, a camera activity, external storage and
 * a started work session before the work fragment opens.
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
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.fragment.maintencance.BaseMaintencancePlanOfDayFragment;
import com.dalrozo.propertymanagement.fragment.maintencance.MaintenancePlanFragment;
import com.dalrozo.propertymanagement.fragment.status.HealthStateOfProjectsFragment;
import com.dalrozo.propertymanagement.fragment.work.AttendanceOfProjectFragment;
import com.dalrozo.propertymanagement.fragment.work.MaintanceStateOfProjectFragment;
import com.dalrozo.propertymanagement.fragment.work.partmain.WorkMaintanceFragment;
import com.dalrozo.propertymanagement.fragment.work.partmain.WorkMaintanceMarkFragment;
import com.dalrozo.propertymanagement.fragment.work.partmain.WorkMaintancePartView;
import com.dalrozo.propertymanagement.model.MaintanceModel;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.maintenance.GetHistoryWbRecordResult;
import com.dalrozo.propertymanagement.network.result.work.WbItem;
import com.dalrozo.propertymanagement.util.bitmap.CreateWatermarkUtils;
import com.dalrozo.propertymanagement.util.common.DateUtil;
import com.dalrozo.propertymanagement.view.PickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.Store;

/**
 * Maintenance plans, entry and submit, attendance and estate health.
 */
public class MaintenanceTest extends AppTestBase {
    /**
     * One lift id is given to MaintanceModel.startWork, the work fragment and the history request,
     * so all of them refer to the same lift.
     */
    private static final String LIFT1 = "11000000-0000-4000-8000-000000000001";
    /**
     * Computed once per test instance in DateUtil's year-month-day form. It is used as the plan
     * day and compared with the day row's first line.
     */
    private final String today = DateUtil.getStringYMD(new Date());

    /**
     * The fragment travels as its class name under FRAGMENT and its arguments under ARGS. Because
     * of setup(), the fragment is already resumed when the controller is returned.
     */
    private static ActivityController<FragmentHolderActivity> open(SupportFragment f) {
        return Robolectric.buildActivity(FragmentHolderActivity.class, new Intent(context(), FragmentHolderActivity.class)
                .putExtra("FRAGMENT", f.getClass().getName()).putExtra("ARGS", f.getArguments())).setup();
    }

    /**
     * Searches only the top fragment's view, so after a fragment is pushed the lookup finds the
     * new fragment's views, not those underneath.
     */
    private static <T extends View> T v(FragmentHolderActivity a, int id) {
        return a.getTopFragment().getView().findViewById(id);
    }

    /**
     * The wait ends only when the item count equals n exactly, so a list that loads more or fewer
     * rows never satisfies it.
     */
    private static RecyclerView list(final FragmentHolderActivity a, final int n) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) v(a, R.id.swipe_target)).getAdapter().getItemCount() == n;
            }
        });
        return v(a, R.id.swipe_target);
    }

    private static View row(RecyclerView rv, int i) {
        // Lays the list out at 1080 by 20000 pixels so that every row of these short lists is
        // bound. findViewHolderForAdapterPosition returns null for rows that are not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String s(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(RecyclerView rv, int i, int id) {
        return s(row(rv, i).findViewById(id));
    }

    /**
     * nextStarted is polled inside the wait, and its result is kept in a one-element array because
     * the anonymous Callable cannot assign a local variable.
     */
    private static Intent started(final Activity a) {
        final Intent[] got = {null};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (got[0] = nextStarted(a)) != null;
            }
        });
        return got[0];
    }

    /**
     * test() subscribes at once. After the wait the first emitted value is returned and any later
     * values are ignored.
     */
    private static <T> T await(Flowable<T> request) {
        final TestSubscriber<T> answer = request.test();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.valueCount() > 0;
            }
        });
        return answer.values().get(0);
    }

    /**
     * ViewPager keeps only the pages next to the current item as children by default, so the
     * wanted page must be near the current one to be found.
     */
    private static WorkMaintancePartView part(final FragmentHolderActivity a, final String title) {
        final WorkMaintancePartView[] got = {null};
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager vp = a.findViewById(R.id.vp_pager);
                for (int i = 0; i < vp.getChildCount(); i++) {
                    if (title.equals(((WorkMaintancePartView) vp.getChildAt(i)).getTitle())) {
                        got[0] = (WorkMaintancePartView) vp.getChildAt(i);
                    }
                }
                return got[0] != null;
            }
        });
        return got[0];
    }

    private static ActivityController<FragmentHolderActivity> maintain() throws Exception {
        // Granting storage, location and phone-state permissions up front means the work screen
        // never waits on a permission request.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Registers an activity that answers ACTION_IMAGE_CAPTURE with the default category, so
        // the photo button finds something to start.
        ComponentName camera = new ComponentName("camera", "camera.Take");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, filter);
        // one storage for all tests, as FileProvider keeps its roots
        File sd = new File(System.getProperty("java.io.tmpdir"), "maintenance-sd");
        sd.mkdirs();
        // Both the storage root and the public directory point to the same folder, so photos and
        // watermark files land under one path.
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath());
        // Work on LIFT1 is marked as started in MaintanceModel before the fragment is created.
        MaintanceModel.startWork(LIFT1);
        return open(WorkMaintanceFragment.newInstance(LIFT1, "阳光花园1栋1单元1号梯", "31103201002019000001"));
    }

    /**
     * The pager jumps to the page without smooth scrolling, so part can find the page's view at
     * once.
     */
    private static Intent photo(FragmentHolderActivity a, int page, String title) throws Exception {
        ((ViewPager) a.findViewById(R.id.vp_pager)).setCurrentItem(page, false);
        click(part(a, title).findViewById(R.id.bt_photo));
        // The camera intent is taken from the recorded starts-for-result. It carries the output
        // Uri that the caller checks.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // An 800 by 600 JPEG is written to the path stored under TEMPPHOTOFILE. That same path
        // later shows up in the item's localPics.
        try (FileOutputStream out = new FileOutputStream(SPUtils.getString(SpConstant.TEMPPHOTOFILE))) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK for the camera intent triggers the app's result handling, which
        // attaches the photo and its watermark to the part.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return camera.intent;
    }

    /** Turns the kind picker to kind and confirms. */
    private static void pick(String kind) {
        ((PickerView) ShadowDialog.getLatestDialog().findViewById(R.id.pv_trap_sum))
                .setArray(new String[]{"半月保", "季保", "半年保", "年保"}, kind);
        // Confirming the dialog applies the kind just set on the picker. The array gives the four
        // kinds in picker order.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
    }

    @Test
    public void plansOpenTheDayAndTheLift() {
        login(PHONE, PASSWORD);
        FragmentHolderActivity a = open(MaintenancePlanFragment.newInstance()).get();
        Calendar c = Calendar.getInstance();
        // The day list has one row per day of the current month, so the wait expects
        // getActualMaximum of DAY_OF_MONTH, for example 31 in a 31-day month.
        RecyclerView days = list(a, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Rows are zero-based, so day 17 of the month is row 16.
        int d = c.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(today, text(days, d, R.id.tv_line1));
        // The planned and done counts come from the store's plans for today.
        assertEquals("计划保养3台，已完成1台", text(days, d, R.id.tv_line2));
        click(row(days, d));
        // Clicking the day opens its plan list, which the store fills with two lifts.
        RecyclerView plans = list(a, 2);
        assertEquals("阳光花园1栋1单元1号梯", text(plans, 0, R.id.tv_line1));
        click(row(plans, 0));
        // The lift row starts the work screen as a separate activity, which is launched here to
        // read its header.
        Activity work = launch(started(a));
        assertEquals("阳光花园1栋1单元1号梯", s(work.findViewById(R.id.tv_address)));
        assertEquals("31103201002019000001", s(work.findViewById(R.id.tv_code)));
    }

    @Test
    public void entryChecksPointsWatermarksAndStopsOnEmptyList() throws Exception {
        login(PHONE, PASSWORD);
        FragmentHolderActivity a = maintain().get();
        // The first page must exist before the kind picker is opened.
        part(a, "机房");
        click(a.findViewById(R.id.tv_select));
        // Choosing another kind reloads the key points, after which a page titled with the new
        // kind's point appears.
        pick("季保");
        WorkMaintancePartView p = part(a, "曳引轮");
        assertEquals("检查曳引轮槽磨损情况", s(p.findViewById(R.id.tv_content)));

        // A point marked bad with no remark must block the submit with a toast. Adding the remark
        // clears that error, but the missing photo then stops the submit instead.
        click(p.findViewById(R.id.rb_bad));
        click(a.findViewById(R.id.tv_right));
        assertTrue(ShadowToast.showedToast("请完整填写未修复备注内容"));
        // reset clears the recorded toasts, so the next showedToast check sees only toasts from
        // the second submit.
        ShadowToast.reset();
        ((EditText) p.findViewById(R.id.et_remark)).setText("轮槽磨损");
        click(a.findViewById(R.id.tv_right));
        assertFalse(ShadowToast.showedToast("请完整填写未修复备注内容"));
        assertEquals("每个关键点都必须拍照!", ShadowToast.getTextOfLatestToast());

        // The photo's output Uri must come from the app's FileProvider, whose authority is the
        // package name followed by .provider.
        Uri output = photo(a, 0, "曳引轮").getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(context().getPackageName() + ".provider", output.getAuthority());
        WbItem item = p.getWbItem();
        // The raw photo path is kept in localPics, and the watermarked copy is written into a
        // folder named watermark.
        assertEquals(SPUtils.getString(SpConstant.TEMPPHOTOFILE), item.localPics.get(0));
        File mark = new File(item.waterMarkPics.get(0));
        assertEquals("watermark", mark.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(mark.getPath());
        // 480 × 640 = 307200 pixels, so the 800 by 600 shot is scaled down. Comparing the product
        // accepts either orientation.
        assertEquals(480 * 640, saved.getWidth() * saved.getHeight());
        // Each photo adds one thumbnail to the part's picture row.
        assertEquals(1, ((android.view.ViewGroup) p.findViewById(R.id.ll_pics)).getChildCount());

        // Clearing key-point list 2 on the server and then picking the kind makes the submit meet
        // an empty list. The screen shows the error toast and finishes without opening the mark
        // fragment.
        server.store.keyPoints.get(2).clear();
        click(a.findViewById(R.id.tv_select));
        pick("半年保");
        // settle lets the empty response arrive before the submit is pressed.
        settle();
        click(a.findViewById(R.id.tv_right));
        assertEquals("状态异常!请重新填写数据", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(a.findFragment(WorkMaintanceMarkFragment.class));
    }

    /** A kind with fewer than four points empties the pages past its end, and the draft keeps only its points. */
    @Test
    public void shorterListEmptiesExtraPagesAndDraft() throws Exception {
        login(PHONE, PASSWORD);
        // Cuts key-point list 1 on the server down to its first two entries.
        server.store.keyPoints.get(1).subList(2, server.store.keyPoints.get(1).size()).clear();
        ActivityController<FragmentHolderActivity> c = maintain();
        FragmentHolderActivity a = c.get();
        part(a, "底坑");
        click(a.findViewById(R.id.tv_select));
        pick("季保");
        part(a, "曳引轮");
        ViewPager vp = a.findViewById(R.id.vp_pager);
        for (int i = 0; i < vp.getChildCount(); i++) {
            WorkMaintancePartView p = (WorkMaintancePartView) vp.getChildAt(i);
            // Pages with no item, or with a position of 2 or above, lie past the short list. Each
            // must show an empty title and ignore its photo button.
            if (p.getWbItem() == null || p.getWbItem().position >= 2) {
                assertEquals("", p.getTitle().toString());
                click(p.findViewById(R.id.bt_photo));
            }
        }
        // No recorded camera intent shows that none of those clicks started the camera.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Pausing saves the draft, which then holds only the two points of the short list.
        c.pause();
        assertEquals(2, MaintanceModel.getWbresult().WbItemList.size());
    }

    @Test
    public void submitRecordsTheMaintenance() throws Exception {
        login(PHONE, PASSWORD);
        ActivityController<FragmentHolderActivity> controller = maintain();
        FragmentHolderActivity a = controller.get();
        String[] parts = {"机房", "轿厢", "层门", "底坑"};
        // One photo per page meets the rule that every key point needs a photo.
        for (int i = 0; i < 4; i++) {
            photo(a, i, parts[i]);
        }
        click(a.findViewById(R.id.tv_right));
        // A valid submit pushes the mark fragment on top instead of sending at once.
        assertTrue(a.getTopFragment() instanceof WorkMaintanceMarkFragment);
        // The summary lists each part with its state and photo count, starting with the first
        // part.
        assertTrue(s(v(a, R.id.tv_summary)).startsWith("机房：正常（照片1张）"));
        ((EditText) v(a, R.id.et_remark)).setText("全部正常");
        click(v(a, R.id.bt_submit));
        awaitToast("提交成功");
        assertTrue(a.isFinishing());
        // After a successful submit, tearing down the activity leaves no saved draft, so
        // getWbresult returns null.
        controller.pause().stop().destroy();
        assertNull(MaintanceModel.getWbresult());

        String uid = UserModel.getInstance().getUserId();
        // Reads back the lift's newest record from the server through WorkApi, with await blocking
        // on the Flowable.
        GetHistoryWbRecordResult.WbRecord r = await(WorkApi.GetHistoryWbRecord(uid, LIFT1)).WbHistoryList.get(0).WbRecordList.get(0);
        assertEquals("全部正常", r.Remark);
        assertEquals(4, r.PicList.size());
        synchronized (server.store) {
            // The text after the last slash of the picture URL is the key the store files it
            // under. The read is locked on the store, like the other direct store access in these
            // tests.
            assertTrue(server.store.files.containsKey(r.PicList.get(3).replaceAll(".*/", "")));
        }
        // Today's plan query with type 0 now returns one plan, where the list held two before the
        // submit.
        assertEquals(1, await(WorkApi.GetWbPlanOfDay(uid, "", today, "0")).PlanList.size());
    }

    @Test
    public void draftIsRestoredOnReopening() {
        login(PHONE, PASSWORD);
        FragmentHolderActivity list = open(BaseMaintencancePlanOfDayFragment.newInstance(today, UserModel.getInstance().getDefaultProjectInfo(), 0)).get();
        RecyclerView plans = list(list, 2);
        click(row(plans, 0));
        // The first work screen is built from the started intent and kept as a controller so it
        // can be torn down by hand.
        ActivityController<FragmentHolderActivity> first = Robolectric.buildActivity(FragmentHolderActivity.class, started(list)).setup();
        WorkMaintancePartView p = part(first.get(), "机房");
        click(p.findViewById(R.id.rb_bad));
        ((EditText) p.findViewById(R.id.et_remark)).setText("门锁松动");
        // Tearing down without a submit keeps the bad mark and the remark as this lift's draft.
        first.pause().stop().destroy();
        // Item-list requests are counted here so the reopened screen can be shown to use the draft
        // and not the server.
        int asked = server.requests("Work/GetWbItemList");

        click(row(plans, 0));
        p = part((FragmentHolderActivity) launch(started(list)), "机房");
        assertTrue(((RadioButton) p.findViewById(R.id.rb_bad)).isChecked());
        assertEquals("门锁松动", s(p.findViewById(R.id.et_remark)));
        // An unchanged count means the restored page came from the draft.
        assertEquals(asked, server.requests("Work/GetWbItemList"));

        // The second row is a different lift, and its page opens with an empty remark, so drafts
        // are kept per lift.
        click(row(plans, 1));
        p = part((FragmentHolderActivity) launch(started(list)), "机房");
        assertEquals("", s(p.findViewById(R.id.et_remark)));
    }

    @Test
    public void attendanceLevels() {
        login(PHONE, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.other_attendance));
        FragmentHolderActivity a = launch(started(main));
        // Three levels drill down: estates (2 rows), staff of the clicked estate (3), then that
        // person's lifts (4).
        RecyclerView estates = list(a, 2);
        assertEquals("翠湖苑", text(estates, 1, R.id.tv_line1));
        click(row(estates, 1));
        RecyclerView staff = list(a, 3);
        assertEquals("吴昊  维保员", text(staff, 1, R.id.tv_line1));
        click(row(staff, 1));
        assertEquals("翠湖苑1栋1单元1号梯", text(list(a, 4), 0, R.id.tv_line1));

        String[] pages = {AttendanceOfProjectFragment.class.getName(), MaintanceStateOfProjectFragment.class.getName()};
        // PageType on the first stored user chooses what the same button opens: pages[type - 2]
        // maps 2 to the attendance fragment and 3 to the maintenance-state fragment.
        for (int type = 2; type <= 3; type++) {
            server.store.users.get(0).PageType = type;
            click(main.findViewById(R.id.other_attendance));
            assertEquals(pages[type - 2], started(main).getStringExtra("FRAGMENT"));
        }
    }

    @Test
    public void healthCountsPerEstate() {
        login(PHONE, PASSWORD);
        // Setting every trapped record's Status to 1 brings the pending-trapped count in the
        // summary to 0.
        synchronized (server.store) {
            for (Store.Kr k : server.store.trapped) {
                k.Status = "1";
            }
        }
        FragmentHolderActivity a = open(HealthStateOfProjectsFragment.newInstance()).get();
        RecyclerView rv = list(a, 2);
        assertEquals("阳光花园（电梯6台）", text(rv, 0, R.id.tv_line1));
        assertEquals("检修中2，超期保养2，困人待处理0", text(rv, 0, R.id.tv_line2));
        // 超期保养, as the home tile opens it
        FragmentHolderActivity o = open(BaseMaintencancePlanOfDayFragment.newInstance(DateUtil.getStringYMD(new Date()),
                UserModel.getInstance().getDefaultProjectInfo(), 1)).get();
        // The last argument chooses the list type: 1 gives the overdue title, where 0 gives the
        // day's plans elsewhere in this class.
        assertEquals("超期保养", s(v(o, R.id.tv_title)));
        // The first overdue row starts with the same kind text as the picker's third entry.
        assertTrue(text(list(o, 2), 0, R.id.tv_line2).startsWith("半年保"));
    }

    @Test
    public void wbItemCheck() {
        WbItem item = new WbItem();
        // A new item is neither OK nor remarked, so check fails. A remark of only spaces also
        // fails, any non-blank remark passes, and IsOk true passes even with a null remark.
        assertFalse(item.check());
        item.Remark = "  ";
        assertFalse(item.check());
        item.Remark = "门锁松动";
        assertTrue(item.check());
        item.Remark = null;
        item.IsOk = true;
        assertTrue(item.check());
    }

    @Test
    public void watermarkOnRealBitmap() {
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The badge drawable is resized to 160 by 160 before the date, time, code and text lines
        // are drawn onto it.
        Bitmap badge = CreateWatermarkUtils.resizeBitmap(((BitmapDrawable) context().getResources()
                .getDrawable(R.drawable.diban)).getBitmap(), 160, 160);
        Bitmap mark = CreateWatermarkUtils.createWatermark(badge, "2026.12.17", "09:30:00", "31103201002019000001",
                "阳光花园1栋1单元1号梯", "张敏 机房 日常保养");
        // createWatermark must return a bitmap that differs from the badge it was given, so the
        // text was drawn.
        assertFalse(mark.sameAs(badge));
        Bitmap out = CreateWatermarkUtils.watermarkBitmap(photo, mark, "");
        // Pixel (159, 639) lies in the bottom-left 160-pixel square of the 480 by 640 photo, where
        // the mark is placed. Pixel (400, 100) is far from it and stays blue.
        assertNotEquals(Color.BLUE, out.getPixel(159, 639));
        assertEquals(Color.BLUE, out.getPixel(400, 100));
    }
}
