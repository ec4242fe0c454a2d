/*
 * Shows a loaded picture, lets the user place stickers on an overlay view sized to match it, and
 * merges both into one saved image. initData sets up the top bar, loads the bitmap into
 * showPicture and wires two lists. Taps on the type list open and close a sliding panel, and the
 * panel's grid passes sticker ids to sticker.addSticker. saveSticker renders the overlay onto the
 * picture on a worker thread, writes a JPG to the app's temp cache and opens PsSaveActivity with
 * its path. When the panel is hidden, the type selection is cleared too.
 */
package com.calderex.beauty.camera.ui.second

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.adapter.StickerAdapter
import com.calderex.beauty.camera.adapter.StickerTypeAdapter
import com.calderex.beauty.camera.space.GridSpaceItemDecoration
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.util.StickerAssets
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.zero.magicshow.stickers.addSticker
import kotlinx.android.synthetic.main.activity_ps_sticker.*
import kotlin.concurrent.thread

class PsStickerActivity : PsBaseActivity() {

    private lateinit var mStickerTypeAdapter: StickerTypeAdapter
    private lateinit var mStickerAdapter: StickerAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_ps_sticker
    }

    override fun initData() {
        // Returns before any views are set up when no picture is available, so the lateinit
        // adapters are never assigned.
        if (isPictureMissing) {
            return
        }
        topBar.setTitle("\u8d34\u7eb8")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener { proceedWithAd() }
        // The success callback sizes and shows the bitmap; the failure callback shows an error tip
        // anchored on the top bar.
        loadPictureBitmap({ showPicture(it) }, { showErrorTip(topBar, "\u56fe\u7247\u9519\u8bef") })
        initStickerViews()
        showBanner(bannerView, bannerView2)
    }

    // Hides the sticker panel if it is shown; returns true when it was already hidden.
    private fun hideStickerPanel(): Boolean {
        if (fl_sticker.visibility == View.VISIBLE) {
            // Setting -1 clears the highlighted type, so the next tap on that same type counts as
            // a new selection and reopens the panel.
            mStickerTypeAdapter.selectedPosition = -1
            QMUIViewHelper.slideOut(fl_sticker, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            return false
        } else {
            return true
        }
    }

    override fun onBackPressed() {
        // Back first closes an open sticker panel; only a press made while the panel is hidden
        // leaves the activity.
        if (hideStickerPanel()) {
            super.onBackPressed()
        }
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        topBar.post { saveSticker() }
    }

    //-----------------------------------------private----------------------------------------------
    private fun initStickerViews() {
        mStickerTypeAdapter = StickerTypeAdapter()
        mStickerTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the type that is already selected works as a toggle and closes the
                // panel.
                if (mStickerTypeAdapter.selectedPosition == position) {
                    hideStickerPanel()
                } else {

                    mStickerTypeAdapter.selectedPosition = position
                    // Only position 0 loads a list, the ids from StickerAssets; other positions
                    // change the highlight and show the panel with whatever list it last held.
                    if (position == 0) {
                        mStickerAdapter.setList(StickerAssets.getStickerIds())
                    }
                    if (fl_sticker.visibility != View.VISIBLE) {
                        QMUIViewHelper.slideIn(fl_sticker, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
                    }

                }
            }

        })
        recycler_sticker_type.setLayoutManager(LinearLayoutManager(this@PsStickerActivity, LinearLayoutManager.HORIZONTAL, false))
        (recycler_sticker_type.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_sticker_type.setAdapter(mStickerTypeAdapter)

        mStickerAdapter = StickerAdapter()
        mStickerAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The position comes from a click on a bound item, so getItem is asserted
                // non-null.
                sticker.addSticker(mStickerAdapter.getItem(position)!!)
            }
        })
        recycler_sticker.setLayoutManager(GridLayoutManager(this@PsStickerActivity, 5))
        // The span count of 5 matches the grid above, with 2 dp of spacing each way.
        recycler_sticker.addItemDecoration(GridSpaceItemDecoration(5, QMUIDisplayHelper.dp2px(context, 2), QMUIDisplayHelper.dp2px(context, 2)))
        recycler_sticker.setAdapter(mStickerAdapter)

        iv_close_sticker.setOnClickListener { hideStickerPanel() }

    }

    private fun saveSticker() {
        // With no stickers placed there is nothing to merge, so the activity closes without
        // saving.
        if (sticker.isNoneSticker()) {
            finish()
        } else {
            sticker.setLocked(true)
            showLoadingDefault()
            // The merge and file write run off the main thread; the drawable read here is the
            // bitmap set in showPicture.
            thread {
                val bitmap = BitmapUtils.overlayBitmaps((image.drawable as BitmapDrawable).bitmap, sticker.createBitmap())
                val picture = BitmapUtils.saveJpgToDir(context, bitmap, App.getInstance().getCacheTempPath())
                Log.d("TAG", "path:${picture}")
                // Dismissing the dialog and navigating must happen back on the UI thread.
                runOnUiThread {
                    dismissLoadingDialog()
                    PsSaveActivity.start(activity, picture)
                    finish()
                }
            }
        }
    }

    private fun showPicture(b: Bitmap) {
        // Posted so that fl_picture has been measured and its width and height are known.
        fl_picture.post {
            val params = image.layoutParams
            // Fits the picture inside fl_picture and keeps its aspect ratio. A 2000x1000 bitmap
            // (ratio 2) in a 1080x1500 frame (ratio 0.72) is relatively wider, so it becomes
            // 1080x540. A 1000x2000 bitmap (ratio 0.5) takes the full height of 1500 and a width
            // of 750.
            val ratio = b.width.toFloat() / b.height
            if (ratio > fl_picture.width.toFloat() / fl_picture.height) {
                params.width = fl_picture.width
                params.height = (fl_picture.width / ratio).toInt()
            } else {
                params.width = (fl_picture.height * ratio).toInt()
                params.height = fl_picture.height
            }
            image.layoutParams = params
            image.setImageBitmap(b)
            // The overlay copies the image's final size so stickers cover exactly the picture's
            // area.
            val stickerParams = sticker.layoutParams
            stickerParams.width = params.width
            stickerParams.height = params.height
            sticker.layoutParams = stickerParams
        }
    }

    companion object {
        @JvmField val companion = this

        /**
         * Carries the picture path in the "Picture" extra.
         */
        fun createIntent(c: Context?, picture: String) = Intent(c, PsStickerActivity::class.java).apply {
            putExtra("Picture", picture)
        }

        fun newIntent(c: Context?, picture: String) = createIntent(c, picture)

    }

}
