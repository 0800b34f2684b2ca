package com.dalrozo.propertymanagement.network;

import android.util.Log;

import com.dalrozo.propertymanagement.core.DialogController;
import com.dalrozo.propertymanagement.network.result.BaseResult;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Subscriber of the API calls: a result with status 0 (or one that is not a BaseResult) goes to
 * onSuccess, any other status to onServerFail, and a failed request to onNetWorkFail.
 */
public abstract class MyDisposableSubscriber<T> extends DisposableSubscriber<T> {
    private final DialogController dialogController;

    public MyDisposableSubscriber(DialogController dialogController) {
        this.dialogController = dialogController;
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResult && ((BaseResult) t).status != 0) {
            onServerFail((BaseResult) t);
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        Log.w("MyDisposableSubscriber", "request failed", t);
        onNetWorkFail(t);
    }

    @Override
    public void onComplete() {
    }

    /**
     * By default closes the progress bar and tells the user the network failed.
     */
    public void onNetWorkFail(Throwable t) {
        if (dialogController != null) {
            dialogController.closeProgress();
            dialogController.toast("网络连接失败，请稍后重试");
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onServerFail(BaseResult result);
}
