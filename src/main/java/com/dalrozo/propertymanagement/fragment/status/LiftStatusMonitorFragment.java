/*
 * Shows a paged three-column grid of the lifts in the current project and keeps it updated with
 * two timers. A pull-down refresh or load-more calls getData, which fetches one page of lifts into
 * liftList and then starts the BA poll. That poll (baStatehandler, every 2 seconds while the grid
 * is not scrolling) asks for run data for the visible lifts and writes it onto the items. A
 * separate 60-second timer (mHandler and run) re-fetches the list to replace lifts whose online
 * flag changed. Tapping a lift opens an action sheet for monitoring, calling or opening its
 * record.
 */
package com.dalrozo.propertymanagement.fragment.status;

import air.ClientService2.CallCommand;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.adapter.AdapterLiftStatusMonitor;
import com.dalrozo.propertymanagement.core.AdapterItemClickListener;
import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.OneLiftOneRecordFragment;
import com.dalrozo.propertymanagement.fragment.project.ChangeProjectFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.ForumApi;
import com.dalrozo.propertymanagement.network.LiftStatusApi;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.BaSateList;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetLiftListResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.util.logger.MyLog;
import com.dalrozo.propertymanagement.view.swipetoload.OnLoadMoreListener;
import com.dalrozo.propertymanagement.view.swipetoload.OnRefreshListener;
import com.dalrozo.propertymanagement.view.swipetoload.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh and load-more listener for the swipe layout, so both gestures end up in
 * getData with a different flag.
 */
