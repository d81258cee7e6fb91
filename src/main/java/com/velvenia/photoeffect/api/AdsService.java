package com.velvenia.photoeffect.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Other apps to promote; the answer is plain JSON (HomeDataBean).
 */
public interface AdsService {
    @GET("moreapps")
    Call<ResponseBody> getMoreApps(@Query("package") String packageName);
}
