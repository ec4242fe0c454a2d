/*
 * Assigns PrivacyActivity's web view and top bar by view id; a missing view or wrong type fails at
 * bind time with a message naming the field.
 */
package com.calderex.beauty.camera.common;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.calderex.beauty.camera.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  /**
   * Runs from ButterKnife.bind in BaseActivity.onCreate, before initData reads these fields.
   */
  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
  }
}
