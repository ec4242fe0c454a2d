/* Stand-in for the Pangle ad SDK (see TTAdSdk): a loaded banner or feed ad (the stand-in never loads one). */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();
}
