/*
 * Turns each account operation into a form-encoded POST whose fields are the method's arguments.
 * The POST comes back as a Flowable from RetrofitHolder.onMain, so the request runs on the io
 * scheduler when subscribed and its result is observed on the main thread. Every request goes
 * through the shared client, so the UserId header is added even to register, login and code
 * requests, using whatever id is stored at that moment.
 */
package com.dalrozo.propertymanagement.network;

import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.user.LoginResult;
import com.dalrozo.propertymanagement.network.result.user.RegisterResult;
import com.dalrozo.propertymanagement.network.result.user.UserInfoResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Accounts: register, login, profile and password recovery. Results arrive on the main thread.
 */
public class UserApi {
    interface Service {
        /**
         * Both the path and the method name read Reqister, and only the path decides which URL is
         * called.
         */
        @FormUrlEncoded
        @POST("api/User/Reqister")
        Flowable<RegisterResult> reqister(@Field("phone") String phone, @Field("password") String password,
                                          @Field("smsCode") String smsCode);

        /**
         * type is posted exactly as given, with no default filled in here.
         */
        @FormUrlEncoded
        @POST("api/User/Login")
        Flowable<LoginResult> login(@Field("phone") String phone, @Field("password") String password,
                                    @Field("type") String type);

        @FormUrlEncoded
        @POST("api/User/GetUserInfo")
        Flowable<UserInfoResult> getUserInfo(@Field("uid") String uid);

        /**
         * All seven fields are sent on each call. A null argument is left out of the form, while
         * an empty string is posted as an empty field.
         */
        @FormUrlEncoded
        @POST("api/User/UpdateUserInfo")
        Flowable<BaseResult> updateUserInfo(@Field("uid") String uid, @Field("userName") String userName,
                                            @Field("nickName") String nickName, @Field("userPic") String userPic,
                                            @Field("idNumber") String idNumber, @Field("unitId") String unitId,
                                            @Field("dzqm") String dzqm);

        @FormUrlEncoded
        @POST("api/User/GetSmsCode")
        Flowable<BaseResult> GetSmsCode(@Field("phone") String phone);

        /**
         * The Java parameter is newPassword, but the form field is named password, and that name
         * is what the server receives.
         */
        @FormUrlEncoded
        @POST("api/User/FindPassword")
        Flowable<BaseResult> FindPassword(@Field("phone") String phone, @Field("code") String code,
                                          @Field("password") String newPassword);
    }

    /**
     * Resolved per call, so requests follow the current App.host.
     */
    private static Service service() {
        return RetrofitHolder.create(Service.class);
    }

    public static Flowable<RegisterResult> reqister(String phone, String password, String smsCode) {
        return RetrofitHolder.onMain(service().reqister(phone, password, smsCode));
    }

    /**
     * type is always "1" (the property app).
     */
    public static Flowable<LoginResult> login(String phone, String password, String type) {
        return RetrofitHolder.onMain(service().login(phone, password, type));
    }

    public static Flowable<UserInfoResult> getUserInfo(String uid) {
        return RetrofitHolder.onMain(service().getUserInfo(uid));
    }

    /**
     * An empty userPic keeps the current avatar.
     */
    public static Flowable<BaseResult> updateUserInfo(String uid, String userName, String nickName, String userPic,
                                                      String idNumber, String unitId, String dzqm) {
        return RetrofitHolder.onMain(service().updateUserInfo(uid, userName, nickName, userPic, idNumber, unitId, dzqm));
    }

    /**
     * Sends a verification code to the phone.
     */
    public static Flowable<BaseResult> GetSmsCode(String phone) {
        return RetrofitHolder.onMain(service().GetSmsCode(phone));
    }

    /**
     * The code is posted under the field name code, not smsCode as in reqister.
     */
    public static Flowable<BaseResult> FindPassword(String phone, String code, String newPassword) {
        return RetrofitHolder.onMain(service().FindPassword(phone, code, newPassword));
    }
}
