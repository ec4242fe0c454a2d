/*
 * Stand-in for magicshow's context holder (the magicshow library is not served): App stores the
 * application context here for the editing stand-ins.
 */
package com.zero.magicshow.core.common;

import android.content.Context;

public class ContextHolder {
    public static Context context;
}