public class LiftStatusMonitorFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

	private TextView tvProjectName;

	private TextView tvProjectChange;

	private TextView tvLiftCount;

	private TextView tvRight;

	private Dialog choiceDialog;
	private RecyclerView recycle;

	private AdapterLiftStatusMonitor mAdapter;

	private SwipeToLoadLayout swipeToLoadLayout;

	/**
	 * Filter code sent to the list request as its last argument and used by refresh; it is only
	 * ever 0 or 1, toggled by the tvRight button.
	 */
	private int state = 0;

	private static final String TAG = "LiftStatusMonitor";

	private ProjectInfo pInfo;

	/**
	 * Page size sent with every paged list request as a string, so each load-more asks for up to
	 * 15 more lifts.
	 */
	private static String PAGE_SIZE = "15";

	/**
	 * Backing list handed to the adapter, so it must be changed in place (clear and addAll) rather
	 * than replaced, or the adapter would keep showing the old list.
	 */
	private List<GetLiftListResult.LiftListItem> liftList = new ArrayList<>();

	/**
	 * Scratch buffer that only refresh fills, to compare a fresh copy of the list against
	 * liftList.
	 */
	private List<GetLiftListResult.LiftListItem> refreshList = new ArrayList<>();

	/**
	 * Last page that loaded successfully; it only moves in onSuccess, so a failed load-more
	 * retries the same next page.
	 */
	private int PAGE_INDEX = 1;

	private boolean hasMoreData = false;

	/**
	 * Written by the scroll listener and read by the poll handler; while true, the poll does not
	 * reschedule itself.
	 */
	private volatile boolean isScrolling = false;

	/**
	 * Keeps the last joined id list between polls, so a pass where no visible lift qualifies sends
	 * the previous ids again.
	 */
	private volatile String ids;

	/**
	 * The argument bundle is empty; the fragment reads its project from UserModel and from
	 * project-change events instead.
	 */
	public static LiftStatusMonitorFragment newInstance() {

		Bundle args = new Bundle();

		LiftStatusMonitorFragment fragment = new LiftStatusMonitorFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_status_monitor;
	}

	/**
	 * Bound to the main looper, so each poll and its adapter update run on the UI thread. Removing
	 * queued GETBASTATE messages first keeps a single poll chain alive even when onResume, a
	 * scroll stop and getData each post one.
	 */
	private Handler baStatehandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GETBASTATE:
					baStatehandler.removeMessages(GETBASTATE);
					getBaState();
					if(!isScrolling){
						baStatehandler.sendEmptyMessageDelayed(GETBASTATE,2000);
					}
					break;
			}
		}
	};

	private static final int GETBASTATE = 100;

	/**
	 * Builds the header, the filter toggle and the grid, then loads the first page. The BA poll
	 * starts once that load replies or the screen resumes.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleStr("实时监控");
		setPopOrFinish();
		pInfo = UserModel.getInstance().getDefaultProjectInfo();
		tvRight = findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("仅显示在线");
		state = 0;
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text doubles as the mode flag: each tap swaps the label, flips state
				// between 0 and 1 and reloads from page 1. Since the match is on exact strings,
				// any change to the label text must be made in both branches.
				if(tvRight.getText().toString().equals("仅显示在线")){
					tvRight.setText("显示所有");

					state = 1;

					onRefresh();
				}else if(tvRight.getText().toString().equals("显示所有")){
					tvRight.setText("仅显示在线");

					state = 0;

					onRefresh();
				}
			}
		});
		tvProjectName = findViewById(R.id.tv_project_name);
		if (pInfo != null && !TextUtils.isEmpty(pInfo.getYzName()))
			tvProjectName.setText(pInfo.getYzName());
		tvProjectChange = findViewById(R.id.tv_project_change);
		tvProjectChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current project id and the LiftMonitorProject tag; the chosen project
				// comes back through onMainThreadEvent.
				FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(),
						ChangeProjectFragment.newInstance(EventTag.LiftMonitorProject, pInfo.getYzGuid()));
			}
		});
		tvLiftCount = findViewById(R.id.tv_lift_count);

		swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		recycle = findViewById(R.id.swipe_target);
		recycle.setLayoutManager(new GridLayoutManager(getHostActivity(), 3));
		mAdapter = new AdapterLiftStatusMonitor(getHostActivity(), liftList);
		mAdapter.setItemClickListener(new AdapterItemClickListener() {
			@Override
			public void onItemClick(View v) {
				// Each grid cell carries its lift item as its view tag, which is how the clicked
				// lift reaches the action sheet.
				ShowChoice((GetLiftListResult.LiftListItem) v.getTag());
			}
		});
		recycle.setAdapter(mAdapter);

		onRefresh();


		recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				Log.d("TAG", "newState" + newState);
				super.onScrollStateChanged(recyclerView, newState);
				// Stopping a scroll triggers an immediate poll, which restarts the 2-second chain
				// that was left unscheduled during the scroll.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					baStatehandler.sendEmptyMessage(GETBASTATE);
					isScrolling = false;
				} else {
					isScrolling = true;
				}
			}
		});
	}

	/**
	 * Works out which lifts are on screen, clamps that range to the list, and asks for run data
	 * only for those with a BA MAC and an OK state. For example, with first and last visible
	 * positions 3 and 20 and 15 items, the range becomes 3 to 14. If the layout reports no last
	 * position (-1) with start 0, end is guessed as 12 and then clamped.
	 */
	private void getBaState() {
		if (liftList.size() == 0)
			return;
		int start = ((GridLayoutManager) recycle.getLayoutManager()).findFirstVisibleItemPosition();
		int end = ((GridLayoutManager) recycle.getLayoutManager()).findLastVisibleItemPosition();
		if (start > 0) {
			if (start > liftList.size() - 1)
				start = liftList.size() - 1;
		} else {
			start = 0;
		}
		if (end <= 0) {
			end = start + 12;
		}
		if (end > liftList.size() - 1)
			end = liftList.size() - 1;
		// A range of a single index, such as a one-item list, still asks for that lift.
		if (start > end)
			return;
		Log.d("TAG", "start:" + start + "end" + end + "size" + liftList.size());
		List<GetLiftListResult.LiftListItem> visibleItems = new ArrayList<>();
		for (int i = start; i <= end; i++) {
			visibleItems.add(liftList.get(i));
		}
		// Collects register codes, not MACs, as the request ids, although the reply is matched
		// back by MAC below.
		List<String> hasBaMacs = new ArrayList<>();
		for (GetLiftListResult.LiftListItem item : visibleItems) {
			if (!TextUtils.isEmpty(item.getBaMac())&&"正常".equals(item.getBaOK()))
				hasBaMacs.add(item.getRegisterCode());
		}

		if (hasBaMacs.size() != 0) {
			ids = Joiner.on(",").skipNulls().join(hasBaMacs);
		}
		if (TextUtils.isEmpty(ids))
			return;
		addToList(ForumApi.GetBatchBaRunData(ids).subscribeWith(new MyDisposableSubscriber<BaSateList>(getDialogController()) {
			@Override
			public void onSuccess(BaSateList data) {
				// Applies the reply to every loaded lift, not just the visible range, by looking
				// up each lift's BA MAC in the returned map; lifts without an entry keep their old
				// O, U, D and R values.
				for (GetLiftListResult.LiftListItem item : liftList) {
					BaSateList.BaStateItem target = data.liftStatus.get(item.getBaMac());
					if (target != null) {
						item.Open = target.O;
						item.UpOrDown = target.U;
						item.Disp = target.D;
						item.Rank = target.R;
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onServerFail(BaseResult result) {

			}
		}));
	}

	/**
	 * Stops the 60-second timer and drops mHandler, so later getData calls skip rescheduling it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		baStatehandler.removeMessages(GETBASTATE);
	}
	@Override
	public void onResume() {
		super.onResume();
		baStatehandler.sendEmptyMessage(GETBASTATE);
	}
	@Override
	public void onRefresh() {
		getData(false);
	}

	@Override
	public void onLoadMore() {
		getData(true);
	}

	/**
	 * Posting to the layout puts the change on its UI thread, so both spinners stop whichever
	 * subscriber callback calls this.
	 */
	private void stopRefreshOrLoading() {

		//decide the end animation
		swipeToLoadLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeToLoadLayout.setRefreshing(false);
				swipeToLoadLayout.setLoadingMore(false);
			}
		});
	}

	private void refreshList() {
		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void refreshUI(final String liftCount) {
		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvLiftCount.setText(liftCount + "台");
			}
		});
	}

	/**
	 * Loads page 1 when refreshing or the next page when loading more. When load-more has nothing
	 * left, it only stops the spinner. For example, with PAGE_INDEX 2, load-more asks for page 3
	 * and a successful reply sets PAGE_INDEX to 3; a refresh asks for page 1 and resets it to 1.
	 */
	private void getData(final boolean isRequestMore) {

		if (isRequestMore && !hasMoreData) {
			stopRefreshOrLoading();
		} else {
			// Restarts the 60-second online-state timer, so it runs 60 seconds after each load.
			if(mHandler!=null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(run, 60000);
			}
			int nextPage = isRequestMore ? this.PAGE_INDEX + 1 : 1;
			LiftStatusApi.getAllLiftList(UserModel.getInstance().getUserId(), pInfo.getYzGuid(),
					"1", "" + nextPage, PAGE_SIZE, "1", "" + state)
					.subscribe(new MyDisposableSubscriber<GetLiftListResult>(getDialogController()) {
						@Override
						public void onNetWorkFail(Throwable t) {
							MyLog.e(TAG, "getLiftList onNetWorkFail!");
							stopRefreshOrLoading();
						}

						@Override
						public void onServerFail(BaseResult baseResult) {
							MyLog.e(TAG, "getLiftList Failed!");
							stopRefreshOrLoading();
							toast(baseResult.des);
						}

						@Override
						public void onSuccess(GetLiftListResult getLiftListResult) {
							stopRefreshOrLoading();

							if (getLiftListResult != null) {
								if (getLiftListResult.status == 0) {
									// Only a refresh clears the list; load-more appends, so the
									// grid grows page by page.
									if (!isRequestMore) {
										liftList.clear();
									}
									refreshUI(getLiftListResult.getLiftCount());
									List<GetLiftListResult.LiftListItem> moreList = getLiftListResult.getLiftList();
									if (moreList != null && moreList.size() > 0) {
										liftList.addAll(moreList);
									}
									if (isRequestMore) {
										PAGE_INDEX++;
									} else {
										PAGE_INDEX = 1;
									}
									// The server's hasMore flag both gates the next load-more here
									// and turns the footer gesture off.
									hasMoreData = getLiftListResult.hasMore();
									swipeToLoadLayout.setLoadMoreEnabled(getLiftListResult.hasMore());
									refreshList();

								} else {
									MyLog.e(TAG, "getLiftList Return " + getLiftListResult.status);
									toast(getLiftListResult.des);
								}
							} else {
								MyLog.e(TAG, "getLiftList Is NULL!");
							}
							// Starts the BA poll 1 second after any reply, including a non-zero
							// status, unless the screen is paused (onResume starts it then).
							if (isResumed())
								baStatehandler.sendEmptyMessageDelayed(GETBASTATE, 1000);

						}
					});
		}
	}

	/**
	 * Runs launchMonitor only once camera and microphone permission are granted.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestMyPermissions(final GetLiftListResult.LiftListItem data, final String monitorType) {
		((BaseActivity) getHostActivity()).requestPermission(new BaseActivity.PermissionCallBack() {
			@Override
			public void onSuccess() {
				launchMonitor(data, monitorType);
			}
		}, true, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Shared by all the buttons in the action sheet. Each action button reads its lift from its
	 * view tag set in ShowChoice. Cancel has no case here, so like every other button it just ends
	 * by dismissing the dialog.
	 */
	View.OnClickListener dialogClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_selector_monitor:
					requestMyPermissions((GetLiftListResult.LiftListItem) v.getTag(), CallCommand.TYPE_MONITOR);
					break;
				case R.id.dialog_selector_call:
					requestMyPermissions((GetLiftListResult.LiftListItem) v.getTag(), CallCommand.TYPE_CALL);
					break;
				case R.id.dialog_selector_detail:
					GetLiftListResult.LiftListItem item = (GetLiftListResult.LiftListItem) v.getTag();
					// The record screen title is the address, the internal number and a lift
					// suffix joined together.
					startFragmentAcitivty(OneLiftOneRecordFragment.newInstance(item.getLiftID(), item.getAddress()+item.getInternalNum() + "号梯"));
					break;
			}
			choiceDialog.dismiss();
		}

	};

	/**
	 * Created on the thread that builds the fragment, so run executes there. Only getData posts
	 * run, after clearing any earlier posts.
	 */
	private Handler mHandler=new Handler();

	// Periodically refreshes the online state of the loaded lifts
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself after each refresh, so once started the cycle keeps going until
			// getData or onDestroy clears the handler.
			refresh();
			mHandler.postDelayed(this, 60000);
		}
	};

	/**
	 * Reuses one dialog but resets its content view on every call, so the listeners and tags are
	 * bound again to the newly chosen lift. The sheet sits at the bottom of the screen and is as
	 * wide as the display.
	 */
	private void ShowChoice(GetLiftListResult.LiftListItem data) {
		if (choiceDialog == null)
			choiceDialog = new Dialog(getHostActivity(), R.style.ActionSheetDialogStyle);
		Window window = choiceDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		choiceDialog.setContentView(R.layout.dialog_monitor_selector);
		window.getDecorView().setPadding(28, 0, 28, 20);
		WindowManager windowManager = getHostActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = choiceDialog.getWindow().getAttributes();

		lp.width = display.getWidth();
		choiceDialog.getWindow().setAttributes(lp);

		choiceDialog.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClick);
		choiceDialog.findViewById(R.id.dialog_selector_monitor).setTag(data);
		choiceDialog.findViewById(R.id.dialog_selector_call).setTag(data);
		choiceDialog.findViewById(R.id.dialog_selector_detail).setTag(data);
		choiceDialog.findViewById(R.id.dialog_selector_monitor).setOnClickListener(dialogClick);
		choiceDialog.findViewById(R.id.dialog_selector_call).setOnClickListener(dialogClick);
		choiceDialog.findViewById(R.id.dialog_selector_detail).setOnClickListener(dialogClick);
		choiceDialog.show();
	}

	/**
	 * An empty internal number drops the lift suffix from the title. The boolean tells
	 * startMonitorVideo whether this is a call (TYPE_CALL) or plain monitoring.
	 */
	private void launchMonitor(GetLiftListResult.LiftListItem data, String monitorType) {
		String s = TextUtils.isEmpty(data.getInternalNum()) ? "" : data.getInternalNum() + "号梯";
		startMonitorVideo(data.getRegisterCode(), monitorType.equals(CallCommand.TYPE_CALL),
				pInfo.getYzName() +data.getAddress() + s, data.getBrand(), data.getWatchDevice().trim());
	}

	/**
	 * Runs only when state is not 1. It fetches up to 1000 lifts in a single request and matches
	 * them to liftList by lift id, taking the first match.
	 */
	private void refresh() {
		if (state != 1) {
			LiftStatusApi.getLiftList(UserModel.getInstance().getUserId(), pInfo.getYzGuid(), "" + state, "1", "1", "1000")
					.subscribe(new MyDisposableSubscriber<GetLiftListResult>(getDialogController()) {
						@Override
						public void onNetWorkFail(Throwable t) {
							MyLog.e(TAG, "getLiftList onNetWorkFail!");
							stopRefreshOrLoading();
						}

						@Override
						public void onServerFail(BaseResult baseResult) {
							MyLog.e(TAG, "getLiftList Failed!");
							stopRefreshOrLoading();
							toast(baseResult.des);
						}

						@Override
						public void onSuccess(GetLiftListResult getLiftListResult) {
							stopRefreshOrLoading();

							if (getLiftListResult != null) {
								if (getLiftListResult.status == 0) {
									refreshList.clear();
									List<GetLiftListResult.LiftListItem> moreList = getLiftListResult.getLiftList();
									if (moreList != null && moreList.size() > 0) {
										refreshList.addAll(moreList);
									}
									for (int i = 0; i < refreshList.size(); i++) {
										for (int j = 0; j < liftList.size(); j++) {
											if (refreshList.get(i).getLiftID().equals(liftList.get(j).getLiftID())) {
												// Swaps in the fresh item only when its online flag
												// differs and updates just that cell. Lifts not yet
												// loaded into liftList are ignored, so this never
												// adds items.
												if(refreshList.get(i).getIsOnline()!=liftList.get(j).getIsOnline()) {
													liftList.set(j, refreshList.get(i));
													mAdapter.notifyItemChanged(j);
												}
												break;
											}
										}
									}
								} else {
									MyLog.e(TAG, "getLiftList Return " + getLiftListResult.status);
									toast(getLiftListResult.des);
								}
							} else {
								MyLog.e(TAG, "getLiftList Is NULL!");
							}
						}
					});
		}
	}

	@Override
	public void onMainThreadEvent(MyEvent noEvent) {
		switch (noEvent.getTag()) {
			case LiftMonitorProject:
				pInfo = (ProjectInfo) noEvent.getObject();
				tvProjectName = findViewById(R.id.tv_project_name);
				if (pInfo != null && !TextUtils.isEmpty(pInfo.getYzName()) && tvProjectName != null)
					tvProjectName.setText(pInfo.getYzName());
				getData(false);
				break;
		}
	}
}
