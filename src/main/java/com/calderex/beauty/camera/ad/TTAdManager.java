/*
 * Starts the Pangle ad SDK with the configured app id and hands out its ad manager.
 */
package com.calderex.beauty.camera.ad;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calderex.beauty.camera.App;

public class TTAdManager {
    public static void init(TTAdSdk.Callback callback) {
        TTAdSdk.init(App.getInstance(), AdSettings.getAppKey(), callback);
    }

    public static boolean isInitialized() {
        return TTAdSdk.isSdkReady();
    }

    public static com.bytedance.sdk.openadsdk.TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
