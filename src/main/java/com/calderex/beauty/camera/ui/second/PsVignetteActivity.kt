/*
 * Lets the user lay a vignette over a picture and saves the combined image. initViews loads the
 * bitmap and wires the seek bar. showPicture fits the image into fl_picture by aspect ratio, gives
 * fl_vignette the same size, and scales iv_vignette from that size. When onLayoutReady runs,
 * saveImage overlays a capture of fl_vignette on the bitmap in a background thread, writes a JPEG
 * and returns it as the activity result.
 */
package com.calderex.beauty.camera.ui.second

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.SeekBar
import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.util.BitmapUtils
import kotlinx.android.synthetic.main.activity_ps_vignette.*
import kotlin.concurrent.thread

class PsVignetteActivity : PsBaseActivity() {
    companion object {
        @JvmField val companion = this

        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsVignetteActivity::class.java).apply {
                putExtra("Picture", picture)
            }
        }
    }

    /**
     * Adds zoom times fl_vignette's size to that size: with a 400x300 frame, zoom 0.5 gives
     * 600x450 and zoom 1 doubles it to 800x600.
     */
    private fun resizeVignette(zoom: Float) {
        iv_vignette.apply {
            val params = layoutParams
            params.width = fl_vignette.width + (fl_vignette.width * zoom).toInt()
            params.height = fl_vignette.height + (fl_vignette.height * zoom).toInt()
            layoutParams = params
        }
    }

    override fun initViews() {
        if (isPictureMissing()) return

        top_bar.apply {
            setTitle("暗角")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener { proceedWithAd() }
        }

        loadPictureBitmap({ showPicture(it) }, { showErrorTip(top_bar, "图片错误") })
        sb_size.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seek: SeekBar?) {
            }

            override fun onStopTrackingTouch(seek: SeekBar?) {
                // The size changes only when the thumb is released. With progress 30 the zoom is
                // 0.7, so iv_vignette becomes 1.7 times the frame; higher progress brings it
                // nearer the frame size.
                resizeVignette(1 - sb_size.progress / 100f)
            }
        })

        showBanner(fl_container_start, fl_container_end)
    }

    private fun showPicture(b: Bitmap) {
        // Posted so fl_picture has been measured, because its width and height read as zero before
        // layout.
        fl_picture.post {
            image.apply {
                val params = this.layoutParams
                val bmpRatio = b.width.toFloat() / b.height
                val showRatio = fl_picture.width.toFloat() / fl_picture.height
                // A wider bitmap fills the width, otherwise the height: a 2000x1000 bitmap (ratio
                // 2) in an 800x800 frame becomes 800x400.
                if (bmpRatio > showRatio) {
                    params.width = fl_picture.width
                    params.height = (fl_picture.width / bmpRatio).toInt()
                } else {
                    params.width = (bmpRatio * fl_picture.height).toInt()
                    params.height = fl_picture.height
                }
                layoutParams = params
                image.setImageBitmap(b)

                // 根据效果图的大小 重设暗角的大小
                fl_vignette.apply {
                    val viewW = this.layoutParams
                    viewW.width = params.width
                    viewW.height = params.height
                    layoutParams = viewW
                    // Posted so fl_vignette's new size is laid out before resizeVignette reads it,
                    // and iv_vignette appears only once it is sized.
                    post {
                        resizeVignette(1f)
                        iv_vignette.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        top_bar.post {
            // 保存最新的图片
            saveImage()
        }
    }

    private fun saveImage() {
        showLoadingDefault()
        // Capture, overlay and file writing run off the main thread while the loading dialog is
        // shown.
        thread {
            // 合成图片
            val (photo, vignette) = image.run {
                (drawable as BitmapDrawable).bitmap to BitmapUtils.captureView(fl_vignette)
            }
            val bmp = BitmapUtils.overlayBitmaps(photo, vignette)
            // 保存bitmap -> 文件
            val picture = BitmapUtils.saveJpgToDir(context, bmp, App.getInstance().cacheTempPath)
            // Dialog and result handling go back to the UI thread, and finish happens only after
            // the file is written.
            runOnUiThread {
                dismissLoadingDialog()

                setResult(Activity.RESULT_OK, createResultIntent(picture))
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_vignette
    }
}
