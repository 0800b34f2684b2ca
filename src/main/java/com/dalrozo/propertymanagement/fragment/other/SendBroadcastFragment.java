/*
 * Builds a form that sends a scrolling notice to one project. The user types the content, picks
 * one of five colour buttons, and sets start and end times through date-time pickers, while a
 * marquee view previews the text in the chosen colour. The commit button checks the fields in turn
 * and only then opens a password prompt. Confirming a non-empty password calls sendInform, which
 * posts everything through OtherAPI and closes the host activity when the status is zero. The
 * project starts as the user's default and can be changed through a picker screen that reports
 * back in onMainThreadEvent.
 */
package com.dalrozo.propertymanagement.fragment.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.project.ChangeProjectFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.OtherAPI;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.other.SendInformResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.util.common.DateUtil;
import com.dalrozo.propertymanagement.view.MarqueeTextView;
import com.dalrozo.propertymanagement.view.PromptDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Date;

public class SendBroadcastFragment extends BaseFragment implements View.OnClickListener, MarqueeTextView.Callbalk {
    public static final String TAG = "SendBroadcastFragment";

    /**
     * Project the notice goes to. It is filled from the user's default project in onViewCreated
     * and replaced when another project is picked, so it is null before the view exists.
     */
    private ProjectInfo projectInfo;
    private TextView tvEstate;
    private TextView tvChange;
    private TextView tvNum;
    private MarqueeTextView tvMsg;

    private EditText etContent;
    private EditText etStart;
    private EditText etEnd;

    private TimePickerView startPickerView;
    private TimePickerView endPickerView;

    private Button btnRed;
    private Button btnYellow;
    private Button btnGreen;
    private Button btnWhite;
    private Button btnPurple;

    /**
     * Index 0–4 of the chosen colour, in button order red, yellow, green, white, purple;
     * getColorString maps it to a hex string. lastPos keeps the previous index, so clicking the
     * button that is already chosen does not redraw the preview.
     */
    private int curPos = 0;
    private int lastPos = 0;
    private TextView btnCommit;
    /**
     * Cut-off for start times, in epoch milliseconds, set once in onViewCreated to one minute
     * before that moment rather than at commit time.
     */
    private Long now;
    private PromptDialog dialog;

    /**
     * True while the preview shows the placeholder text. showInform clears it, and onFinish reads
     * it to decide what to redraw.
     */
    private boolean isMsgInit = true;

