package com.calderex.beauty.camera.util;

import android.app.Application;

import h.e_2;
import h.f.b.b;
import h.f.i.p;
import h.f.l.a;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkInitializer {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void initHttp(Application application) {
        File cookieFile = new File(application.getExternalCacheDir(), "RxHttpCookie");
        a.c sslInfo = a.c();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new h.f.e.a(cookieFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslInfo.a, sslInfo.b)
                .build();

        // 设置自定义 OkHttpClient
        p.m(okHttpClient);

        p.p(true, true);

        // 设置缓存路径和大小
        File cacheFile = new File(application.getExternalCacheDir(), "RxHttpCache");
        long cacheSize = 100 * 1000L;
        e_2.h(cacheFile, cacheSize, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }
}
