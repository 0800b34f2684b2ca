/*
 * Hosts the app's main screen: four tab fragments switched by a bottom bar, under a title bar
 * whose left icon starts a QR scan and whose right area opens a separate work screen. A scan
 * result returns through onActivityResult and is posted as a ScanCodeSuccess event.
 * onMainTheadEvent receives that event, pulls a lift code out of one of several text formats and
 * asks the server for the lift, then opens its record screen. On creation and on a new intent, a
 * stored notification payload is cleared and handed to JPushActivity. On creation the server's
 * version info is also fetched and an update dialog may be shown. mFragments and current are
 * shared between tab switching and result forwarding.
 */
package com.dalrozo.propertymanagement.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hyphenate.util.PathUtil;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.fragment.HomeFragment;
import com.dalrozo.propertymanagement.fragment.OneLiftOneRecordFragment;
import com.dalrozo.propertymanagement.fragment.PersonalCenterFragment;
import com.dalrozo.propertymanagement.fragment.im.GroupListFragment;
import com.dalrozo.propertymanagement.fragment.im.TodayWorkFragment;
import com.dalrozo.propertymanagement.fragment.status.secondary.LiftTrappedContacts;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.OtherAPI;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.other.ApkVersionResult;
import com.dalrozo.propertymanagement.network.result.work.GetLiftInfoByQrCodeResult;
import com.dalrozo.propertymanagement.util.filedownload.AppInnerDownLoder;
import com.dalrozo.propertymanagement.util.logger.MyLog;
import com.dalrozo.propertymanagement.view.BottomBar;
import com.dalrozo.propertymanagement.view.BottomBarTab;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MainActivity extends BaseActivity {

    /**
     * Time of the last back press that showed the exit toast; starting at zero makes the first
     * press always fall outside the window.
     */
    private long lastBackPressTime = 0;
    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Indices into mFragments and titles; they match the bottom bar tab positions because tabs are
     * added in this same order.
     */
    private static final int FIRST = 0;
    private static final int SECOND = 1;
    private static final int THIRD = 2;
    private static final int FOUR = 3;
    /**
     * Title bar texts per tab; index 0 is shown only in the title, since the first tab's own label
     * is a different literal.
     */
    private static final String[] titles = {"电梯保", "消息", "维保人员", "个人中心"};
    private SupportFragment[] mFragments = new SupportFragment[4];
    /**
     * Index of the visible tab, updated on tab selection and used to forward activity results to
     * that fragment.
     */
    private volatile int current = FIRST;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSwipeBackEnable(false);
        PathUtil.getInstance().initDirs(getApplicationContext());
        // A fresh start builds the fragments; a restore looks up the instances brought back with
        // the saved state instead of creating new ones.
        if (savedInstanceState == null) {
            mFragments[FIRST] = HomeFragment.newInstance();
            mFragments[SECOND] = GroupListFragment.newInstance();
            mFragments[THIRD] = LiftTrappedContacts.newInstance(null, false);
            mFragments[FOUR] = PersonalCenterFragment.newInstance();
            // The argument order fixes which fragment sits at each index, and FIRST is the one
            // shown initially.
            loadMultipleRootFragment(R.id.framehost, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOUR]);
        } else {
            mFragments[FIRST] = findFragment(HomeFragment.class);
            mFragments[SECOND] = findFragment(GroupListFragment.class);
            mFragments[THIRD] = findFragment(LiftTrappedContacts.class);
            mFragments[FOUR] = findFragment(PersonalCenterFragment.class);
        }
        // Must run after mFragments is filled, because initView reads each fragment's hidden
        // state.
        initView();
        // The payload is cleared before JPushActivity starts so the same notification is handled
        // only once.
        String content = SPUtils.getString(SpConstant.notifyInfo);
        if (!TextUtils.isEmpty(content)) {
            SPUtils.putString(SpConstant.notifyInfo, "");
            JPushActivity.startMyself(getHostActivity(), content, false);
        }
        checkUpdateInfo();
    }

    /**
     * Server failures are ignored; on success the dialog is shown only when needToUpdate finds a
     * newer version.
     */
    private void checkUpdateInfo() {
        addToList(OtherAPI.getAppVersionInfo(false)
                .subscribeWith(new MyDisposableSubscriber<ApkVersionResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {

                    }

                    @Override
                    public void onSuccess(ApkVersionResult t) {
                        if (needToUpdate(t)) {
                            show(getHostActivity(), t);
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        postEvent(new MyEvent(EventTag.MainActivityResume));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same payload handling as onCreate, for when this activity is brought back with a new
        // intent instead of being recreated.
        String content = SPUtils.getString(SpConstant.notifyInfo);
        if (!TextUtils.isEmpty(content)) {
            SPUtils.putString(SpConstant.notifyInfo, "");
            JPushActivity.startMyself(getHostActivity(), content, false);
        }
    }

    private ImageView ivLeft;

    private void initView() {
        ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From Android M the camera permission is checked at runtime; below M it is
                // granted at install, so the scan starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(new PermissionCallBack() {
                            @Override
                            public void onSuccess() {
                                // The scan runs in SimpleScannerActivity1 and its result comes
                                // back through onActivityResult.
                                new IntentIntegrator(getHostActivity()).setCaptureActivity(SimpleScannerActivity1.class).initiateScan();
                            }
                        }, true, Manifest.permission.CAMERA);

                    } else {
                        new IntentIntegrator(getHostActivity()).setCaptureActivity(SimpleScannerActivity1.class).initiateScan();
                    }
                } else {
                    new IntentIntegrator(getHostActivity()).setCaptureActivity(SimpleScannerActivity1.class).initiateScan();
                }
            }
        });
        tv_title = findViewById(R.id.tv_title);
        BottomBar mBottomBar = findViewById(R.id.bottomBar);
        mBottomBar
                .addItem(new BottomBarTab(getHostActivity(), R.drawable.home, "首页"))
                .addItem(new BottomBarTab(getHostActivity(), R.drawable.tab_msg, titles[1]))
                .addItem(new BottomBarTab(getHostActivity(), R.drawable.ic_member_home, titles[2]))
                .addItem(new BottomBarTab(getHostActivity(), R.drawable.psersonal, titles[3]));
        llRight = findViewById(R.id.ll_right);
        // Starts invisible; the visibility chain at the end of initView then sets it from
        // whichever fragment is showing.
        llRight.setVisibility(View.INVISIBLE);
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), TodayWorkFragment.newInstance());
            }
        });
        ivRightStar = findViewById(R.id.iv_rignt_star);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Positions map straight to mFragments indices, so the previous fragment is hidden
                // and the selected one shown.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                tv_title.setText(titles[position]);
                // Only the home tab shows the scan icon and the right area; other tabs hide the
                // right area with GONE, while the restore chain below uses INVISIBLE.
                if (position == FIRST) {
                    llRight.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.VISIBLE);
                } else {
                    ivLeft.setVisibility(View.INVISIBLE);
                    llRight.setVisibility(View.GONE);
                }
                current = position;
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // Syncs the header with the fragment that is actually visible after a fresh start or a
        // restore; if none is visible, nothing here changes.
        if (!mFragments[FIRST].isHidden()) {
            tv_title.setText(titles[0]);
            llRight.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
        } else if (!mFragments[SECOND].isHidden()) {
            tv_title.setText(titles[1]);
            llRight.setVisibility(View.INVISIBLE);
            ivLeft.setVisibility(View.INVISIBLE);
        } else if (!mFragments[THIRD].isHidden()) {
            tv_title.setText(titles[2]);
            llRight.setVisibility(View.INVISIBLE);
            ivLeft.setVisibility(View.INVISIBLE);
        } else if (!mFragments[FOUR].isHidden()) {
            tv_title.setText(titles[3]);
            llRight.setVisibility(View.INVISIBLE);
            ivLeft.setVisibility(View.INVISIBLE);
        }
    }

    private RelativeLayout llRight;
    private ImageView ivRightStar;

    /**
     * Shows or hides the marker icon inside the right area.
     */
    public void setMessageState(boolean isShow) {
        ivRightStar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private TextView tv_title;


    @Override
    public void onMainTheadEvent(MyEvent e) {
        switch (e.getTag()) {

            case EventSomething:
                MyLog.d(System.currentTimeMillis());
                MyLog.d("收到了信息,主线程");
                SPUtils.putString(SpConstant.username, "hahaah");
                break;
            case ScanCodeSuccess:
                String temp = (String) e.getObject();
                if (!TextUtils.isEmpty(temp)) {
                    MyLog.d(temp);
                    if (!TextUtils.isEmpty(temp)) {
                        MyLog.d(temp);
                        if (temp.contains("@")) {
                            String[] strings = temp.split("@");
                            if (strings.length == 2) {
                                getLiftsFromServerByCode(strings[0], temp);
                            }
                        } else if (temp.contains("http") && temp.contains("ID=")) {
                            String[] strings = temp.split("ID=");
                            if (strings.length == 2) {
                                getLiftsFromServerByCode(strings[1], temp);
                            }
                        } else if (temp.contains("http") && temp.contains("?RegisterCode=")) {
                            String[] strings = temp.split("\\?RegisterCode=");//正则里面特殊符号?也要加转义字符
                            if (strings.length == 2) {
                                getLiftsFromServerByCode(strings[1], temp);
                            }
                        } else if (temp.contains("http") && temp.contains("?c=")) {
                            String[] strings = temp.split("\\?c=");//正则里面特殊符号?也要加转义字符
                            if (strings.length == 2) {
                                getLiftsFromServerByCode(strings[1], temp);
                            }
                        }
                    }

                }
                break;
        }
    }


    /**
     * Sends the user id, the extracted code and the full scanned text. The progress bar is closed
     * in both callbacks. A null LiftInfo means the code was not recognized; otherwise the record
     * screen opens with a title joined from YzName, Address and InternalNum plus a suffix.
     */
    private void getLiftsFromServerByCode(String liftCode, String qrUrl) {
        startProgressBar("正在获取电梯...");
        addToList(WorkApi.GetLiftInfoByQrCode(UserModel.getInstance().getUserId(), liftCode, qrUrl)
                .subscribeWith(new MyDisposableSubscriber<GetLiftInfoByQrCodeResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        closePrograssBar();
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetLiftInfoByQrCodeResult t) {
                        closePrograssBar();
                        if (t.LiftInfo == null) {
                            toast("请扫描正确的二维码");
                        } else {
                            FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(),
                                    OneLiftOneRecordFragment.newInstance(t.LiftInfo.LiftID,
                                            t.LiftInfo.YzName + t.LiftInfo.Address + t.LiftInfo.InternalNum + "号梯"));
                        }
                    }
                }));
    }

    @Override
    public void onBackgroundTheadEvent(MyEvent e) {
        switch (e.getTag()) {
            case EventSomething:
                MyLog.d(Thread.currentThread().getName());
                MyLog.d(System.currentTimeMillis());
                MyLog.d("收到了信息，后台线程");
                MyLog.d(SPUtils.getString(SpConstant.username));
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Example: with lastBackPressTime at 0, a press at 10000 ms gives a difference of 10000,
        // which is not under 2000, so the toast shows and 10000 is stored. A press at 11500 ms
        // gives 1500 and finishes the activity.
        if (System.currentTimeMillis() - lastBackPressTime < WAIT_TIME) {
            getHostActivity().finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            toast("再按一次退出");
        }
    }

    private boolean needToUpdate(ApkVersionResult updateInfo) {
        // The local version is fixed at 18, so an update is offered only when the server reports a
        // version code above 18.
        int versionCode = 18;
        return versionCode < updateInfo.versionCode;
    }


    /**
     * Kept across calls so at most one update dialog instance exists.
     */
    Dialog dialog;

    private void show(final Activity activity, final ApkVersionResult updateInfo) {
        // Checked again so show stays correct when called without a prior check.
        if (!needToUpdate(updateInfo)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A reused dialog keeps the text and button handlers bound to the result it was first
        // built with.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new Dialog(activity, R.style.dialog);
            RelativeLayout layout_mainLayout = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_update, null);
            TextView updateContent = layout_mainLayout
                    .findViewById(R.id.update_content);
            TextView umeng_update_id_ok = layout_mainLayout
                    .findViewById(R.id.umeng_update_id_ok);
            TextView umeng_update_id_cancel = layout_mainLayout
                    .findViewById(R.id.umeng_update_id_cancel);
            if (!TextUtils.isEmpty(updateInfo.descrption)) {
                updateContent.setText(updateInfo.descrption);
            }
            if (updateInfo.forceUpdate) {
                umeng_update_id_cancel.setVisibility(View.GONE);
            }
            umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // If the system download manager is disabled, its app settings page is opened
                    // instead, so the user can re-enable it before downloading.
                    if (!canDownloadState()) {
                        showDownloadSetting();
                    } else {
                        AppInnerDownLoder.downLoadApk(getHostActivity(), updateInfo.url, "电梯保物业");
                    }
                }
            });
            umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!updateInfo.forceUpdate) {
                        dialog.dismiss();
                    }

                }
            });
            dialog.setContentView(layout_mainLayout);
            dialog.setCanceledOnTouchOutside(!updateInfo.forceUpdate);
            dialog.setCancelable(!updateInfo.forceUpdate);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog.show();

        }

    }

    private void showDownloadSetting() {

        // Package of the system download manager provider, whose details page is opened in
        // Settings.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);
        // Starting an intent that no activity can handle throws, so the settings page is opened
        // only when something resolves it.
        if (intentAvailable(intent)) {
            startActivity(intent);
        }

    }

    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity can handle the intent with the default category.
        return list.size() > 0;
    }


    /**
     * Returns false for any of the three disabled states, and also when the lookup throws, for
     * example if the package does not exist. The default or enabled state returns true.
     */
    private boolean canDownloadState() {
        try {
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {

                return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * 处理扫码结果，并把结果转给当前的 Fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MyLog.d(requestCode + "-" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for request codes the scanner did not issue, and null
        // contents means the user cancelled the scan.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Log.d("MainActivity", "Cancelled scan");
            } else {
                Log.d("MainActivity", "Scanned");
                MyEvent myEvent = new MyEvent(EventTag.ScanCodeSuccess);
                myEvent.setObject(result.getContents());
                postEvent(myEvent);
            }
        }
        // Every result, scan or not, is also forwarded to the fragment of the visible tab.
        mFragments[current].onActivityResult(requestCode, resultCode, intent);
    }
}
