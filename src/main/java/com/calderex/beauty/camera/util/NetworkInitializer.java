/*
 * Configures RxHttp once for the app: an OkHttp client with cookies kept in a file under the
 * external cache dir, 10-second timeouts and SSL parameters from HttpsUtils, plus debug logging
 * and a response cache.
 */
package com.calderex.beauty.camera.util;

import android.app.Application;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.ssl.HttpsUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkInitializer {

    static {
        new OkHttpClient.Builder().build();
    }

    public static void initHttp(Application application) {
        File cookieFile = new File(application.getExternalCacheDir(), "RxHttpCookie");
        HttpsUtils.SSLParams sslInfo = HttpsUtils.getSslSocketFactory();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslInfo.sSLSocketFactory, sslInfo.trustManager)
                .build();

        // 设置自定义 OkHttpClient
        RxHttp.init(okHttpClient);

        RxHttp.setDebug(true, true);

        // 设置缓存路径和大小
        File cacheFile = new File(application.getExternalCacheDir(), "RxHttpCache");
        // 100 * 1000L is 100,000 bytes.
        long cacheSize = 100 * 1000L;
        // With this mode requests go to the network, and a cached response is read only when that
        // fails.
        RxHttpPlugins.setCache(cacheFile, cacheSize, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // The time parameter is left out of cache keys, so requests differing only in it share an
        // entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
