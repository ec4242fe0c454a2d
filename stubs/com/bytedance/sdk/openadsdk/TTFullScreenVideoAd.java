/* Stand-in for the Pangle ad SDK (see TTAdSdk): a loaded interstitial (the stand-in never loads one). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    interface AdCloseListener {
        void onAdClose();
    }

    void setAdCloseListener(AdCloseListener listener);

    void showFullScreenVideoAd(Activity activity);
}
