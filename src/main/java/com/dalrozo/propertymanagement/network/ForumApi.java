package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.liftstatus.BaSateList;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Live BA (black box) run data. Results arrive on the main thread.
 */
public class ForumApi {
    interface Service {
        @FormUrlEncoded
        @POST("api/Forum/GetBatchBaRunData")
        Flowable<BaSateList> GetBatchBaRunData(@Field("ids") String ids);
    }

    /**
     * ids: comma-joined register codes; the answer is keyed by the lifts' BA MACs.
     */
    public static Flowable<BaSateList> GetBatchBaRunData(String ids) {
        return RetrofitHolder.onMain(RetrofitHolder.create(Service.class).GetBatchBaRunData(ids));
    }
}
