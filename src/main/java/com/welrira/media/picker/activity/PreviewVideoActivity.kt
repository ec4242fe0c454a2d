/*
 * Full-screen video preview built on JzvdStd. It takes a MediaPickerPreviewParameter from the
 * intent, shows a Glide poster loaded from the same path, then sets up and starts playback under
 * the parameter's title. Playback is released in onPause. Back presses go to Jzvd first and close
 * the screen only when the player does not consume them. The companion start helper writes the
 * parameter under the same extra key that onCreate reads.
 */
package com.welrira.media.picker.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.welrira.media.picker.R
import com.welrira.media.picker.model.MediaPickerPreviewParameter
import org.jetbrains.anko.startActivity

/**
 * @Description: 视频预览
 */
class PreviewVideoActivity : QMUIActivity() {
    private lateinit var mParameter: MediaPickerPreviewParameter

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Same cached lookup as the image preview: the first call for an id runs findViewById, and
     * later calls reuse the stored view.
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

        setContentView(R.layout.media_picker_activity_preview_video)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // A missing extra falls back to a default parameter instead of failing.
        mParameter = intent.getParcelableExtra<MediaPickerPreviewParameter>("MediaPickerPreviewOptions") ?: MediaPickerPreviewParameter()

        ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as? SwipeBackLayout)?.setEnableSwipeBack(false)

        // Unlike the image preview, the status bar is always dark here, and statusTheme is not
        // read.
        QMUIStatusBarHelper.setStatusBarDarkMode(this)

        R.id.mediaPicker_back.found<QMUIAlphaImageButton>().setOnClickListener {
            finish()
        }

        // The poster is fitted inside the player and loaded from the video path itself, so Glide
        // supplies a frame to show before playback.
        R.id.mediaPicker_video.found<JzvdStd>().posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(this).load(mParameter.path).into(R.id.mediaPicker_video.found<JzvdStd>().posterImageView)
        // setUp must run before startVideo; playback starts right away when the screen is created.
        R.id.mediaPicker_video.found<JzvdStd>().setUp(mParameter.path, mParameter.title)
        R.id.mediaPicker_video.found<JzvdStd>().startVideo()
    }

    override fun onPause() {
        super.onPause()

        // Releases every Jzvd player when the screen is paused, so no video keeps playing in the
        // background.
        Jzvd.releaseAllVideos()
    }

    override fun doOnBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself, and in that case
        // the activity stays open.
        if (Jzvd.backPress()) {
            return
        }

        super.doOnBackPressed()
    }

    companion object {
        /**
         * A null context makes this call do nothing.
         */
        fun start(context: Context?, parameter: MediaPickerPreviewParameter) {
            context?.startActivity<PreviewVideoActivity>(
                    "MediaPickerPreviewOptions" to parameter
            )
        }
    }
}
