/*
 * The in-app splash: MainActivity asks for it when the ad mode says so; it shows an interstitial
 * over the given activity when one is due.
 */
package com.calderex.beauty.camera.ad;

import android.app.Activity;

public class SplashAdHelper {
    private static final SplashAdHelper INSTANCE = new SplashAdHelper();
    private Activity activity;

    public static SplashAdHelper getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** force: show even when the last interstitial was shown less than adDelayMillis ago. */
    public void load(boolean force) {
        if (activity == null) return;
        if (force) AdActivity.lastShowTime = 0;
        AdLoader.proceedWithAd(activity, () -> AdActivity.splashShown = true);
    }
}
