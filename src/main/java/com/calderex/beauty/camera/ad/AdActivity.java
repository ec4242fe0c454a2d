/*
 * Base of the app's screens that carry ads: banner containers, the ad step before an action
 * (proceedWithAd, then the onLayoutReady hook), and the initViews hook run from initData.
 */
package com.calderex.beauty.camera.ad;

import android.view.ViewGroup;
import android.widget.Toast;

import com.calderex.beauty.camera.base.BaseActivity;

public abstract class AdActivity extends BaseActivity {
    /** When the last interstitial was shown, and the least time between two of them. */
    public static long lastShowTime;
    public static long lastClickTime;
    public static boolean splashShown;
    public static long adDelayMillis;

    @Override
    protected void initData() {
        initViews();
    }

    protected void initViews() {
    }

    /** Fills each container with a banner; with no ad the containers stay empty. */
    protected void showBanner(ViewGroup... containers) {
        AdLoader.showBanner(this, containers);
    }

    /** The ad step before an action: an interstitial when one is due, then onLayoutReady(). */
    protected void proceedWithAd() {
        AdLoader.proceedWithAd(this, this::onLayoutReady);
    }

    protected void onLayoutReady() {
    }

    /** Hook of the camera screen: runs once the camera may be opened. */
    protected void startCamera() {
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
