/*
 * Base of the app's tab fragments that carry ads: the feed ad container and the ad step before an
 * action (proceedWithAd, then the onLayoutReady hook).
 */
package com.calderex.beauty.camera.ad;

import android.view.ViewGroup;
import android.widget.Toast;

import com.calderex.beauty.camera.base.BaseFragment;

public abstract class AdFragment extends BaseFragment {

    /** Fills the container with a feed ad; with no ad it stays empty. */
    protected void showFeedAd(ViewGroup container) {
        AdLoader.showBanner(requireActivity(), container);
    }

    /** The ad step before an action: an interstitial when one is due, then onLayoutReady(). */
    protected void proceedWithAd() {
        AdLoader.proceedWithAd(requireActivity(), this::onLayoutReady);
    }

    protected void onLayoutReady() {
    }

    /** Hook of the camera tab: runs once the camera may be opened. */
    protected void initCameraView() {
    }

    protected void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
