/*
 * Three form-encoded POST calls about yz and its lifts. Each returns a cold Flowable that
 * RetrofitHolder.onMain runs on the io scheduler and delivers on the main thread. Nothing is sent
 * until a subscriber attaches.
 */
package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;
import com.dalrozo.propertymanagement.network.result.project.GetHealthStateResult;
import com.dalrozo.propertymanagement.network.result.project.GetYzLiftSummaryResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Estates (projects) and their lifts. A null or empty yz means the user's default estate. Results
 * arrive on the main thread.
 */
public class ProjectApi {
    interface Service {
        @FormUrlEncoded
        @POST("api/Project/GetYzLiftSummary")
        Flowable<GetYzLiftSummaryResult> GetYzLiftSummary(@Field("uid") String uid, @Field("yz") String yz);

        /**
         * Posts the same uid and yz fields as GetYzLiftSummary, but the reply is decoded into
         * LiftListResult.
         */
        @FormUrlEncoded
        @POST("api/Project/GetLiftList")
        Flowable<LiftListResult> GetLiftList(@Field("uid") String uid, @Field("yz") String yz);

        /**
         * Unlike the two calls above, this one sends no yz field.
         */
        @FormUrlEncoded
        @POST("api/Project/GetHealthState")
        Flowable<GetHealthStateResult> GetHealthState(@Field("uid") String uid);
    }

    /**
     * The proxy is fetched per call, so a change of App.host takes effect on the next request.
     */
    private static Service service() {
        return RetrofitHolder.create(Service.class);
    }

    /**
     * The estate's summary; getYzList() holds all of the user's estates.
     */
    public static Flowable<GetYzLiftSummaryResult> GetYzLiftSummary(String uid, String yz) {
        return RetrofitHolder.onMain(service().GetYzLiftSummary(uid, yz));
    }

    public static Flowable<LiftListResult> GetLiftList(String uid, String yz) {
        return RetrofitHolder.onMain(service().GetLiftList(uid, yz));
    }

    public static Flowable<GetHealthStateResult> GetHealthState(String uid) {
        return RetrofitHolder.onMain(service().GetHealthState(uid));
    }
}
