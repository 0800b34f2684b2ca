/*
 * Runs the home screen. When the view is created it wires the click handlers, fills the summary
 * views from the cached login result, then asks the server for the current project's lift summary
 * and repaints the same views from the reply. Each successful reply is also saved as the default
 * project in UserModel, so later taps that read getDefaultProjectInfo use the most recently
 * fetched project. Pull-to-refresh, a HomePageRegetData event and project-change events all re-run
 * that request. Most tiles open another fragment in a holder activity, but the fault-report tile
 * returns a chosen lift through onActivityResult.
 */
package com.dalrozo.propertymanagement.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.App;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.activity.MainActivity;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.core.WebViewFragment;
import com.dalrozo.propertymanagement.fragment.error.ErrorStopPercentFragment;
import com.dalrozo.propertymanagement.fragment.maintencance.BaseMaintencancePlanOfDayFragment;
import com.dalrozo.propertymanagement.fragment.maintencance.MaintenancePlanFragment;
import com.dalrozo.propertymanagement.fragment.other.SendBroadcastFragment;
import com.dalrozo.propertymanagement.fragment.project.ChangeProjectFragment;
import com.dalrozo.propertymanagement.fragment.repair.ErrorCheckFragment;
import com.dalrozo.propertymanagement.fragment.repair.ErrorSWarnFragment;
import com.dalrozo.propertymanagement.fragment.repair.RepairBuyReplacementFragment;
import com.dalrozo.propertymanagement.fragment.repair.RepairEvaluateFragment;
import com.dalrozo.propertymanagement.fragment.repair.RepairRecordDoneFragment;
import com.dalrozo.propertymanagement.fragment.repair.RequestForRepairFragment;
import com.dalrozo.propertymanagement.fragment.status.HealthStateOfProjectsFragment;
import com.dalrozo.propertymanagement.fragment.status.LiftStatusMonitorFragment;
import com.dalrozo.propertymanagement.fragment.trapped.PropertyTrappedFragment;
import com.dalrozo.propertymanagement.fragment.work.AttendanceFragment;
import com.dalrozo.propertymanagement.fragment.work.AttendanceOfProjectFragment;
import com.dalrozo.propertymanagement.fragment.work.MaintanceStateOfProjectFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.ProjectApi;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.WorkApi;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;
import com.dalrozo.propertymanagement.network.result.project.GetYzLiftSummaryResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.network.result.user.LoginResult;
import com.dalrozo.propertymanagement.network.result.work.GetAttendanceResult;
import com.dalrozo.propertymanagement.util.common.DateUtil;
import com.dalrozo.propertymanagement.util.logger.MyLog;
import com.dalrozo.propertymanagement.view.home.DotView;
import com.dalrozo.propertymanagement.view.swipetoload.OnRefreshListener;
import com.dalrozo.propertymanagement.view.swipetoload.SwipeToLoadLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;

public class HomeFragment extends BaseFragment {


    /**
     * Attaches an empty argument bundle; this class never reads any arguments back from it.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_new;
    }

    /**
     * View fields are bound in onViewCreated and stay null until then, so no method that touches
     * them may run before that point.
     */
    private LinearLayout content;
    private RelativeLayout rlBarProject;
    private TextView tvProjectName;
    private TextView tvProjectChange;
    private RelativeLayout rlBarLiftSum;
    private TextView tvLiftHint;
    private TextView tvLiftCount;
    private SwipeToLoadLayout swipeToLoadLayout;
    private NestedScrollView swipeTarget;

    /**
     * The DotView tiles show a badge count through setNum: the purchase tile, the evaluate tile
     * and the trapped-rescue tile. The others only receive click handlers.
     */
    private DotView repairError;//故障申报
    private DotView repairRepair;//维修项目

