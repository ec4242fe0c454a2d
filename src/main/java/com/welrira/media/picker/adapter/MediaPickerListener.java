/*
 * Callbacks from picker rows: a preview request carrying the row's thumbnail view, and a notice
 * that the selection limit was hit.
 */
package com.welrira.media.picker.adapter;

import android.view.View;

import com.welrira.media.picker.model.MediaModel;

public interface MediaPickerListener {
    void onPreview(View view, MediaModel item);
    void onMaxReached();
}
