/*
 * Butterknife binding for SplashActivity: it finds the required splash_container view as a
 * FrameLayout in the given root and assigns it to mSplashContainer. unbind does nothing, so the
 * field keeps its reference.
 */
package com.calderex.beauty.camera.common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calderex.beauty.camera.R;

public class SplashActivity_ViewBinding implements Unbinder {

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }

}
