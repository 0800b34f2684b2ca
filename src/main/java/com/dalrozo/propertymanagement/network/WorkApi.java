/*
 * Gives the maintenance screens static entry points to the server's Work endpoints. Each method
 * passes its arguments as form fields to the matching Service method and wraps the returned
 * Flowable with RetrofitHolder.onMain. Requests are sent only when subscribed, on the io
 * scheduler, and every subscription sends a new one; replies and failures are observed on the main
 * thread. Dates travel as preformatted strings and kinds as string codes, and nothing here formats
 * or checks them, so a malformed value reaches the server unchanged. Submissions and ratings
 * return BaseResult, whose status must be checked even when no error is signalled.
 */
package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.maintenance.GetHistoryWbRecordResult;
import com.dalrozo.propertymanagement.network.result.work.GetAttendanceOfProjectResult;
import com.dalrozo.propertymanagement.network.result.work.GetAttendanceOfProjectsResult;
import com.dalrozo.propertymanagement.network.result.work.GetAttendanceResult;
import com.dalrozo.propertymanagement.network.result.work.GetLiftInfoByQrCodeResult;
import com.dalrozo.propertymanagement.network.result.work.GetMaintanceStateOfProjectResult;
import com.dalrozo.propertymanagement.network.result.work.GetTodayWorkResult;
import com.dalrozo.propertymanagement.network.result.work.GetWbEvaluateListResult;
import com.dalrozo.propertymanagement.network.result.work.GetWbItemListResult;
import com.dalrozo.propertymanagement.network.result.work.GetWbPlanOfDayResult;
import com.dalrozo.propertymanagement.network.result.work.GetWbPlanOfMonthResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Maintenance work: plans, key points, records, ratings and attendance. A null or empty yz means
 * the user's default estate. Results arrive on the main thread.
 */
public class WorkApi {
    interface Service {
        @FormUrlEncoded
        @POST("api/Work/GetLiftInfoByQrCode")
        Flowable<GetLiftInfoByQrCodeResult> GetLiftInfoByQrCode(@Field("uid") String uid, @Field("liftCode") String liftCode,
                                                                @Field("qrUrl") String qrUrl);

        @FormUrlEncoded
        @POST("api/Work/GetAttendance1")
        Flowable<GetAttendanceResult> GetAttendance1(@Field("yearMonth") String yearMonth);

        @FormUrlEncoded
        @POST("api/Work/GetWbItemList")
        Flowable<GetWbItemListResult> GetWbItemList(@Field("uid") String uid, @Field("liftId") String liftId,
                                                    @Field("wbKind") String wbKind);

        @FormUrlEncoded
        @POST("api/Work/GetHistoryWbRecord")
        Flowable<GetHistoryWbRecordResult> GetHistoryWbRecord(@Field("uid") String uid, @Field("liftId") String liftId);

        @FormUrlEncoded
        @POST("api/Work/GetTodayWork")
        Flowable<GetTodayWorkResult> GetTodayWork(@Field("uid") String uid, @Field("yz") String yz);

        @FormUrlEncoded
        @POST("api/Work/GetWbPlanOfMonth")
        Flowable<GetWbPlanOfMonthResult> GetWbPlanOfMonth(@Field("uid") String uid, @Field("yz") String yz,
                                                          @Field("yearMonth") String yearMonth);

        @FormUrlEncoded
        @POST("api/Work/GetWbPlanOfDay")
        Flowable<GetWbPlanOfDayResult> GetWbPlanOfDay(@Field("uid") String uid, @Field("yz") String yz,
                                                      @Field("date") String date, @Field("kind") String kind);

        /**
         * itemsJson is a single form field holding a whole JSON array as text. It is URL-encoded
         * like any other value, so it need not be escaped beforehand.
         */
        @FormUrlEncoded
        @POST("api/Work/SubmitWbRecord")
        Flowable<BaseResult> SubmitWbRecord(@Field("uid") String uid, @Field("liftId") String liftId,
                                            @Field("wbKind") String wbKind, @Field("remark") String remark,
                                            @Field("items") String itemsJson);

        @FormUrlEncoded
        @POST("api/Work/GetWbEvaluateList")
        Flowable<GetWbEvaluateListResult> GetWbEvaluateList(@Field("uid") String uid, @Field("yz") String yz,
                                                            @Field("page") int page, @Field("size") int size);

        /**
         * score is a float, so 3 becomes the text 3.0 in the form.
         */
        @FormUrlEncoded
        @POST("api/Work/EvaluateWb")
        Flowable<BaseResult> EvaluateWb(@Field("uid") String uid, @Field("wbId") String wbId, @Field("score") float score);

        @FormUrlEncoded
        @POST("api/Work/GetAttendanceOfProjects")
        Flowable<GetAttendanceOfProjectsResult> GetAttendanceOfProjects(@Field("uid") String uid,
                                                                        @Field("yearMonth") String yearMonth);

        @FormUrlEncoded
        @POST("api/Work/GetAttendanceOfProject")
        Flowable<GetAttendanceOfProjectResult> GetAttendanceOfProject(@Field("uid") String uid, @Field("yz") String yz,
                                                                      @Field("yearMonth") String yearMonth);

