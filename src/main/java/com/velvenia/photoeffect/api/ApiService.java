package com.velvenia.photoeffect.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's server. Every token, id and device value is sent as LoadPhoto hex; the token, song
 * and animation answers come back as RemovePhoto hex, the update answer as plain JSON.
 */
public interface ApiService {
    @GET("update")
    Call<ResponseBody> checkUpdate();

    @FormUrlEncoded
    @POST("token")
    Call<ResponseBody> getConfig(@Field("android_id") String androidId, @Field("referral") String referral);

    @FormUrlEncoded
    @POST("songs")
    Call<ResponseBody> getSongs(@Field("token") String token);

    @FormUrlEncoded
    @POST("animations")
    Call<ResponseBody> getAnimationList(@Field("token") String token);

    @FormUrlEncoded
    @POST("download")
    Call<ResponseBody> addDownload(@Field("token") String token, @Field("id") String id);
}
