/*
 * Exposes the server's repair endpoints as static methods. Each forwards its arguments unchanged
 * as form fields and returns the Retrofit Flowable wrapped by RetrofitHolder.onMain. The calls
 * share no state beyond the Retrofit client. Each request is sent only on subscription, on the io
 * scheduler, and its results and errors are observed on the main thread. Calls typed BaseResult
 * carry only status and des, so a rejected AddRepair or EvaluateRepair still arrives through
 * onNext with a nonzero status rather than as an error.
 */
package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.repair.GetPjcgDetialResult;
import com.dalrozo.propertymanagement.network.result.repair.GetPjcgListResult;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairDetailResult;
import com.dalrozo.propertymanagement.network.result.repair.GetRepairListResult;
import com.dalrozo.propertymanagement.network.result.repair.GetStopPercentResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Repairs, their ratings, parts purchases and the stop rate. A null or empty yz means the user's
 * default estate; pages count from 1. Results arrive on the main thread.
 */
public class RepairApi {
    interface Service {
        /**
         * state, onlyUnrated, page and size are ints written as decimal text, so page 2 with size
         * 20 posts page=2&size=20.
         */
        @FormUrlEncoded
        @POST("api/Repair/GetRepairList")
        Flowable<GetRepairListResult> getRepairList(@Field("uid") String uid, @Field("yz") String yz,
                                                    @Field("state") int state, @Field("onlyUnrated") int onlyUnrated,
                                                    @Field("page") int page, @Field("size") int size);

        /**
         * Detial is spelled the same way in the path, and the path is the URL actually requested,
         * so only the Java name can be changed freely.
         */
        @FormUrlEncoded
        @POST("api/Repair/GetPjcgDetial")
        Flowable<GetPjcgDetialResult> GetPjcgDetial(@Field("uid") String uid, @Field("pjcgId") String pjcgId);

        @FormUrlEncoded
        @POST("api/Repair/AddRepair")
        Flowable<BaseResult> AddRepair(@Field("uid") String uid, @Field("liftId") String liftId,
                                       @Field("description") String description);

        @FormUrlEncoded
        @POST("api/Repair/GetRepairDetail")
        Flowable<GetRepairDetailResult> GetRepairDetail(@Field("uid") String uid, @Field("gzGuid") String gzGuid);

        /**
         * score is a float, so a rating of 4 is posted as the text 4.0.
         */
        @FormUrlEncoded
        @POST("api/Repair/EvaluateRepair")
        Flowable<BaseResult> EvaluateRepair(@Field("uid") String uid, @Field("gzGuid") String gzGuid,
                                            @Field("score") float score);

        @FormUrlEncoded
        @POST("api/Repair/GetPjcgList")
        Flowable<GetPjcgListResult> GetPjcgList(@Field("uid") String uid, @Field("yz") String yz,
                                                @Field("page") int page, @Field("size") int size);

        /**
         * Replies are decoded into GetRepairListResult, the same type that getRepairList uses.
         */
        @FormUrlEncoded
        @POST("api/Repair/GetSWarnList")
        Flowable<GetRepairListResult> GetSWarnList(@Field("uid") String uid, @Field("yz") String yz,
                                                   @Field("page") int page, @Field("size") int size);

        @FormUrlEncoded
        @POST("api/Repair/GetStopPercent")
        Flowable<GetStopPercentResult> GetStopPercent(@Field("uid") String uid, @Field("yz") String yz);
    }

    /**
     * Fetches the proxy through RetrofitHolder on every call, which rebuilds the client if
     * App.host has changed since the last request.
     */
    private static Service service() {
        return RetrofitHolder.create(Service.class);
    }

    /**
     * state 0 finished repairs, 1 in progress; onlyUnrated 1 keeps the finished ones not yet
     * rated.
     */
    public static Flowable<GetRepairListResult> getRepairList(String uid, String yz, int state, int onlyUnrated,
                                                              int page, int size) {
        // Arguments are passed in the order the Service method declares them. Swapping state and
        // onlyUnrated would still compile but would post the wrong values.
        return RetrofitHolder.onMain(service().getRepairList(uid, yz, state, onlyUnrated, page, size));
    }

    public static Flowable<GetPjcgDetialResult> GetPjcgDetial(String uid, String pjcgId) {
        return RetrofitHolder.onMain(service().GetPjcgDetial(uid, pjcgId));
    }

    /**
     * Reports a fault: a new repair in progress.
     */
    public static Flowable<BaseResult> AddRepair(String uid, String liftId, String description) {
        return RetrofitHolder.onMain(service().AddRepair(uid, liftId, description));
    }

    public static Flowable<GetRepairDetailResult> GetRepairDetail(String uid, String gzGuid) {
        return RetrofitHolder.onMain(service().GetRepairDetail(uid, gzGuid));
    }

    /**
     * Rates a finished repair, score 1 to 5 (an int is fine).
     */
    public static Flowable<BaseResult> EvaluateRepair(String uid, String gzGuid, float score) {
        // An int score widens to float here, so EvaluateRepair(uid, id, 5) sends score=5.0.
        return RetrofitHolder.onMain(service().EvaluateRepair(uid, gzGuid, score));
    }

    public static Flowable<GetPjcgListResult> GetPjcgList(String uid, String yz, int page, int size) {
        return RetrofitHolder.onMain(service().GetPjcgList(uid, yz, page, size));
    }

    /**
     * Repairs in progress that started as an S-level alert.
     */
    public static Flowable<GetRepairListResult> GetSWarnList(String uid, String yz, int page, int size) {
        return RetrofitHolder.onMain(service().GetSWarnList(uid, yz, page, size));
    }

    public static Flowable<GetStopPercentResult> GetStopPercent(String uid, String yz) {
        return RetrofitHolder.onMain(service().GetStopPercent(uid, yz));
    }
}