        /**
         * staffId is the only optional filter. Passing null leaves the field out of the form
         * entirely, while an empty string sends it empty.
         */
        @FormUrlEncoded
        @POST("api/Work/GetMaintanceStateOfProject")
        Flowable<GetMaintanceStateOfProjectResult> GetMaintanceStateOfProject(@Field("uid") String uid, @Field("yz") String yz,
                                                                              @Field("staffId") String staffId,
                                                                              @Field("yearMonth") String yearMonth);
    }

    /**
     * Asks RetrofitHolder each time, so the Retrofit client in use matches the current App.host.
     */
    private static Service service() {
        return RetrofitHolder.create(Service.class);
    }

    /**
     * liftCode is what the QR text names (QR code, register code or lift id); qrUrl the whole text.
     */
    public static Flowable<GetLiftInfoByQrCodeResult> GetLiftInfoByQrCode(String uid, String liftCode, String qrUrl) {
        // liftCode and qrUrl go out as two separate fields, even when they hold the same text.
        return RetrofitHolder.onMain(service().GetLiftInfoByQrCode(uid, liftCode, qrUrl));
    }

    /**
     * The server knows the user from the UserId header.
     */
    public static Flowable<GetAttendanceResult> GetAttendance1(String yearMonth) {
        return RetrofitHolder.onMain(service().GetAttendance1(yearMonth));
    }

    /**
     * wbKind "0" 半月保, "1" 季保, "2" 半年保, "3" 年保.
     */
    public static Flowable<GetWbItemListResult> GetWbItemList(String uid, String liftId, String wbKind) {
        // wbKind is a String, so the codes must be passed as the texts "0" to "3", not as ints.
        return RetrofitHolder.onMain(service().GetWbItemList(uid, liftId, wbKind));
    }

    public static Flowable<GetHistoryWbRecordResult> GetHistoryWbRecord(String uid, String liftId) {
        return RetrofitHolder.onMain(service().GetHistoryWbRecord(uid, liftId));
    }

    /**
     * Today's events of the estate; also clears the user's unread flag.
     */
    public static Flowable<GetTodayWorkResult> GetTodayWork(String uid, String yz) {
        // Every subscription sends a new request, and each request clears the unread flag again,
        // so resubscribing is not free of side effects.
        return RetrofitHolder.onMain(service().GetTodayWork(uid, yz));
    }

    /**
     * yearMonth as "yyyy-MM".
     */
    public static Flowable<GetWbPlanOfMonthResult> GetWbPlanOfMonth(String uid, String yz, String yearMonth) {
        // yearMonth is sent exactly as given, with no check that it has the documented form.
        return RetrofitHolder.onMain(service().GetWbPlanOfMonth(uid, yz, yearMonth));
    }

    /**
     * date as "yyyy-MM-dd"; kind "0" the open plans due that day, "1" those overdue as of that day.
     */
    public static Flowable<GetWbPlanOfDayResult> GetWbPlanOfDay(String uid, String yz, String date, String kind) {
        // date and kind are passed through untouched. kind is text, so pass "1", not 1.
        return RetrofitHolder.onMain(service().GetWbPlanOfDay(uid, yz, date, kind));
    }

    /**
     * itemsJson: the Gson of the List of WbItem, their waterMarkPics holding the uploaded URLs.
     */
    public static Flowable<BaseResult> SubmitWbRecord(String uid, String liftId, String wbKind, String remark,
                                                      String itemsJson) {
        // The record and all its items go in one request, so the items JSON must be complete
        // before this is called. Nothing here splits or retries the request.
        return RetrofitHolder.onMain(service().SubmitWbRecord(uid, liftId, wbKind, remark, itemsJson));
    }

    public static Flowable<GetWbEvaluateListResult> GetWbEvaluateList(String uid, String yz, int page, int size) {
        // page and size are ints posted as decimal text, so page 1 with size 10 posts
        // page=1&size=10.
        return RetrofitHolder.onMain(service().GetWbEvaluateList(uid, yz, page, size));
    }

    /**
     * score 1 to 5 (an int is fine).
     */
    public static Flowable<BaseResult> EvaluateWb(String uid, String wbId, float score) {
        return RetrofitHolder.onMain(service().EvaluateWb(uid, wbId, score));
    }

    /**
     * Sends no yz field, unlike GetAttendanceOfProject below.
     */
    public static Flowable<GetAttendanceOfProjectsResult> GetAttendanceOfProjects(String uid, String yearMonth) {
        return RetrofitHolder.onMain(service().GetAttendanceOfProjects(uid, yearMonth));
    }

    public static Flowable<GetAttendanceOfProjectResult> GetAttendanceOfProject(String uid, String yz, String yearMonth) {
        return RetrofitHolder.onMain(service().GetAttendanceOfProject(uid, yz, yearMonth));
    }

    /**
     * A null or empty staffId means all staff.
     */
    public static Flowable<GetMaintanceStateOfProjectResult> GetMaintanceStateOfProject(String uid, String yz,
                                                                                       String staffId, String yearMonth) {
        return RetrofitHolder.onMain(service().GetMaintanceStateOfProject(uid, yz, staffId, yearMonth));
    }
}
