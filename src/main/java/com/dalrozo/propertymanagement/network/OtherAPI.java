/*
 * Wraps four form-encoded POST endpoints of the app's server as static calls that return
 * Flowables. Each public method gets a Retrofit proxy through service() and hands the request
 * Flowable to RetrofitHolder.onMain. The HTTP call starts only when a subscriber attaches, and
 * each further subscriber sends it again. A reply whose HTTP status is not 2xx reaches onError,
 * while a 2xx reply is decoded and delivered through onNext.
 */
package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.other.ApkVersionResult;
import com.dalrozo.propertymanagement.network.result.other.GetAllWyUnitInfoResult;
import com.dalrozo.propertymanagement.network.result.other.GetWbxyInfoResult;
import com.dalrozo.propertymanagement.network.result.other.SendInformResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * App version, maintenance contracts, units and notices. Results arrive on the main thread.
 */
public class OtherAPI {
    interface Service {
        @FormUrlEncoded
        @POST("api/Other/GetAppVersionInfo")
        Flowable<ApkVersionResult> getAppVersionInfo(@Field("force") boolean force);

        @FormUrlEncoded
        @POST("api/Other/GetWbxyInfo")
        Flowable<GetWbxyInfoResult> GetWbxyInfo(@Field("uid") String uid, @Field("yz") String yz);

        @FormUrlEncoded
        @POST("api/Other/GetAllWyUnitInfo")
        Flowable<GetAllWyUnitInfoResult> GetAllWyUnitInfo(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("api/Other/SendInform")
        Flowable<SendInformResult> sendInform(@Field("uid") String uid, @Field("yz") String yz,
                                              @Field("content") String content, @Field("color") String color,
                                              @Field("start") String start, @Field("end") String end,
                                              @Field("password") String password);
    }

    /**
     * Asks RetrofitHolder for a new proxy on every call instead of caching one, so each request
     * goes through the client built for the current App.host.
     */
    private static Service service() {
        return RetrofitHolder.create(Service.class);
    }

    /**
     * force is posted as the text true or false.
     */
    public static Flowable<ApkVersionResult> getAppVersionInfo(boolean force) {
        return RetrofitHolder.onMain(service().getAppVersionInfo(force));
    }

    public static Flowable<GetWbxyInfoResult> GetWbxyInfo(String uid, String yz) {
        return RetrofitHolder.onMain(service().GetWbxyInfo(uid, yz));
    }

    public static Flowable<GetAllWyUnitInfoResult> GetAllWyUnitInfo(String uid) {
        return RetrofitHolder.onMain(service().GetAllWyUnitInfo(uid));
    }

    /**
     * Sends a notice to an estate's lifts. color is 6 hex digits without '#'; start and end are
     * "yyyy-MM-dd HH:mm"; password is the user's, checked again by the server.
     */
    public static Flowable<SendInformResult> sendInform(String uid, String yz, String content, String color,
                                                        String start, String end, String password) {
        return RetrofitHolder.onMain(service().sendInform(uid, yz, content, color, start, end, password));
    }
}
