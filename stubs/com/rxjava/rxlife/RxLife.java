/*
 * Stand-in for RxLife (not served), under the obfuscated method name its callers use:
 * c(owner) is the converter handed to Observable.as(...), giving an f_2 (ObservableLife).
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return upstream -> new f_2<>(upstream, owner);
    }
}
