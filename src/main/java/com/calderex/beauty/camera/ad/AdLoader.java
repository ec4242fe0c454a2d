/*
 * The ad steps shared by AdActivity, AdFragment and SplashAdHelper: banner or feed ads into
 * containers, and an interstitial before an action, no more often than AdActivity.adDelayMillis.
 * With ads off, or when no ad comes, the containers stay empty and the action runs at once.
 */
package com.calderex.beauty.camera.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

class AdLoader {
    static void showBanner(Activity activity, ViewGroup... containers) {
        for (ViewGroup container : containers) {
            if (container == null) continue;
            container.removeAllViews();
            if (AdSettings.closeAd || !TTAdManager.isInitialized()) continue;
            AdSlot slot = new AdSlot.Builder().setCodeId(AdSettings.getAdCodeId())
                    .setExpressViewAcceptedSize(ScreenUtils.getExpressWidth(activity), 0).build();
            TTAdManager.get().createAdNative(activity).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    container.removeAllViews();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.isEmpty() || activity.isFinishing()) return;
                    ads.get(0).render();
                    View adView = ads.get(0).getExpressAdView();
                    container.removeAllViews();
                    container.addView(adView);
                }
            });
        }
    }

    /** Shows an interstitial when one is due, then runs the action (after the ad is closed). */
    static void proceedWithAd(Activity activity, Runnable action) {
        long now = System.currentTimeMillis();
        if (AdSettings.closeAd || !TTAdManager.isInitialized() || now - AdActivity.lastShowTime < AdActivity.adDelayMillis) {
            action.run();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AdSettings.getAdCodeId()).build();
        TTAdManager.get().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                action.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (activity.isFinishing()) return;
                AdActivity.lastShowTime = System.currentTimeMillis();
                ad.setAdCloseListener(action::run);
                ad.showFullScreenVideoAd(activity);
            }
        });
    }
}
