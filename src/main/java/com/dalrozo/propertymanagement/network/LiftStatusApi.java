/*
 * Retrofit declarations for the lift status endpoints, each with a static wrapper. Every wrapper
 * gets a Service from RetrofitHolder.create, calls the matching form-encoded POST and passes the
 * resulting Flowable through RetrofitHolder.onMain. Paging values, states and counts are all sent
 * as strings under the server's short field names.
 */
package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetKrDetailResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetKrListResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetLiftListResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetWbPersonListResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.PostKrDataResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Lift monitoring, maintenance contacts and trapped-people (困人) reports. Results arrive on the
 * main thread.
 */
public class LiftStatusApi {
    interface Service {
        @FormUrlEncoded
        @POST("api/LiftStatus/GetAllLiftList")
        Flowable<GetLiftListResult> getAllLiftList(@Field("uid") String uid, @Field("yz") String yz,
                                                   @Field("type") String type, @Field("page") String page,
                                                   @Field("size") String size, @Field("ba") String ba,
                                                   @Field("state") String state);

        /**
         * Sends the same fields as getAllLiftList minus ba. The Java order differs, but form
         * fields go by name, so only callers depend on the order.
         */
        @FormUrlEncoded
        @POST("api/LiftStatus/GetLiftList")
        Flowable<GetLiftListResult> getLiftList(@Field("uid") String uid, @Field("yz") String yz,
                                                @Field("state") String state, @Field("type") String type,
                                                @Field("page") String page, @Field("size") String size);

        @FormUrlEncoded
        @POST("api/LiftStatus/GetWbPersonList")
        Flowable<GetWbPersonListResult> getWbPersonList(@Field("uid") String uid, @Field("yz") String yz);

        /**
         * The Java parameters floor and count are sent as the server fields bklc and bkrs.
         */
        @FormUrlEncoded
        @POST("api/LiftStatus/PostKrData")
        Flowable<PostKrDataResult> postKrData(@Field("uid") String uid, @Field("liftId") String liftId,
                                              @Field("bklc") String floor, @Field("bkrs") String count,
                                              @Field("type") String type, @Field("remark") String remark);

        /**
         * status is sent under the field name "status", while the lift lists use "state".
         */
        @FormUrlEncoded
        @POST("api/LiftStatus/GetKrList")
        Flowable<GetKrListResult> getKrList(@Field("uid") String uid, @Field("yz") String yz,
                                            @Field("status") String status, @Field("page") String page,
                                            @Field("size") String size);

        /**
         * gzGuid names a single trapped-people report, both here and in FinishKr.
         */
        @FormUrlEncoded
        @POST("api/LiftStatus/GetKrDetail")
        Flowable<GetKrDetailResult> GetKrDetail(@Field("uid") String uid, @Field("gzGuid") String gzGuid);

        @FormUrlEncoded
        @POST("api/LiftStatus/FinishKr")
        Flowable<BaseResult> FinishKr(@Field("uid") String uid, @Field("gzGuid") String gzGuid,
                                      @Field("remark") String remark);
    }

    /**
     * A Service is asked for on every call through RetrofitHolder.create rather than kept in a
     * field.
     */
    private static Service service() {
        return RetrofitHolder.create(Service.class);
    }

    /**
     * One page of the estate's lifts; state "0" all, "1" online only.
     */
    public static Flowable<GetLiftListResult> getAllLiftList(String uid, String yz, String type, String page,
                                                             String size, String ba, String state) {
        // onMain makes the result arrive on the main thread, so subscribers may touch views
        // directly.
        return RetrofitHolder.onMain(service().getAllLiftList(uid, yz, type, page, size, ba, state));
    }

    /**
     * The same list with the arguments in the order of the online-state refresh.
     */
    public static Flowable<GetLiftListResult> getLiftList(String uid, String yz, String state, String type,
                                                          String page, String size) {
        // The arguments go in the order of the Java signature, which differs from getAllLiftList:
        // state comes before type.
        return RetrofitHolder.onMain(service().getLiftList(uid, yz, state, type, page, size));
    }

    public static Flowable<GetWbPersonListResult> getWbPersonList(String uid, String yz) {
        return RetrofitHolder.onMain(service().getWbPersonList(uid, yz));
    }

    /**
     * Reports people trapped in a lift: floor, how many, and a description.
     */
    public static Flowable<PostKrDataResult> postKrData(String uid, String liftId, String floor, String count,
                                                        String type, String remark) {
        // type and remark are sent as given. floor and count go out as bklc and bkrs.
        return RetrofitHolder.onMain(service().postKrData(uid, liftId, floor, count, type, remark));
    }

    /**
     * status "0" pending, "1" handled.
     */
    public static Flowable<GetKrListResult> getKrList(String uid, String yz, String status, String page, String size) {
        // page and size are strings here, where NoteApi's list takes ints.
        return RetrofitHolder.onMain(service().getKrList(uid, yz, status, page, size));
    }

    public static Flowable<GetKrDetailResult> GetKrDetail(String uid, String gzGuid) {
        return RetrofitHolder.onMain(service().GetKrDetail(uid, gzGuid));
    }

    /**
     * Marks a pending report handled with the remark ("误报" for a false alarm).
     */
    public static Flowable<BaseResult> FinishKr(String uid, String gzGuid, String remark) {
        // The remark is stored with the closed report.
        return RetrofitHolder.onMain(service().FinishKr(uid, gzGuid, remark));
    }
}