    private DotView repairBuy;//采购审批
    private DotView repairEvaluate;//评价
    private DotView toolMainPlan;//保养计划
    private DotView toolMonitor;//监控召唤
    private DotView toolTraped;//困人解救
    private DotView toolSendBroadcast;//发送广播
    private DotView otherAttendance;//用户考勤
    private DotView otherHealth;//健康状态
    private DotView other_one_lift_one_record;//一梯一档
    private LinearLayout llTodayMain;
    private TextView tvTodayMain;
    private LinearLayout llOverMain;
    private TextView tvOverMain;
    private LinearLayout llRepairing;
    private TextView tvRepairing;
    private LinearLayout llSWarn;
    private TextView tvSWarn;
    private TextView tvPercent;
    private TextView tvAddress;
    private TextView tvHelp;//新手指南

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off the base class's swipe-back gesture for this screen.
        setSwipeBackEnable(false);
        content = findViewById(R.id.content);
        rlBarProject = findViewById(R.id.rl_bar_project);
        tvProjectName = findViewById(R.id.tv_project_name);
        tvProjectChange = findViewById(R.id.tv_project_change);
        rlBarLiftSum = findViewById(R.id.rl_bar_lift_sum);
        tvLiftHint = findViewById(R.id.tv_lift_hint);
        tvLiftCount = findViewById(R.id.tv_lift_count);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeTarget = findViewById(R.id.swipe_target);
        repairError = findViewById(R.id.repair_error);
        repairRepair = findViewById(R.id.repair_repair);
        repairBuy = findViewById(R.id.repair_buy);
        repairEvaluate = findViewById(R.id.repair_evaluate);
        toolMainPlan = findViewById(R.id.tool_main_plan);
        toolMonitor = findViewById(R.id.tool_monitor);
        toolTraped = findViewById(R.id.tool_traped);
        toolSendBroadcast = findViewById(R.id.tool_send_broadcast);
        otherAttendance = findViewById(R.id.other_attendance);
        otherHealth = findViewById(R.id.other_health);
        other_one_lift_one_record = findViewById(R.id.other_one_lift_one_record);
        llTodayMain = findViewById(R.id.ll_today_main);
        tvTodayMain = findViewById(R.id.tv_today_main);
        llOverMain = findViewById(R.id.ll_over_main);
        tvOverMain = findViewById(R.id.tv_over_main);
        llRepairing = findViewById(R.id.ll_repairing);
        tvRepairing = findViewById(R.id.tv_repairing);
        llSWarn = findViewById(R.id.ll_s_warn);
        tvSWarn = findViewById(R.id.tv_s_warn);
        tvPercent = findViewById(R.id.tv_percent);
        tvAddress = findViewById(R.id.tv_address);
        tvHelp = findViewById(R.id.tv_help);
        // All views must already be bound, because these three calls read the fields. The cached
        // login values appear at once, and the network reply overwrites them later. false is
        // passed because no refresh spinner is showing on first load.
        bindClickEvent();
        showTags();
        getDefaultProjectInfo(false);


    }

    /**
     * Holds the last successful lift summary. It is null until the first onSuccess, and setData
     * reads it.
     */
    private GetYzLiftSummaryResult summaryResult;


    /**
     * Fills the views from the login result stored in UserModel. If there is none, the views keep
     * their layout defaults until the server reply arrives. The trapped-rescue badge is not set
     * here; only setData updates it.
     */
    private void showTags() {
        LoginResult loginResult = UserModel.getInstance().getLoginResult();
        if (loginResult != null) {
            tvProjectName.setText(loginResult.YzName);
            // Appending an empty string turns the count into text, so it is not passed to the
            // setText overload that takes a resource id.
            tvLiftCount.setText(loginResult.LiftCount + "");
            ((MainActivity) getHostActivity()).setMessageState(loginResult.xx >
                    0 ? true : false);
            tvTodayMain.setText(loginResult.jrbyCount);
            tvOverMain.setText(loginResult.cqbyCount);
            tvRepairing.setText(loginResult.jxzCount);
            tvSWarn.setText(loginResult.sjyjCount);
            tvPercent.setText(loginResult.dtbzl);
            tvAddress.setText(loginResult.yzAddress);
            repairBuy.setNum(loginResult.cgsp);
            repairEvaluate.setNum(loginResult.dpjCount);
        }
    }

    private void setDot(int count, TextView tv) {

        if (count == 0) {
            tv.setVisibility(View.INVISIBLE);
        } else if (count > 99) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("99+");
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText("" + count);
        }
    }

    /**
     * autoRefresh is true only when the call comes from pull-to-refresh. Both callbacks then stop
     * the spinner, whether the request succeeds or the server reports failure. When UserModel
     * holds no default project, the id is left empty instead of being read from it.
     */
    private void getDefaultProjectInfo(final boolean autoRefresh) {

        String yzGuid = "";
        if (UserModel.getInstance().getDefaultProjectInfo() != null) {
            yzGuid = UserModel.getInstance().getDefaultProjectInfo().getYzGuid();
        }
        // observeOn moves the callbacks to the main thread, which the view updates inside them
        // require. The subscription goes through the base class's addToList.
        addToList(ProjectApi.GetYzLiftSummary(UserModel.getInstance().getUserId(),
                yzGuid).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new MyDisposableSubscriber<GetYzLiftSummaryResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        // On a server failure the views keep whatever values they showed before;
                        // only the refresh spinner is stopped.
                        if (autoRefresh) {
                            swipeToLoadLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(GetYzLiftSummaryResult getDefaultProjectInfoResult) {

                        if (autoRefresh) {
                            swipeToLoadLayout.setRefreshing(false);
                        }

                        // The reply is saved before the views are repainted, so the cached default
                        // project matches what is on screen. The project switch, maintenance and
                        // repair-request taps all read this cached object.
                        UserModel.getInstance().saveDefaultProjectInfo(getDefaultProjectInfoResult);
                        summaryResult = getDefaultProjectInfoResult;
                        setData();
                    }
                }));
    }

    /**
     * Repaints the same views as showTags, but from summaryResult, and also sets the
     * trapped-rescue badge. The message indicator on MainActivity turns on only when xx is greater
     * than zero.
     */
    private void setData() {
        tvProjectName.setText(summaryResult.getYzName());
        tvLiftCount.setText(summaryResult.getLiftCount());
        ((MainActivity) getHostActivity()).setMessageState(summaryResult.xx >
                0 ? true : false);
        tvTodayMain.setText(summaryResult.jrbyCount);
        tvOverMain.setText(summaryResult.cqbyCount);
        tvRepairing.setText(summaryResult.jxzCount);
        tvSWarn.setText(summaryResult.sjyjCount);
        tvPercent.setText(summaryResult.dtbzl);
        tvAddress.setText(summaryResult.getYzAddress());
        repairBuy.setNum(summaryResult.cgsp);
        repairEvaluate.setNum(summaryResult.dpjCount);
        toolTraped.setNum(summaryResult.krjy);
        if (summaryResult != null) {
            ((MainActivity) getHostActivity()).setMessageState(summaryResult.xx > 0 ? true : false);
        }
    }

    private void bindClickEvent() {
        // Only pull-to-refresh is used; load-more stays off.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Passes true so that either callback stops the refresh animation.
                getDefaultProjectInfo(true);
            }
        });

        tvProjectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser is given the HomeChangeProject tag and the current project's id. An
                // event with that tag is handled in onMainThreadEvent, which reloads the summary
                // for the ProjectInfo the event carries.
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), ChangeProjectFragment.newInstance(EventTag.HomeChangeProject, UserModel.getInstance().getDefaultProjectInfo().getYzGuid()));
            }
        });

        //今日保养
        llTodayMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same screen as the overdue tile below, for the default project and
                // today's date in year-month-day form. The two calls differ only in the last
                // argument: 0 here and 1 there.
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), BaseMaintencancePlanOfDayFragment.newInstance(DateUtil.getStringYMD(new Date()), UserModel.getInstance().getDefaultProjectInfo(), 0));
            }
        });
        //超期保养
        llOverMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), BaseMaintencancePlanOfDayFragment.newInstance(DateUtil.getStringYMD(new Date()), UserModel.getInstance().getDefaultProjectInfo(), 1));
            }
        });
        //电梯检修中
        llRepairing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), ErrorCheckFragment.newInstance());
            }
        });
        //实时预警
        llSWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), ErrorSWarnFragment.newInstance());
            }
        });
        //电梯停运率
        tvPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), ErrorStopPercentFragment.newInstance());
            }
        });
        repairError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the lift chooser for a result with request code 10101. onActivityResult
                // acts only when both the request code and the result code are 10101.
                FragmentHolderActivity.startFragmentActivityForResult(getHostActivity(), ChooseLiftFragment.newInstance(), 10101);
            }
        });
        //维修项目
        repairRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), RepairRecordDoneFragment.newInstance());
            }
        });
        //采购审批
        repairBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), RepairBuyReplacementFragment.newInstance());
            }
        });
        //评价
        repairEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), RepairEvaluateFragment.newInstance());
            }
        });
        //保养计划
        toolMainPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), MaintenancePlanFragment.newInstance());
            }
        });
        //监控召回
        toolMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), LiftStatusMonitorFragment.newInstance());
            }
        });
        //困人解救
        toolTraped.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), PropertyTrappedFragment.newInstance());
            }
        });
        //发送广播
        toolSendBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), SendBroadcastFragment.newInstance());
            }
        });
        //用户考勤
        otherAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar opened here is closed in both callbacks before any toast or
                // navigation.
                startProgressBar("请求中...");
                // The current year and month are sent to the attendance request. Each target
                // screen below is handed a freshly computed value of the same form.
                final String date = DateUtil.getStringYM(new Date());
                addToList(WorkApi.GetAttendance1(date).subscribeWith(new MyDisposableSubscriber<GetAttendanceResult>(getDialogController()) {
                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        closePrograssBar();
                        // Shows the server's des text to the user; nothing is opened.
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetAttendanceResult getAttendanceResult) {
                        closePrograssBar();
                        // The server's PageType chooses the next screen. 1 opens the personal
                        // attendance screen. 2 opens the project attendance screen with a null
                        // first argument and the current month. Any other value, for example 0 or
                        // 3, opens the project maintenance-state screen with two null arguments
                        // and the current month.
                        if (getAttendanceResult.PageType == 1) {
                            startFragmentAcitivty(AttendanceFragment.newInstance());
                        } else if (getAttendanceResult.PageType == 2) {
                            startFragmentAcitivty(AttendanceOfProjectFragment.newInstance(null, DateUtil.getStringYM(new Date())));
                        } else {
                            startFragmentAcitivty(MaintanceStateOfProjectFragment.newInstance(null, null, DateUtil.getStringYM(new Date())));
                        }
                    }
                }));
            }
        });


        //健康状态
        otherHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the health-state screen directly, with no request first.
                startFragmentAcitivty(HealthStateOfProjectsFragment.newInstance());
            }
        });

        //一梯一档
        other_one_lift_one_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), LiftListFragment.newInstance());
            }
        });
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page address is App.host followed by a fixed path, shown in a
                // WebViewFragment whose title is the given text.
                startFragmentAcitivty(WebViewFragment.newInstance(App.host + "/help/wy-helps/wy.html", "新手指南"));
            }
        });

    }

    /**
     * Both project-change tags reload the summary for the project in the event. The event object
     * must therefore be a ProjectInfo, or the cast fails. HomePageRegetData reloads the stored
     * default project without a spinner. Any other tag is ignored.
     */
    @Override
    public void onMainThreadEvent(MyEvent noEvent) {
        switch (noEvent.getTag()) {
            case HomeChangeProject:
            case ChangeProject:
                ProjectInfo projectInfo = (ProjectInfo) noEvent.getObject();
                addToList(ProjectApi.GetYzLiftSummary(UserModel.getInstance().getUserId(), projectInfo.getYzGuid()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new MyDisposableSubscriber<GetYzLiftSummaryResult>(getDialogController()) {
                            // Server failures are ignored here, so the screen keeps showing the
                            // previous project's data.
                            @Override
                            public void onServerFail(BaseResult baseResult) {

                            }

                            @Override
                            public void onSuccess(GetYzLiftSummaryResult getDefaultProjectInfoResult) {
                                // Saving the reply makes the chosen project the default for later
                                // requests and for every tap that reads getDefaultProjectInfo.
                                UserModel.getInstance().saveDefaultProjectInfo(getDefaultProjectInfoResult);
                                summaryResult = getDefaultProjectInfoResult;
                                setData();
                            }
                        }));

                break;
            case HomePageRegetData:
                getDefaultProjectInfo(false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent must carry a LiftListBean under "LIFTINFO". It comes from the lift
        // chooser started by the fault-report tile.
        if (requestCode == 10101 && resultCode == 10101) {
            LiftListResult.LiftListBean bean = (LiftListResult.LiftListBean) data.getSerializableExtra("LIFTINFO");
            MyLog.d(bean.getLiftID());

            // The chosen lift is serialised to JSON with the shared Gson instance and passed on
            // together with the default project's name.
            FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), RequestForRepairFragment.newInstance(RetrofitHolder.getGsonInstance().toJson(bean), UserModel.getInstance().getDefaultProjectInfo().getYzName()));
        }
    }
}
