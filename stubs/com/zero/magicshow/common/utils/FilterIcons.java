/*
 * Stand-in for magicshow's filter icons (the magicshow library is not served): the icons are the app's
 * mipmaps filter_00 .. filter_11, one per entry of FilterConstants.FILTER_TYPES.
 */
package com.zero.magicshow.common.utils;

import com.calderex.beauty.camera.R;
import com.zero.magicshow.core.filter.utils.FilterItem;

import java.util.Arrays;

public final class FilterIcons {
    private static final int[] ICONS = {
            R.mipmap.filter_00, R.mipmap.filter_01, R.mipmap.filter_02, R.mipmap.filter_03,
            R.mipmap.filter_04, R.mipmap.filter_05, R.mipmap.filter_06, R.mipmap.filter_07,
            R.mipmap.filter_08, R.mipmap.filter_09, R.mipmap.filter_10, R.mipmap.filter_11,
    };

    public static int getIconRes(FilterItem item) {
        return ICONS[Arrays.asList(FilterConstants.FILTER_TYPES).indexOf(item)];
    }
}
