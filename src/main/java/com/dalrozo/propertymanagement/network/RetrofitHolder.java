package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.App;
import com.dalrozo.propertymanagement.core.SPUtils;
import com.dalrozo.propertymanagement.core.SpConstant;
import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Gson and the Retrofit client of the app's server at {@link App#host}. The client is
 * rebuilt when App.host changes, and every request carries the logged-in user's id in the
 * "UserId" header.
 */
public class RetrofitHolder {
    private static final Gson GSON = new Gson();
    private static Retrofit retrofit;
    private static String baseUrl;

    public static Gson getGsonInstance() {
        return GSON;
    }

    private static synchronized Retrofit getRetrofit() {
        String url = App.host + "/";
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(chain.request().newBuilder()
                                    .header("UserId", SPUtils.getString(SpConstant.UserId))
                                    .build());
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }

    /**
     * A Retrofit implementation of the given service interface.
     */
    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Runs the request on the io scheduler and delivers its result on the main thread.
     */
    public static <T> Flowable<T> onMain(Flowable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
