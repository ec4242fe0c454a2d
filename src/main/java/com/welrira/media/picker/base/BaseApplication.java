/*
 * The picker library's application base; the app's App extends it.
 */
package com.welrira.media.picker.base;

import android.app.Application;

public class BaseApplication extends Application {
}
