package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.note.GetLeaveMessageResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Notes left on a parts purchase (targetId a PjcgID) or a repair (a GzGuid), and the purchase
 * approval. Results arrive on the main thread.
 */
public class NoteApi {
    interface Service {
        @FormUrlEncoded
        @POST("api/Note/GetLeaveMessage")
        Flowable<GetLeaveMessageResult> GetLeaveMessage(@Field("uid") String uid, @Field("targetId") String targetId,
                                                        @Field("page") int page, @Field("size") int size);

        @FormUrlEncoded
        @POST("api/Note/LeaveMessage")
        Flowable<BaseResult> LeaveMessage(@Field("uid") String uid, @Field("targetId") String targetId,
                                          @Field("content") String content);

        @FormUrlEncoded
        @POST("api/Note/PurchaseApprove")
        Flowable<BaseResult> purchaseApprove(@Field("uid") String uid, @Field("messageId") String messageId,
                                             @Field("decision") String decision);
    }

    private static Service service() {
        return RetrofitHolder.create(Service.class);
    }

    /**
     * For a purchase the list starts with its request message (Status "0", "1" or "2").
     */
    public static Flowable<GetLeaveMessageResult> GetLeaveMessage(String uid, String targetId, int page, int size) {
        return RetrofitHolder.onMain(service().GetLeaveMessage(uid, targetId, page, size));
    }

    public static Flowable<BaseResult> LeaveMessage(String uid, String targetId, String content) {
        return RetrofitHolder.onMain(service().LeaveMessage(uid, targetId, content));
    }

    /**
     * Answers a pending purchase request message: decision "1" agree, "2" refuse.
     */
    public static Flowable<BaseResult> purchaseApprove(String uid, String messageId, String decision) {
        return RetrofitHolder.onMain(service().purchaseApprove(uid, messageId, decision));
    }
}
