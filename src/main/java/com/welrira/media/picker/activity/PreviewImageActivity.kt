/*
 * Full-screen image preview that reads a MediaPickerPreviewParameter from the launching intent,
 * loads its path into a zoomable PhotoView with Glide, and closes on a tap. The status bar style
 * follows the parameter's statusTheme. The QMUI swipe-back gesture is turned off for this screen.
 */
package com.welrira.media.picker.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.welrira.media.picker.R
import com.welrira.media.picker.model.MediaPickerPreviewParameter

/**
 * @Description: 图片预览
 */
class PreviewImageActivity : QMUIActivity() {
    private lateinit var mParameter: MediaPickerPreviewParameter

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks up a view by this id once and keeps it in viewCache, so later calls for the same id
     * reuse the stored instance. The cast to T is unchecked, so asking for the wrong view type
     * fails only where the result is used.
     */
    fun <T : View> Int.found(): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var view: View? = viewCache?.get(this)
        if (view == null) {
            view = findViewById(this)
            viewCache?.put(this, view)
        }

        return view as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.media_picker_activity_preview_image)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Falls back to a default parameter when the extra is missing, so mParameter is always
        // initialised before the code below reads it.
        mParameter = intent.getParcelableExtra<MediaPickerPreviewParameter>("MediaPickerPreviewOptions") ?: MediaPickerPreviewParameter()

        ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as? SwipeBackLayout)?.setEnableSwipeBack(false)

        // Only the exact string "Dark" selects the dark status bar mode; any other value gives
        // light mode.
        if (mParameter.statusTheme == "Dark") {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        }

        Glide.with(this)
                .load(mParameter.path)
                .into(R.id.mediaPicker_photo.found<PhotoView>())

        // Tapping the photo finishes the activity, running a shared-element return transition if
        // one was set up.
        R.id.mediaPicker_photo.found<PhotoView>().setOnClickListener {
            ActivityCompat.finishAfterTransition(this)
        }
    }
}
