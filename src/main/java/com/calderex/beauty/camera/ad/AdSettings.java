/*
 * Ad and analytics settings of the app. SplashActivity fills them from the backend's config
 * (queryConfigByKey); App and MainActivity read them. The ad slot id is kept per distribution
 * channel and chosen by R.string.channel.
 */
package com.calderex.beauty.camera.ad;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;

import java.util.HashMap;
import java.util.Map;

public class AdSettings {
    /** Umeng key given to the analytics pre-init and init. */
    public static String umengAppKey = "";
    public static String appKey = umengAppKey;

    /** Ads off. */
    public static boolean closeAd;
    /** Ad mode 1..5 from the config. */
    public static int adMode;
    public static boolean showSplashAd;

    /** Ad platform app id; "1" until the config has named one. */
    private static String appName = "1";
    private static final Map<String, String> codeIds = new HashMap<>();

    public static String getAppKey() {
        return appName;
    }

    /** The splash slot id of this build's channel; empty when the config names none. */
    public static String getAdCodeId() {
        String codeId = codeIds.get(App.getInstance().getString(R.string.channel));
        return codeId == null ? "" : codeId;
    }

    public static boolean isAdEnabled() {
        return !closeAd;
    }

    public static void setAppName(String value) {
        appName = value == null ? "1" : value;
    }

    public static void setHuawei(String value) {
        codeIds.put("huawei", value);
    }

    public static void setVivo(String value) {
        codeIds.put("vivo", value);
    }

    public static void setXiaomi(String value) {
        codeIds.put("xiaomi", value);
    }

    public static void setOppo(String value) {
        codeIds.put("oppo", value);
    }

    public static void setThree(String value) {
        codeIds.put("three", value);
    }
}
