/*
 * Stand-in for Anko's AnkoInternals under the obfuscated name some callers use (org.jetbrains.anko is
 * not served): c(context, activity, pairs) = AnkoInternals.internalStartActivity.
 */
package org.jetbrains.anko.b;

import android.app.Activity;
import android.content.Context;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

public final class a {
    private a() {
    }

    public static void c(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        AnkoInternals.internalStartActivity(ctx, activity, params);
    }
}
