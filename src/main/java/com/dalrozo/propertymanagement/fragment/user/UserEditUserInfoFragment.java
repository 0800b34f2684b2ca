/*
 * Lets the signed-in user edit their profile: name, nickname, ID-card number, avatar, unit and
 * electronic signature. When the view is created, two requests start side by side: one loads the
 * current profile into the fields and records UnitID and currentResult, the other loads the
 * selectable units into items and names for the picker dialog. Saving validates the fields and
 * then runs up to three steps in a chain: upload the picked avatar, upload the new signature file,
 * then post the profile update. Each later step reads the URL that the earlier step stored in a
 * field. A signature drawn in SignatureFragment comes back as a FinishSignature event, and an
 * avatar choice comes back as an activity result.
 */
package com.dalrozo.propertymanagement.fragment.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.OtherAPI;
import com.dalrozo.propertymanagement.network.UserApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.other.GetAllWyUnitInfoResult;
import com.dalrozo.propertymanagement.network.result.user.UserInfoResult;
import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;
import com.dalrozo.propertymanagement.util.bos.CommanBosUploadUtil;
import com.dalrozo.propertymanagement.util.common.IdcardValidator;
import com.dalrozo.propertymanagement.util.logger.MyLog;
import com.dalrozo.propertymanagement.view.PickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

public class UserEditUserInfoFragment extends BaseFragment {
    private CircleImageView ivPersonalHead;
    private LinearLayout content;
    private EditText etName;
    private EditText etNickname;
    private EditText etCardNum;
    private TextView etUnitName;
    private TextView ivPersonalSignatureFinal;
    private ImageView ivPersonalSignature;
    private ImageView ivPersonalSignatureShow;
    private TextView tvPersonalSignature;
    private TextView tvSend;
    /**
     * Local path of the newly drawn signature, taken from the FinishSignature event and uploaded
     * by sendSigPic.
     */
    private String sigName;
    /**
     * Server URL of the uploaded signature; while it is empty, sendUpdateInfo resends the
     * signature already on record.
     */
    private String sigPic;
    private GetAllWyUnitInfoResult.YzItem selectUnit;
    /**
     * Request code for the avatar picker.
     */
    private static final int REQUESTCOD = 10001;

