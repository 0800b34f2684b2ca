/*
 * Runs the lift maintenance entry screen. It takes a lift id, address and code from the arguments
 * and loads the item list, either from the draft kept by MaintanceModel or from
 * WorkApi.GetWbItemList, showing up to four items as tabbed ViewPager pages. A picker dialog
 * switches the maintenance kind and reloads the list. A WorkPartTakePhoto event opens the camera,
 * and onActivityResult watermarks the shot and attaches both paths to the visible page's item. The
 * draft is written back on pause or on SaveWorkMaintanceData, and "next" checks every item before
 * requesting permissions and opening WorkMaintanceMarkFragment.
 */
package com.dalrozo.propertymanagement.fragment.work.partmain;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.dalrozo.propertymanagement.model.MaintanceModel;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.work.GetWbItemListResult;
import com.dalrozo.propertymanagement.network.result.work.WbItem;
import com.dalrozo.propertymanagement.util.bitmap.CreateWatermarkUtils;
import com.dalrozo.propertymanagement.util.compresshelper.CompressHelper;
import com.dalrozo.propertymanagement.util.logger.MyLog;
import com.dalrozo.propertymanagement.view.PickerView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class WorkMaintanceFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String LIFTID = "LIFTID";
    private static final String NAME = "name";
    private static final String CODE = "CODE";
    private TextView tvRight;
    private ImageView ivLeft, ivRight;
    private TabLayout tabTitle;
    private ViewPager vpPager;
    private String liftID;
    private TextView tvTitle;
    private TextView tvAddress;
    private TextView tvCode;
    /**
     * The four page views are built once in onViewCreated and the adapter returns them directly;
     * page i shows item i of the list.
     */
    private ArrayList<WorkMaintancePartView> views = new ArrayList<>();
    /**
     * The four kind labels. A label's index is the kind code sent to the server and stored as
     * WbKind.
     */
    private ArrayList<String> selects = new ArrayList<>(4);
    private TextView tvSelect;
    private MyAdapter adapter;
    /**
     * The list object that "next" checks and hands on: either the restored draft or the latest
     * server response.
     */
    private GetWbItemListResult result;
    /**
     * Holds the same item objects handed to the pages. onActivityResult indexes it by
     * currentPosition, so the page index and the list index must match.
     */
    private List<WbItem> WbItemList = new ArrayList<>();
    private String name, code;
    /**
     * onActivityResult reloads this from preferences rather than trusting the field, so the
     * camera's target path is still known if the field was reset.
     */
    private String mCurrentPhotoPath;//照片地址


    public WorkMaintanceFragment() {
        // Required empty public constructor
    }

    /**
     * onViewCreated reads these arguments through getArguments(), so the fragment has to be built
     * through this factory or given the same keys.
     */
    public static WorkMaintanceFragment newInstance(String liftID, String name, String code) {
        Bundle args = new Bundle();
        args.putString(LIFTID, liftID);
        args.putString(NAME, name);
        args.putString(CODE, code);

        WorkMaintanceFragment fragment = new WorkMaintanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_work_maintance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private PickerView mPickerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        liftID = getArguments().getString(LIFTID);
        name = getArguments().getString(NAME);
        code = getArguments().getString(CODE);
        setSwipeBackEnable(false);
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivRight = findViewById(R.id.iv_right);
        tvAddress = findViewById(R.id.tv_address);
        tvCode = findViewById(R.id.tv_code);
        tvSelect = findViewById(R.id.tv_select);
        tabTitle = findViewById(R.id.tab_title);
        vpPager = findViewById(R.id.vp_pager);

        setTitleStr("电梯保养");

        tvAddress.setText(name);
        tvCode.setText(code);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().finish();
            }
        });

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("下一步");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a list has been loaded.
                if (result == null || result.WbItemList == null) {
                    return;
                }
                if (result.WbItemList.size() == 0) {
                    // An empty list clears the saved draft and the working lift, then closes the
                    // host activity and goes no further.
                    MaintanceModel.clearMaintanceData();
                    MaintanceModel.clearWoringLift();
                    toast("状态异常!请重新填写数据");
                    getHostActivity().finish();
                    return;
                }
                // Three passes follow. The first stops at a null item or one whose check() fails.
                // The second requires at least one photo per item. The third rejects photo files
                // that exist but are zero bytes. Each failure only sets ok to false, so later
                // passes still run and may show a further toast.
                boolean ok = true;
                for (WbItem item : result.WbItemList) {
                    if (item == null) {
                        ok = false;
                        break;
                    } else if (!item.check()) {
                        toast("请完整填写未修复备注内容");
                        ok = false;
                        break;
                    }
                }
                for (WbItem item : result.WbItemList) {
                    if (item != null && item.localPics.size() == 0) {
                        toast("每个关键点都必须拍照!");
                        ok = false;
                        break;
                    }
                }
                for (WbItem item : result.WbItemList) {
                    if (item == null) {
                        continue;
                    }
                    // This break leaves only the loop over one item's pictures; the outer loop
                    // goes on to the next item.
                    for (String pic : item.localPics) {
                        File f = new File(pic);
                        try {
                            if (f.exists()) {
                                if (f.length() == 0) {
                                    ok = false;
                                    toast("拍照图片被损坏，请重新选择照片!");
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Navigation happens only when all three passes leave ok true.
                if (ok) {
                    requestMyPermissions();
                }
            }
        });

        // The order of these labels fixes the kind codes. For example, picking "季保" gives index 1,
        // which is sent to the server as "1".
        selects.clear();
        selects.add("半月保");
        selects.add("季保");
        selects.add("半年保");
        selects.add("年保");
        tvSelect.setText(selects.get(currentSelect));
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog();
            }
        });

        tabTitle.setTabMode(TabLayout.MODE_FIXED);

        // Four pages are always made, whatever the list length; showData gives surplus pages a
        // null item.
        for (int i = 0; i < 4; i++) {
            WorkMaintancePartView partView = new WorkMaintancePartView(getHostActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            partView.setLayoutParams(params);
            partView.setBaseActivity((BaseActivity) getHostActivity());
            views.add(partView);
        }

        adapter = new MyAdapter();
        vpPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page attached from any position, so swiping
        // does not destroy pages.
        vpPager.setOffscreenPageLimit(3);

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Camera results are attached to the item on this page.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab titles come from MyAdapter.getPageTitle, that is, from each part view.
        tabTitle.setupWithViewPager(vpPager);

        // A saved draft with items takes priority and restores its kind. Otherwise kind
        // currentSelect (0, the first label) is fetched from the server.
        GetWbItemListResult temp = MaintanceModel.getWbresult();
        result = temp;
        if (temp != null && temp.WbItemList != null && temp.WbItemList.size() > 0) {
            showData(temp.WbItemList);
            currentSelect = temp.WbKind;
            tvSelect.setText(selects.get(currentSelect));
        } else {
            getMaintanceData(liftID, currentSelect);
        }
    }

    // 若Android版本大于23，则必须动态申请权限
    @TargetApi(23)
    private void requestMyPermissions() {
        ((BaseActivity) getHostActivity()).requestPermission(new BaseActivity.PermissionCallBack() {
            @Override
            public void onSuccess() {
                // Only on a grant is the checked result passed on together with the lift id.
                start(WorkMaintanceMarkFragment.newInstance(result, liftID));
            }
        }, true, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Index into selects, used as the kind code in requests and stored as WbKind in drafts.
     */
    int currentSelect = 0;

    Dialog mDialogwindow;

    /**
     * A new bottom-aligned dialog is built on every open; mDialogwindow keeps the latest so its
     * buttons can dismiss it.
     */
    private void popDialog() {
        mDialogwindow = new Dialog(getHostActivity(), R.style.ActionSheetDialogStyle);
        Window window = mDialogwindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mDialogwindow.setContentView(R.layout.dialog_trap_picker);
        window.getDecorView().setPadding(28, 0, 28, 20);
        WindowManager windowManager = getHostActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialogwindow.getWindow().getAttributes();
        // 设置宽度
        lp.width = display.getWidth();
        // Gives the dialog the full display width.
        mDialogwindow.getWindow().setAttributes(lp);

        mDialogwindow.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogwindow.dismiss();
            }
        });
        mPickerView = mDialogwindow.findViewById(R.id.pv_trap_sum);
        ((TextView) mDialogwindow.findViewById(R.id.dialog_title)).setText("保养类型");
        mDialogwindow.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelect.setText(mPickerView.getPickerText());
                // The kind index is recovered by matching the picked label against selects. The
                // list is then reloaded for that kind, which replaces the page contents.
                currentSelect = selects.indexOf(tvSelect.getText().toString().trim());
                getMaintanceData(liftID, currentSelect);
                mDialogwindow.dismiss();
            }
        });
        // The picker opens on the currently selected kind.
        mPickerView.setArray(selects.toArray(new String[selects.size()]), selects.get(currentSelect));
        mDialogwindow.show();
    }

    private void getMaintanceData(String liftID, int type) {
        startProgressBar("获取列表中...");
        // The kind is sent as a decimal string. The subscription is registered through addToList,
        // and the progress bar opened above is closed in each branch below.
        addToList(WorkApi.GetWbItemList(UserModel.getInstance().getUserId(), liftID, type + "")
                .subscribeWith(new MyDisposableSubscriber<GetWbItemListResult>(getDialogController()) {

                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        closePrograssBar();
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetWbItemListResult getWbItemListResult) {
                        result = getWbItemListResult;
                        result.WbKind = currentSelect;
                        // With no list in the response, only the progress bar is closed and the
                        // pages keep their previous items.
                        if (getWbItemListResult == null || getWbItemListResult.WbItemList == null) {
                            closePrograssBar();
                            return;
                        }
                        showData(getWbItemListResult.WbItemList);
                    }
                })
        );
    }

    /**
     * Each page's key object is its own prebuilt view, so isViewFromObject compares identity.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays in views, so instantiateItem can add it again later.
            container.removeView(views.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return views.get(position).getTitle();
        }
    }

    /**
     * References to the items are copied into the field, so photos added in onActivityResult
     * change the same objects the pages and saveData use.
     */
    private void showData(List<WbItem> WbItemList) {
        this.WbItemList.clear();
        this.WbItemList.addAll(WbItemList);

        // Once the adapter is notified below, TabLayout rebuilds the tabs from the adapter's page
        // titles.
        tabTitle.removeAllTabs();

        // Lists shorter than four throw inside the try. The remaining pages are emptied.
        for (int i = 0; i < 4; i++) {
            try {
                // Each item is stamped with the lift code, the address and its page index. The
                // watermark later reads the code and address back from the item.
                WbItem item = WbItemList.get(i);
                item.registerCode = code;
                item.address = name;
                item.position = i;
                views.get(i).setWbItem(item);
            } catch (Exception e) {
                e.printStackTrace();
                views.get(i).setWbItem(null);
            }
        }

        adapter.notifyDataSetChanged();
        // This also runs on the draft-restore path, where no progress bar was opened.
        closePrograssBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.d("mCurrentPhotoPath:" + mCurrentPhotoPath);
        mCurrentPhotoPath = SPUtils.getString(SpConstant.TEMPPHOTOFILE);
        // Request code 1 is the camera request made in openCamera. A path already attached to the
        // current item is ignored, so the same file is not added twice.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            for (String pic : WbItemList.get(currentPosition).localPics) {
                if (pic.equals(mCurrentPhotoPath)) {
                    return;
                }
            }
            MyLog.d("mCurrentPhotoPath:" + mCurrentPhotoPath);
            try {
                String mPhotoPath = getWaterMark(mCurrentPhotoPath, WbItemList.get(currentPosition).registerCode, WbItemList.get(currentPosition).address, WbItemList.get(currentPosition).LiftPart);
                // Both lists grow only together: after a first good shot, localPics holds the
                // camera file and waterMarkPics holds its watermarked copy at the same index.
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    WbItemList.get(currentPosition).localPics.add(mCurrentPhotoPath);
                    WbItemList.get(currentPosition).waterMarkPics.add(mPhotoPath);

                }
                // The adapter is refreshed first, then the current page redraws its photo list.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    views.get(currentPosition).notifyData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when compression yields no bitmap, and an empty string when saving throws
     * IOException. The caller's TextUtils.isEmpty check covers both.
     */
    private String getWaterMark(String photo, String mRegisterCode, String mAddress, String mTitle) {
        //压缩图片
        CompressHelper mHelper = CompressHelper.getDefault(getHostActivity());
        Bitmap bmp;
        String path = "";
        bmp = mHelper.compressToBitmap(new File(photo));
        if (bmp == null) {
            toast("请选择正常的图片!");
            return null;
        }
        int byteCount = bmp.getByteCount();
        MyLog.d("byteCount:-->>" + byteCount);
        Bitmap badge;
        Bitmap watermarked;
        //裁剪图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this decode reads only the header and fills outWidth and
        // outHeight with the file's pixel size.
        BitmapFactory.decodeFile(photo, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(photo, options);

        int width = options.outWidth;
        int height = options.outHeight;
        MyLog.d("width:" + width + "Height:" + height);
        // The swap makes width the shorter side. For a 4000×3000 file, width becomes 3000 and
        // height 4000, so the resize target is 480 by 4000*480/3000 = 640, using integer division.
        if (width > height) {
            // 当宽度大于高度的时候就颠倒一下
            int temp = width;
            width = height;
            height = temp;
        }

        bmp = CreateWatermarkUtils.resizeImage(bmp, 480, height * 480 / width);
        badge = ((BitmapDrawable) ContextCompat.getDrawable(getHostActivity(), R.drawable.diban)).getBitmap();
        int w = bmp.getWidth();
        // The badge is scaled to a square a third of the resized width; at 480 that is 160 by 160.
        badge = CreateWatermarkUtils.resizeBitmap(badge, w / 3, w / 3);

        //添加水印
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String strdate = formatter.format(curDate);
        //定义格式，
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        String strtime = df.format(new Date());
        // The badge text carries the current date (yyyy.MM.dd), the time (HH:mm:ss), the
        // registration code, the address, and the user's real name with the part name and a label.
        // The badge is then laid onto the photo.
        badge = CreateWatermarkUtils.createWatermark(badge, strdate, strtime, mRegisterCode, mAddress, UserModel.getInstance().getRealName() + " " + mTitle + " 日常保养");
        watermarked = CreateWatermarkUtils.watermarkBitmap(bmp, badge, "");
        //保存图片
        try {
            // Saved under the app's private files dir with a random UUID name, so each call writes
            // a distinct file; the watermark folder is made first.
            File save = new File(new File(getHostActivity().getFilesDir().getAbsolutePath() + "/watermark"), UUID.randomUUID().toString() + ".jpg");
            if (!save.exists()) {
                // Only the watermark folder is created here; the file itself is written by
                // saveBitmap.
                save.getParentFile().mkdirs();
            }
            path = CreateWatermarkUtils.saveBitmap(watermarked, save);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps entered data as a draft when the screen is left or covered.
        saveData();
    }

    @Override
    public void onMainThreadEvent(MyEvent noEvent) {
        switch (noEvent.getTag()) {
            // The photo is later attached to the item of the visible page, currentPosition, when
            // the camera result returns.
            case WorkPartTakePhoto:
                Integer position = (Integer) noEvent.getObject();
                openCamera();
                break;
            case SaveWorkMaintanceData:
                saveData();
                break;
            default:
                break;
        }
    }

    /**
     * Starts at 0, the first page, until a page is selected.
     */
    private int currentPosition;

    private void openCamera() {
        try {
            Intent intent = dispatchTakePictureIntent();
            // Request code 1 matches the check in onActivityResult. A failure to create the image
            // file is only logged.
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            // No camera app is installed.
            e.printStackTrace();
        }
    }

    private Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getHostActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            Uri photoURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                String authority = getHostActivity().getApplicationInfo().packageName + ".provider";
                photoURI = FileProvider.getUriForFile(getHostActivity().getApplicationContext(), authority, photoFile);

            } else {
                photoURI = Uri.fromFile(photoFile);
            }
            if (photoURI != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }
        return takePictureIntent;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        if (!storageDir.exists()) {
            // mkdir creates only the last path level. A failure throws IOException, which
            // openCamera catches.
            if (!storageDir.mkdir()) {
                Log.e("TAG", "Throwing Errors....");
                throw new IOException();
            }
        }
        image = new File(storageDir, imageFileName);

        mCurrentPhotoPath = image.getAbsolutePath();
        // The path is kept both in the field and in preferences; onActivityResult reads it back
        // from preferences.
        SPUtils.putString(SpConstant.TEMPPHOTOFILE, mCurrentPhotoPath);
        MyLog.d(mCurrentPhotoPath);
        return image;
    }

    /**
     * Builds a new result from the pages rather than reusing the field, tagging it with the
     * current kind. MaintanceModel.getWbresult returns it to onViewCreated on the next visit.
     */
    private void saveData() {
        GetWbItemListResult result = new GetWbItemListResult();
        Log.e("WorkMaintanceFragment", "currentSelect" + currentSelect);
        result.WbKind = currentSelect;
        result.WbItemList = new ArrayList<>();

        for (WorkMaintancePartView item : views) {
            // Empty pages are left out, so a restored draft holds only real items.
            if (item.getWbItem() != null) {
                result.WbItemList.add(item.getWbItem());
            }
        }

        MaintanceModel.saveData(result);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
