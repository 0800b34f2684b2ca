package com.dalrozo.propertymanagement.util.bos;

import android.text.TextUtils;

import com.dalrozo.propertymanagement.core.BaseActivity;
import com.dalrozo.propertymanagement.core.DialogController;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.result.other.UploadResult;

import org.reactivestreams.Publisher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads local files to the app's server one after another and hands back their URLs, in order,
 * on the main thread. The upload is disposed with the activity.
 */
public class CommanBosUploadUtil {
    interface Service {
        @Multipart
        @POST("api/Upload/File")
        Flowable<UploadResult> upload(@Part MultipartBody.Part file);
    }

    /** Told on the main thread: all URLs, or that an upload failed. */
    public interface BosCallBack {
        void onGetkeyFail();

        void onSendSuccess(List<String> urls);
    }

    private final BaseActivity activity;

    /**
     * The caller keeps its own progress bar, so the dialog controller is not needed here.
     */
    public CommanBosUploadUtil(DialogController dialogController, BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Uploads the files; type and flag (the old cloud storage's category and option) do not
     * change the upload.
     */
    public void sendWhatEverHappend(BosCallBack callBack, ArrayList<String> localPaths, String type, boolean flag) {
        upload(callBack, localPaths);
    }

    public void sendToBosOnly(BosCallBack callBack, ArrayList<String> localPaths, boolean flag) {
        upload(callBack, localPaths);
    }

    private void upload(final BosCallBack callBack, List<String> localPaths) {
        final Service service = RetrofitHolder.create(Service.class);
        activity.addToList(RetrofitHolder.onMain(Flowable.fromIterable(new ArrayList<>(localPaths))
                .concatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String path) {
                        File file = new File(path);
                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                        return service.upload(MultipartBody.Part.createFormData("file", file.getName(), body))
                                .map(new Function<UploadResult, String>() {
                                    @Override
                                    public String apply(UploadResult result) throws Exception {
                                        if (result.status != 0 || TextUtils.isEmpty(result.Url)) {
                                            throw new IOException(result.des);
                                        }
                                        return result.Url;
                                    }
                                });
                    }
                })
                .toList()
                .toFlowable())
                .subscribeWith(new DisposableSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> urls) {
                        callBack.onSendSuccess(urls);
                    }

                    @Override
                    public void onError(Throwable t) {
                        callBack.onGetkeyFail();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
