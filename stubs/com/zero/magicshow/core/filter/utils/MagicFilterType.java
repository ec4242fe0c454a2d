/*
 * Stand-in for magicshow's filter type holder (the magicshow library is not served): NONE is the
 * "no filter" item.
 */
package com.zero.magicshow.core.filter.utils;

import com.zero.magicshow.common.utils.FilterConstants;

public final class MagicFilterType {
    public static final FilterItem NONE = FilterConstants.FILTER_TYPES[0];
}
