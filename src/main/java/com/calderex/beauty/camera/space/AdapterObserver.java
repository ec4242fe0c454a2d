/*
 * Adapter observer that keeps every no-op callback inherited from AdapterDataObserver.
 */
package com.calderex.beauty.camera.space;

import androidx.recyclerview.widget.RecyclerView;

class AdapterObserver extends RecyclerView.AdapterDataObserver {
    //override nothing
}
