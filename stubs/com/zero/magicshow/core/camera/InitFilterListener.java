/*
 * Stand-in for magicshow's filter-init callback (the magicshow library is not served): onInitFilter()
 * runs once the camera preview is ready for a filter.
 */
package com.zero.magicshow.core.camera;

public interface InitFilterListener {
    void onInitFilter();
}
