/*
 * Stand-in for RxLife under its second obfuscated class name: the same converter as RxLife.c.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class h_2 {
    private h_2() {
    }

    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return RxLife.c(owner);
    }
}
