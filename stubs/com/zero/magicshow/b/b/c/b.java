/*
 * Stand-in for magicshow's filter type holder (the magicshow library is not served; callers use its
 * obfuscated name): NONE is the "no filter" item.
 */
package com.zero.magicshow.b.b.c;

import com.zero.magicshow.common.utils.FilterConstants;
import com.zero.magicshow.core.filter.utils.FilterItem;

public final class b {
    public static final FilterItem NONE = FilterConstants.FILTER_TYPES[0];
}
