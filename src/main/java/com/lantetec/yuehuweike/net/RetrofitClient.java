package com.lantetec.yuehuweike.net;

import com.quaranix.baselibrary.net.ApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Its base URL is the system property api.base.url when set,
 * else ApiService.baseUrl.
 */
public class RetrofitClient {

    /**
     * The client is built when the class loads, so api.base.url is read once. Setting it later has
     * no effect.
     */
    public static final RetrofitClient instance = new RetrofitClient();

    private final ApiService api;

    private RetrofitClient() {
        // Retrofit requires the base URL to end in "/", otherwise build() throws.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", ApiService.baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static RetrofitClient getInstance() {
        return instance;
    }

    public ApiService getApi() {
        return api;
    }
}
