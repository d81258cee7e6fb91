package com.velvenia.photoeffect.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

public final class ApiClient {
    // Server addresses (ending in "/"); read on every call, so they may be changed at any time
    public static String baseUrl = System.getProperty("photoeffect.baseUrl", "http://127.0.0.1:8089/");
    public static String adsBaseUrl = System.getProperty("photoeffect.adsBaseUrl", baseUrl);
    private static final ApiClient instance = new ApiClient();
    private static final OkHttpClient client = new OkHttpClient();
    // Callbacks run on the main thread, as Retrofit does on Android
    private static final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);

    public static ApiClient getInstance() {
        return instance;
    }

    public static ApiService getApiService() {
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(mainThread).build().create(ApiService.class);
    }

    public static AdsService getAdsService() {
        return new Retrofit.Builder().baseUrl(adsBaseUrl).client(client).callbackExecutor(mainThread).build().create(AdsService.class);
    }

    public Call<ResponseBody> getConfig(String androidId, String referral) {
        return getApiService().getConfig(androidId, referral);
    }
}
