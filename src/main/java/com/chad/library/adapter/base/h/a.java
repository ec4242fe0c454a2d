/*
 * Inflates a layout resource using the given parent's context and returns the view without
 * attaching it. Kotlin intrinsics check the parent and the result for null.
 */
package com.chad.library.adapter.base.h;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import kotlin.jvm.internal.Intrinsics;

public final class a {
    public static final View a(ViewGroup $this$getItemView, @LayoutRes int layoutResId) {
        Intrinsics.checkParameterIsNotNull($this$getItemView, "$this$getItemView");
        // The parent supplies layout params, but attachToRoot is false, so the caller must add the
        // view itself.
        View itemView = LayoutInflater.from($this$getItemView.getContext()).inflate(layoutResId, $this$getItemView, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(this…layoutResId, this, false)");
        return itemView;
    }
}
