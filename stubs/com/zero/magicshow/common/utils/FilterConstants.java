/*
 * Stand-in for magicshow's filter list (the magicshow library is not served): index 0 is "no filter",
 * the others are colour transforms.
 */
package com.zero.magicshow.common.utils;

import android.graphics.ColorMatrix;

import com.zero.magicshow.core.filter.utils.FilterItem;

public final class FilterConstants {
    public static final FilterItem[] FILTER_TYPES = {
            new FilterItem(null),
            new FilterItem(sepia(0)),                          // 怀旧
            new FilterItem(saturation(0f)),                    // 黑白
            new FilterItem(scale(1.12f, 1.0f, 0.82f)),         // 暖色
            new FilterItem(scale(0.85f, 1.0f, 1.15f)),         // 冷色
            new FilterItem(saturation(1.7f)),                  // 鲜艳
            new FilterItem(concat(saturation(0.55f), contrast(0.8f, 30))), // 淡雅
            new FilterItem(contrast(1f, 40)),                  // 明亮
            new FilterItem(contrast(1.4f, 0)),                 // 对比
            new FilterItem(concat(scale(1.1f, 0.95f, 1.05f), contrast(1f, 12))), // 浪漫
            new FilterItem(contrast(-1f, 0)),                  // 反色
            new FilterItem(sepia(25)),                         // 复古
    };

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1f);
        return m;
    }

    /** Contrast c around mid grey, then brightness offset o. */
    private static ColorMatrix contrast(float c, float o) {
        float t = 128f * (1f - c) + o;
        return new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix sepia(float fade) {
        return concat(concat(saturation(0f), scale(1.07f, 0.95f, 0.78f)), contrast(1f - fade / 128f, fade));
    }

    /** first, then second. */
    private static ColorMatrix concat(ColorMatrix first, ColorMatrix second) {
        ColorMatrix m = new ColorMatrix();
        m.setConcat(second, first);
        return m;
    }
}