    public static SendBroadcastFragment newInstance() {
        Bundle args = new Bundle();
        SendBroadcastFragment fragment = new SendBroadcastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The password prompt is built once per fragment. Its confirm callback is the only caller
        // of sendInform, and an empty entry only shows a toast, so nothing is sent.
        dialog = new PromptDialog(getHostActivity(), "请输入密码");
        dialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onEnsure(String string) {
                if (TextUtils.isEmpty(string)) {
                    toast("请输入密码");
                } else {
                    sendInform(string);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwipeBackEnable(false);
        setTitleStr("发送通知");
        setPopOrFinish();
        // Example: a view created at 10:00:30 gives a cut-off of 9:59:30, so a start of 9:59 is
        // rejected and a start of 10:00 is accepted.
        now = new Date().getTime() - 60 * 1000;
        // Read before any label is set, because the labels, the project switcher and the send
        // request all depend on it.
        projectInfo = UserModel.getInstance().getDefaultProjectInfo();
        tvEstate = view.findViewById(R.id.fragment_send_broadcast_tv_estate);
        tvChange = view.findViewById(R.id.fragment_send_broadcast_tv_change);
        tvNum = view.findViewById(R.id.fragment_send_broadcast_tv_num);

        tvEstate.setText(projectInfo.getYzName());
        tvNum.setText("电梯数量：" + projectInfo.getLiftCount() + "台");

        tvMsg = view.findViewById(R.id.fragment_send_broadcast_tv_msg);

        etContent = view.findViewById(R.id.fragment_send_broadcast_et_content);
        etStart = view.findViewById(R.id.fragment_send_broadcast_et_start);
        etEnd = view.findViewById(R.id.fragment_send_broadcast_et_end);

        btnRed = view.findViewById(R.id.fragment_send_broadcast_btn_red);
        btnYellow = view.findViewById(R.id.fragment_send_broadcast_btn_yellow);
        btnGreen = view.findViewById(R.id.fragment_send_broadcast_btn_green);
        btnWhite = view.findViewById(R.id.fragment_send_broadcast_btn_white);
        btnPurple = view.findViewById(R.id.fragment_send_broadcast_btn_purple);

        btnCommit = view.findViewById(R.id.fragment_send_broadcast_btn_commit);

        // Red starts selected, matching the initial curPos of 0.
        btnRed.setSelected(true);
        btnYellow.setSelected(false);
        btnGreen.setSelected(false);
        btnWhite.setSelected(false);
        btnPurple.setSelected(false);

        /**
         * 发送通知
         */
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure, so the time
                // comparisons only parse fields already known to be non-blank. The password dialog
                // opens only after every check passes.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    toast("请输入内容");
                } else if (TextUtils.isEmpty(etStart.getText().toString().trim())) {
                    toast("请输入开始时间");
                } else if (TextUtils.isEmpty(etEnd.getText().toString().trim())) {
                    toast("请输入结束时间");
                } else if (isEndLessThanStart()) {
                    toast("结束时间小于开始时间，请重新输入");
                } else if (isStartLessThanNow()) {
                    toast("开始时间小于当前时间，请重新输入");
                } else {
                    dialog.show();
                }
            }
        });

        /**
         * 切换小区
         */
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts with the SendBroadCast tag and the current project id, and its
                // choice comes back as a SendBroadCast event handled in onMainThreadEvent.
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), ChangeProjectFragment.newInstance(EventTag.SendBroadCast, projectInfo.getYzGuid()));
            }
        });

        /**
         * 预览颜色
         */
        btnRed.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
        btnGreen.setOnClickListener(this);
        btnWhite.setOnClickListener(this);
        btnPurple.setOnClickListener(this);

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The preview updates when the content field loses focus with non-blank text.
                // Blank text leaves whatever the preview already shows.
                if (!hasFocus && !TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showInform();
                }
            }
        });

        /**
         * 输入开始日期
         */
        etStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The picker is rebuilt on each focus so its initial value follows the field's
                    // current text. TYPE_NULL keeps the soft keyboard from editing the field, so
                    // the picker is the only way to enter a value. Passing etStart to show() makes
                    // it the view handed back to onTimeSelect.
                    initStartTimerPicker();
                    etStart.setInputType(InputType.TYPE_NULL);
                    startPickerView.show(etStart);
                }
            }
        });

        etEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The empty-start check runs before hasFocus is tested, so the toast appears on
                // focus loss as well as gain. The end picker's range is built from the start time,
                // so it cannot be made without one.
                etEnd.setInputType(InputType.TYPE_NULL);
                //如果开始时间为空
                if (TextUtils.isEmpty(etStart.getText().toString().trim())) {
                    toast("请先输入开始时间");
                    return;
                }
                if (hasFocus) {
                    initEndTimerPicker();
                    endPickerView.show(etEnd);
                }
            }
        });

        // The marquee reports back through onFinish, which is registered here before the
        // placeholder starts scrolling.
        tvMsg.setCallbalk(this);
        tvMsg.setText("此处预览");
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setStopMarquee(false);
        isMsgInit = true;
        tvMsg.Start();
    }

    /**
     * Switches the preview from the placeholder to the trimmed content in the chosen colour. It
     * also clears isMsgInit, so that onFinish keeps showing the content.
     */
    private void showInform() {
        isMsgInit = false;
        tvMsg.setText(etContent.getText().toString().trim());
        tvMsg.setTextColor(Color.parseColor(getColorString(curPos)));
        tvMsg.setStopMarquee(false);
    }

    /**
     * Returns true when the start is at or before the cut-off held in now, so a start exactly
     * equal to it is also rejected. It is only called after the start field is known to be
     * non-blank.
     */
    private boolean isStartLessThanNow() {
        //取出输入的开始时间
        String start = etStart.getText().toString().trim();
        Date startDate = DateUtil.getDate(start);
        Long startLong = startDate.getTime();
        if (startLong <= now) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the end is at or before the start, so equal times are rejected as well as
     * an earlier end.
     */
    private boolean isEndLessThanStart() {
        //取出输入的开始时间
        String start = etStart.getText().toString().trim();
        //取出输入的结束时间
        String end = etEnd.getText().toString().trim();

        Date startDate = DateUtil.getDate(start);
        Date endDate = DateUtil.getDate(end);

        Long startLong = startDate.getTime();
        Long endLong = endDate.getTime();

        if (endLong <= startLong) {
            return true;
        }
        return false;
    }

    /**
     * 发送通知
     */
    private void sendInform(String password) {
        // Sends the user id, the project id, the trimmed content, the colour without its leading
        // '#', both time strings as entered, and the password. For curPos 0,
        // "#EF0000".substring(1) gives "EF0000". Results are observed on the main thread, and the
        // subscription is passed to addToList.
        startProgressBar("发送中");
        addToList(
                OtherAPI.sendInform(
                        UserModel.getInstance().getUserId()
                        , projectInfo.getYzGuid()
                        , etContent.getText().toString().trim()
                        , getColorString(curPos).substring(1)
                        , etStart.getText().toString().trim()
                        , etEnd.getText().toString().trim()
                        , password
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new MyDisposableSubscriber<SendInformResult>(getDialogController()) {
                            @Override
                            public void onServerFail(BaseResult baseResult) {
                                // On a server failure the server's description is shown and the
                                // progress bar is closed, leaving the form open for another try.
                                toast(baseResult.des);
                                closePrograssBar();
                            }

                            @Override
                            public void onSuccess(SendInformResult sendInformResult) {
                                // Only a non-null result with status 0 counts as sent; in that
                                // case the host activity is finished, which ends this screen.
                                if (sendInformResult != null && sendInformResult.status == 0) {
                                    toast("发送成功");
                                    closePrograssBar();
                                    getHostActivity().finish();
                                }
                            }
                        })
        );
    }

    /**
     * Maps colour index 0–4 to a '#RRGGBB' string. The string is used as-is for the preview colour
     * and without the '#' in the request. Any index outside 0–4 returns the empty string.
     */
    private String getColorString(int curPos) {
        String string = "";
        switch (curPos) {
            case 0:
                string = "#EF0000";
                break;
            case 1:
                string = "#EEED03";
                break;
            case 2:
                string = "#10F001";
                break;
            case 3:
                string = "#FFFFFF";
                break;
            case 4:
                string = "#FE1071";
                break;
        }
        return string;
    }

    /**
     * Builds a minute-precision picker preset to the field's current value, or to the current time
     * when the field is empty. The earliest allowed value comes from the current Calendar with its
     * year, month and day set again.
     */
    private void initStartTimerPicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();

        String startString = etStart.getText().toString().trim();
        if (!TextUtils.isEmpty(startString)) {
            Date date = DateUtil.getDate(startString);
            selectedDate.setTime(date);
        }

        Calendar instance = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DATE));

        Calendar endDate = Calendar.getInstance();
        // The range ends on 31 December, three years after the current year.
        endDate.set(instance.get(Calendar.YEAR) + 3, Calendar.DECEMBER, 31);
        startPickerView = new TimePickerView.Builder(getHostActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // v is the EditText passed to show(), so the chosen time is written straight into
                // that field in DateUtil.getString form. The checks later parse it with
                // DateUtil.getDate.
                EditText et = (EditText) v;
                et.setText(DateUtil.getString(date));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Builds the end picker preset to the current end value, or to the current time when the field
     * is empty. Its range runs from the start's date to the same day one month later. The start
     * field must hold a parseable time; the etEnd focus listener checks it is not blank before
     * calling this.
     */
    private void initEndTimerPicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();

        String endString = etEnd.getText().toString().trim();
        if (!TextUtils.isEmpty(endString)) {
            Date date = DateUtil.getDate(endString);
            selectedDate.setTime(date);
        }

        Date startDay = DateUtil.getDate(etStart.getText().toString().trim());
        Calendar start = Calendar.getInstance();
        start.setTime(startDay);

        Calendar startDate = Calendar.getInstance();
        startDate.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));

        Calendar endDate = Calendar.getInstance();
        // Month + 1 relies on Calendar's lenient mode: a start in December gives month 12, which
        // rolls over into January of the next year.
        endDate.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DATE));
        endPickerView = new TimePickerView.Builder(getHostActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                EditText et = (EditText) v;
                et.setText(DateUtil.getString(date));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_broadcast;
    }

    @Override
    public void onClick(View v) {
        // Each colour button sets curPos and makes itself the only selected button of the five.
        switch (v.getId()) {
            case R.id.fragment_send_broadcast_btn_red:
                curPos = 0;
                btnRed.setSelected(true);
                btnYellow.setSelected(false);
                btnGreen.setSelected(false);
                btnWhite.setSelected(false);
                btnPurple.setSelected(false);
                break;
            case R.id.fragment_send_broadcast_btn_yellow:
                curPos = 1;
                btnRed.setSelected(false);
                btnYellow.setSelected(true);
                btnGreen.setSelected(false);
                btnWhite.setSelected(false);
                btnPurple.setSelected(false);
                break;
            case R.id.fragment_send_broadcast_btn_green:
                curPos = 2;
                btnRed.setSelected(false);
                btnYellow.setSelected(false);
                btnGreen.setSelected(true);
                btnWhite.setSelected(false);
                btnPurple.setSelected(false);
                break;
            case R.id.fragment_send_broadcast_btn_white:
                curPos = 3;
                btnRed.setSelected(false);
                btnYellow.setSelected(false);
                btnGreen.setSelected(false);
                btnWhite.setSelected(true);
                btnPurple.setSelected(false);
                break;
            case R.id.fragment_send_broadcast_btn_purple:
                curPos = 4;
                btnRed.setSelected(false);
                btnYellow.setSelected(false);
                btnGreen.setSelected(false);
                btnWhite.setSelected(false);
                btnPurple.setSelected(true);
                break;
        }
        // The preview is redrawn only when the colour actually changed and the content field is
        // non-empty. Otherwise the marquee keeps its current text and colour.
        if (curPos != lastPos) {
            if (!TextUtils.isEmpty(etContent.getText().toString())) {
                showInform();
            }
        }
        lastPos = curPos;
    }

    @Override
    public void onMainThreadEvent(MyEvent noEvent) {
        // Only SendBroadCast events are handled, and other tags are ignored. The event object is
        // cast to ProjectInfo.
        switch (noEvent.getTag()) {
            case SendBroadCast:
                ProjectInfo info = (ProjectInfo) noEvent.getObject();
                // A re-pick of the same project leaves the labels untouched; sendInform sends to
                // the project shown here.
                if (!projectInfo.getYzGuid().equals(info.getYzGuid())) {
                    projectInfo = info;
                    tvEstate.setText(projectInfo.getYzName());
                    tvNum.setText("电梯数量：" + projectInfo.getLiftCount() + "台");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        // Called back by the marquee. Depending on isMsgInit, it redraws either the white
        // placeholder or the current content in the chosen colour, and sets the stop flag to false
        // in both cases.
        if (isMsgInit) {
            tvMsg.setText("此处预览");
            tvMsg.setTextColor(Color.WHITE);
            tvMsg.setStopMarquee(false);
        } else {
            tvMsg.setText(etContent.getText().toString().trim());
            tvMsg.setTextColor(Color.parseColor(getColorString(curPos)));
            tvMsg.setStopMarquee(false);
        }
    }
}
