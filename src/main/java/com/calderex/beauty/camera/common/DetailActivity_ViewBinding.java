/*
 * Assigns DetailActivity's top bar, web view and banner container by view id; a missing view or a
 * view of another type fails at bind time with a message naming the field.
 */
package com.calderex.beauty.camera.common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calderex.beauty.camera.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.calderex.beauty.camera.R;

public class DetailActivity_ViewBinding implements Unbinder {
  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
