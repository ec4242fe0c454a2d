/*
 * Stand-in for magicshow's filter-init callback (the magicshow library is not served), under the
 * obfuscated name its callers use: a() runs once the camera preview is ready for a filter.
 */
package com.zero.magicshow.a.a;

public interface a {
    void a();
}
