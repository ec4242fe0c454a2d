/*
 * Stand-in for LitePal (org.litepal.guolindev:core is not used here): the app only initialises it;
 * its own database access goes through DatabaseHelper.
 */
package org.litepal;

import android.content.Context;

public class LitePal {
    public static void initialize(Context context) {
    }
}
