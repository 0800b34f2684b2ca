/*
 * Gives every screen the same set-up. onCreateView inflates the subclass's layout and keeps its
 * root, which findViewById, setTitleStr and setPopOrFinish then search. Progress and toasts go
 * through the host BaseActivity's DialogController when there is one, else through a controller
 * made here, so a screen and its activity share one progress dialog. Requests added with addToList
 * and the EventBus registration both last from view creation to onDestroyView.
 */
package com.dalrozo.propertymanagement.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import air.ClientService2.VideoCallActivity;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * Base of the app's screens: inflates getLayoutResId(), wires the title bar, shares the host's
 * progress and toasts, disposes its requests with the view and receives MyEvents on the main
 * thread while its view exists.
 */
public abstract class BaseFragment extends SwipeBackFragment {
    private View rootView;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DialogController dialogController;

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment's view can be rebuilt, e.g. when the fragment returns from the back stack.
        // The registration is therefore checked first, because EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Pending requests are disposed with the view, so their callbacks cannot reach views that
        // are gone.
        disposables.clear();
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView. The cast is unchecked, so asking for the wrong view
        // type fails with ClassCastException where the result is assigned.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public DialogController getDialogController() {
        // Example: inside FragmentHolderActivity the activity's own controller is used, so a
        // progress dialog opened here is closed by that activity's onDestroy.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getDialogController();
        }
        if (dialogController == null) {
            dialogController = new DialogController(getActivity());
        }
        return dialogController;
    }

    public void addToList(Disposable disposable) {
        disposables.add(disposable);
    }

    public void startProgressBar(String message) {
        getDialogController().showProgress(message);
    }

    public void closePrograssBar() {
        getDialogController().closeProgress();
    }

    public void toast(String message) {
        getDialogController().toast(message);
    }

    public void postEvent(MyEvent event) {
        EventBus.getDefault().post(event);
    }

    public void setTitleStr(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /** The title bar's back icon pops this screen, or closes the activity when it is the first. */
    public void setPopOrFinish() {
        View ivLeft = findViewById(R.id.iv_left);
        if (ivLeft != null) {
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A count of 0 means this is the activity's first screen, so the whole
                    // activity finishes. When any entry is above it, the screen is popped instead.
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        pop();
                    } else {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    public void startFragmentAcitivty(SupportFragment fragment) {
        FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(), fragment);
    }

    /** Opens the lift's video intercom, as a call or as monitoring. */
    public void startMonitorVideo(String registerCode, boolean isCall, String title, String brand, String watchDevice) {
        VideoCallActivity.start(getHostActivity(), registerCode, isCall, title, brand, watchDevice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MyEvent event) {
        // onProjectChanged runs before onMainThreadEvent, so a subclass that overrides both sees
        // the project change first. Every other tag reaches only onMainThreadEvent.
        if (event.getTag() == EventTag.ChangeProject) {
            onProjectChanged();
        }
        onMainThreadEvent(event);
    }

    /** Every posted MyEvent, on the main thread. */
    public void onMainThreadEvent(MyEvent event) {
    }

    /** The default project was changed elsewhere (ChangeProject). */
    protected void onProjectChanged() {
    }
}