    public static UserEditUserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserEditUserInfoFragment fragment = new UserEditUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_useredituserinfo;
    }

    /**
     * Passed to the picker as the current selection and replaced on each pick; when it is
     * non-empty, saving uploads the avatar before the update.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Set only by the FinishSignature event; tells send and sendPics to upload the new signature
     * before posting the update.
     */
    private boolean isChange = false;
    /**
     * The last profile loaded from the server; it stays null until getUserInfo succeeds.
     */
    private UserInfoResult currentResult;
    /**
     * URL of the uploaded avatar; when it is empty, the update sends "" for the avatar.
     */
    private String headPic;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = findViewById(R.id.content);
        etName = findViewById(R.id.et_name);
        etNickname = findViewById(R.id.et_nickname);
        ivPersonalHead = findViewById(R.id.iv_personal_head);
        etCardNum = findViewById(R.id.et_card_num);
        etUnitName = findViewById(R.id.et_unit_name);
        ivPersonalSignatureFinal = findViewById(R.id.iv_personal_signature_final);
        ivPersonalSignature = findViewById(R.id.iv_personal_signature);
        ivPersonalSignatureShow = findViewById(R.id.iv_personal_signature_show);
        tvPersonalSignature = findViewById(R.id.tv_personal_signature);
        tvSend = findViewById(R.id.tv_send);
        setPopOrFinish();
        setTitleStr("编辑个人信息");
        ivPersonalHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker allows one photo with no preview; the chosen path returns to
                // onActivityResult under REQUESTCOD.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setGridColumnCount(3)
                        .setSelected(selectedPhotos)
                        .setPreviewEnabled(false)
                        .startCode(getHostActivity(), REQUESTCOD);
            }
        });
        //用户签名
        tvPersonalSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawn signature's file path comes back through onMainThreadEvent with the
                // FinishSignature tag.
                start(SignatureFragment.newInstance(EventTag.FinishSignature));
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        etUnitName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only while no UnitID is on record; UnitID is also null until
                // the profile loads, so taps before then open it too.
                if (TextUtils.isEmpty(UnitID)) {
                    popDialog();
                }
            }
        });
        fetchData();
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops, so an 11-character
     * nickname is rejected even with a valid name. The ID number is optional and is validated only
     * when typed. After the checks pass, the first step of the save chain is chosen: avatar
     * upload, else signature upload, else the direct update.
     */
    private void send() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            toast("用户名不能为空!");
        } else if (etNickname.getText().toString().trim().length() > 10) {
            toast("昵称长度不能超过10");
        } else if (etCardNum.getText().toString().length() > 0 && !new IdcardValidator().isValidatedAllIdcard(etCardNum.getText().toString().trim())) {
            toast("请输入正确的身份证号!");
        } else if (selectedPhotos.size() > 0) {
            sendPics();
        } else if (isChange) {
            sendSigPic();
        } else {
            sendUpdateInfo();
        }
    }

    /**
     * The progress bar is left open on success because the next step in the chain, sendSigPic or
     * sendUpdateInfo, closes it.
     */
    private void sendPics() {
        startProgressBar("处理中...");
        new CommanBosUploadUtil(getDialogController(), (BaseActivity) getHostActivity()).
                sendWhatEverHappend(new CommanBosUploadUtil.BosCallBack() {
                    @Override
                    public void onGetkeyFail() {
                        toast("发送失败");
                        closePrograssBar();
                    }

                    @Override
                    public void onSendSuccess(List<String> result) {
                        // Only the first URL is used, which matches the picker's one-photo limit.
                        headPic = result.get(0);
                        if (isChange) {
                            sendSigPic();
                        } else {
                            sendUpdateInfo();
                        }
                    }
                }, selectedPhotos, "7", false);
    }

    /**
     * Resolves the unit guid from the name picked in the dialog (type), taking the first item with
     * that name. Without a pick it falls back to the UnitID loaded from the server. An empty
     * sigPic sends the signature already on record (currentResult.Dzqm), so the user keeps it, or
     * "" when the profile failed to load.
     */
    private void sendUpdateInfo() {
        String unitId = "";

        // type stays null until the dialog is confirmed, and equals(null) is false, so nothing
        // matches before a pick. If the unit list failed to load, items is empty and the loop
        // finds nothing. For example, picking "A" sends the YzGuid of the first item named "A".
        for (GetAllWyUnitInfoResult.YzItem item : items) {
            if (item.YzName.equals(type)) {
                unitId = item.YzGuid;
                break;
            }
        }
        if (TextUtils.isEmpty(unitId)) {
            unitId = UnitID;
        }
        startProgressBar("处理中...");
        addToList(UserApi.updateUserInfo(UserModel.getInstance().getUserId(),
                etName.getText().toString().trim(), etNickname.getText().toString().trim(),
                TextUtils.isEmpty(headPic) ? "" : headPic, etCardNum.getText().toString().trim(),
                unitId, TextUtils.isEmpty(sigPic) ? (currentResult != null ? currentResult.Dzqm : "") : sigPic)
                .subscribeWith(new MyDisposableSubscriber<BaseResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                        closePrograssBar();
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        closePrograssBar();
                        toast("个人信息修改成功");
                        // Other screens can reload the profile on UserInfoUpdated; finishing the
                        // host activity then closes the whole editing screen.
                        EventBus.getDefault().post(new MyEvent(EventTag.UserInfoUpdated));
                        getHostActivity().finish();
                    }
                }));
    }

    private String UnitID;

    /**
     * The two requests have no required order between them, and a failure in either one only shows
     * a toast.
     */
    private void fetchData() {
        addToList(UserApi.getUserInfo(UserModel.getInstance().getUserId())
                .subscribeWith(new MyDisposableSubscriber<UserInfoResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(final UserInfoResult userInfoResult) {
                        // Kept so that sendUpdateInfo can resend the existing signature when no
                        // new one was uploaded.
                        currentResult = userInfoResult;
                        etName.setText(userInfoResult.UserName);
                        etNickname.setText(userInfoResult.NickName);
                        ImageLoaderProxy.display(getHostActivity(), userInfoResult.UserPic, ivPersonalHead);
                        etCardNum.setText(userInfoResult.IdNumber);
                        etUnitName.setText(userInfoResult.UnitName);
                        // Used both as the fallback unit in sendUpdateInfo and as the gate that
                        // decides whether the unit picker may open.
                        UnitID = userInfoResult.UnitID;
                        // With a signature on record, the image is shown, the button changes to
                        // modify, and tapping the image opens a full-screen viewer of the server
                        // URL.
                        if (!TextUtils.isEmpty(userInfoResult.Dzqm)) {
                            ImageLoaderProxy.display(getHostActivity(), userInfoResult.Dzqm, ivPersonalSignature);
                            ivPersonalSignature.setVisibility(View.VISIBLE);
                            ivPersonalSignatureShow.setVisibility(View.VISIBLE);
                            tvPersonalSignature.setText("修改");
                            ivPersonalSignature.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ArrayList<String> urls = new ArrayList<String>();
                                    urls.add(userInfoResult.Dzqm);
                                    PhotoPagerActivity.startMySelf(getHostActivity(),
                                            0, urls, false);

                                }
                            });
                        } else {
                            // INVISIBLE rather than GONE keeps the images' layout space, and the
                            // button offers to add a signature.
                            ivPersonalSignature.setVisibility(View.INVISIBLE);
                            ivPersonalSignatureShow.setVisibility(View.INVISIBLE);
                            tvPersonalSignature.setText("增加");
                        }
                    }
                })
        );
        addToList(OtherAPI.GetAllWyUnitInfo(UserModel.getInstance().getUserId())
                .subscribeWith(new MyDisposableSubscriber<GetAllWyUnitInfoResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetAllWyUnitInfoResult getAllWyUnitInfoResult) {
                        // items and names are filled in the same order, so names at index i is the
                        // YzName of items at index i; a duplicate name always resolves to the
                        // first item with that name.
                        items.addAll(getAllWyUnitInfoResult.YzList);
                        for (GetAllWyUnitInfoResult.YzItem item : items) {
                            names.add(item.YzName);
                        }
                    }
                }));
    }

    /**
     * Wraps the single signature path in a list for the upload helper; on success the URL is
     * stored in sigPic and the chain finishes with sendUpdateInfo.
     */
    private void sendSigPic() {
        ArrayList<String> files = new ArrayList<>();
        files.add(sigName);
        new CommanBosUploadUtil(getDialogController(), (BaseActivity) getHostActivity()).sendToBosOnly(new CommanBosUploadUtil.BosCallBack() {
            @Override
            public void onGetkeyFail() {
                closePrograssBar();
                toast("上传电子签名失败");
            }

            @Override
            public void onSendSuccess(List<String> result) {
                sigPic = result.get(0);
                sendUpdateInfo();
            }
        }, files, true);
    }

    @Override
    public void onMainThreadEvent(MyEvent noEvent) {
        super.onMainThreadEvent(noEvent);
        switch (noEvent.getTag()) {
            case FinishSignature:
                // The event carries the signature's local file path as its object.
                sigName = (String) noEvent.getObject();
                File file = new File(sigName);
                // Marks the new signature for upload on the next save; the preview below loads the
                // local file, with the holder drawable as placeholder and error image.
                isChange = true;
                ivPersonalSignature.setVisibility(View.VISIBLE);
                ivPersonalSignatureShow.setVisibility(View.VISIBLE);
                Glide.with(getHostActivity()).load(file).fitCenter().dontAnimate().thumbnail(0.5f).
                        placeholder(R.drawable.holder).
                        error(R.drawable.holder).
                        into(ivPersonalSignature);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCOD:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    List<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    }
                    // Clearing first makes a new pick replace the old one; a RESULT_OK with no
                    // data empties the selection, so no avatar upload happens.
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    MyLog.d(selectedPhotos);
                    if (selectedPhotos.size() > 0) {
                        // Shows the picked local photo as an avatar preview before any upload.
                        ImageLoaderProxy.displayUrl(getHostActivity(), selectedPhotos.get(0), ivPersonalHead);

                    }
                }
                break;

            default:
        }
    }


    /**
     * The dialog is created once and reused, while its content view and listeners are rebuilt on
     * each opening.
     */
    Dialog mDialogwindow;
    PickerView mPickerView;
    List<GetAllWyUnitInfoResult.YzItem> items = new ArrayList<>();
    List<String> names = new ArrayList<>();
    private String type;


    /**
     * Returns with a toast when names is empty, which covers a unit list that has not loaded yet
     * or failed to load.
     */
    private void popDialog() {
        if (names.size() == 0) {
            toast("没有可选的企业");
            return;
        }
        if (mDialogwindow == null) {
            mDialogwindow = new Dialog(getHostActivity(), R.style.ActionSheetDialogStyle);
        }
        Window window = mDialogwindow.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mDialogwindow.setContentView(R.layout.dialog_trap_picker);
        // The padding values are raw pixels, not density-scaled.
        window.getDecorView().setPadding(28, 0, 28, 20);
        WindowManager windowManager = getHostActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialogwindow.getWindow().getAttributes();
        // Stretches the bottom sheet to the full display width.
        lp.width = display.getWidth(); //设置宽度
        mDialogwindow.getWindow().setAttributes(lp);
        mDialogwindow.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogwindow.dismiss();
            }
        });
        ((TextView) mDialogwindow.findViewById(R.id.dialog_title)).setText("请选择");//设置标题
        mPickerView = mDialogwindow.findViewById(R.id.pv_trap_sum);
        mDialogwindow.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored so that sendUpdateInfo can map the name to a guid and the next opening
                // preselects it.
                type = mPickerView.getPickerText();
                etUnitName.setText(mPickerView.getPickerText());
                mDialogwindow.dismiss();
            }
        });
        // Preselects the last confirmed name, or the first name before any confirmation.
        mPickerView.setArray(names.toArray(new String[names.size()]), TextUtils.isEmpty(type) ? names.get(0) : type);
        mDialogwindow.show();
    }

}
