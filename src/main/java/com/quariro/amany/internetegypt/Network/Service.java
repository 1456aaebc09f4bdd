/*
 * Builds one Retrofit client on first use and hands out ApiService proxies from it. The client
 * resolves endpoint paths against Info.domain_local, converts JSON with Gson and posts each
 * callback to the main looper. Call getService before createService; every createService call
 * makes a new proxy over the same client.
 */
package com.quariro.amany.internetegypt.Network;

import android.os.Handler;
import android.os.Looper;

import com.quariro.amany.internetegypt.Utils.Info;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Service {
    private static Service service;
    private Retrofit retrofit;

    private Service() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Info.domain_local)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, where they touch the views.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
    }

    public static Service getService() {
        if (service == null) {
            service = new Service();
        }
        return service;
    }

    public ApiService createService() {
        return retrofit.create(ApiService.class);
    }
}
