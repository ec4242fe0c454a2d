/*
 * Screen for drawing over a loaded picture and then saving the combined result. initViews stops
 * early if there is no picture. Otherwise it sets up the top bar, loads the bitmap and wires the
 * paint controls. handleLoadedBitmap sizes the ImageView and the GraffitiView overlay to the same
 * fitted size, so strokes line up with the photo. The controls act only on the views found by ID,
 * with brushColor as the starting color. onLayoutReady posts saveGraffiti, which merges the two
 * layers off the UI thread and then opens PsSaveActivity with the saved file path.
 */
package com.calderex.beauty.camera.ui.second

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.GraffitiView
import kotlin.concurrent.thread

class PsGraffitiActivity : PsBaseActivity() {

    // 画笔颜色
    private val brushColor = Color.CYAN

    override fun getLayoutId() = R.layout.activity_ps_graffiti

    override fun initViews() {
        // When the picture is missing, none of the views below are wired and no bitmap is loaded.
        if (isPictureMissing()) return

        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setTitle("涂鸦")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                // If nothing has been drawn, confirming just closes the screen, the same as
                // cancel.
                if (this@PsGraffitiActivity.findViewById<GraffitiView>(R.id.graffiti).hasDrawing()) {
                    proceedWithAd()
                } else {
                    finish()
                }
            }
        }
        // The first callback receives the decoded bitmap; the second shows an error tip anchored
        // to the top bar.
        loadPictureBitmap(
            { handleLoadedBitmap(it) },
            { showErrorTip(findViewById(R.id.topbar), "图片错误") }
        )
        initPaintControls()
        showBanner(
            findViewById(R.id.fl_first_container),
            findViewById(R.id.fl_second_container)
        )
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // Posting to the top bar's queue runs the save after any UI work that is already pending.
        findViewById<QMUITopBarLayout>(R.id.topbar).post {
            saveGraffiti()
        }
    }

    /**
     * 保存涂鸦
     */
    private fun saveGraffiti() {
        showLoadingDefault()
        // The merge and the file write run on a worker thread. Only the dialog, the navigation and
        // finish go back to the UI thread.
        thread {
            val oldBmp: Bitmap = (findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap
            val newBmp = findViewById<GraffitiView>(R.id.graffiti).paintBit
            // The drawing layer (paintBit) is overlaid on the original bitmap taken from the
            // ImageView. The result is written as a JPEG under the app's temp cache path.
            val composeBmp = BitmapUtils.overlayBitmaps(oldBmp, newBmp)
            val path = BitmapUtils.saveJpgToDir(context, composeBmp, App.getInstance().cacheTempPath)
            runOnUiThread {
                dismissLoadingDialog()
                PsSaveActivity.start(activity, path)
                finish()
            }
        }
    }

    private fun initPaintControls() {
        // 画笔颜色
        findViewById<ColorPickerView>(R.id.color_picker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(colorPickerView: ColorPickerView) {}

            override fun onColorChanged(colorPickerView: ColorPickerView, color: Int) {
                // The chosen picker color becomes the middle entry of the three-color list,
                // between black and white. The brush then takes whatever color the list reports
                // after that update.
                findViewById<ColorPickerView>(R.id.color_list).setColors(Color.BLACK, color, Color.WHITE)
                findViewById<GraffitiView>(R.id.graffiti).color = findViewById<ColorPickerView>(R.id.color_list).color
            }

            override fun onStopTrackingTouch(colorPickerView: ColorPickerView) {}
        })
        // 颜色列表
        findViewById<ColorPickerView>(R.id.color_list).setColors(Color.BLACK, brushColor, Color.WHITE)
        findViewById<ColorPickerView>(R.id.color_list).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(colorPickerView: ColorPickerView) {}

            override fun onColorChanged(colorPickerView: ColorPickerView, color: Int) {
                findViewById<GraffitiView>(R.id.graffiti).color = color
            }

            override fun onStopTrackingTouch(colorPickerView: ColorPickerView) {}
        })
        // 画笔宽度
        findViewById<SeekBar>(R.id.sb_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label shows the width, not the raw progress. Width is always progress plus
                // 5, so progress 10 shows 15. Dragging only changes this label.
                findViewById<TextView>(R.id.tv_size).text = (progress + 5).toString()
            }

            // Width is applied only when the drag ends. It goes to the eraser or the brush,
            // depending on the current mode.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (findViewById<GraffitiView>(R.id.graffiti).isEraser) {
                    findViewById<GraffitiView>(R.id.graffiti).setEraserWidth(findViewById<SeekBar>(R.id.sb_size).progress + 5.toFloat())
                } else {
                    findViewById<GraffitiView>(R.id.graffiti).graffitiWidth = (findViewById<SeekBar>(R.id.sb_size).progress + 5.toFloat())
                }
            }
        })
        findViewById<QMUIAlphaImageButton>(R.id.ib_graffiti).setOnClickListener { findViewById<GraffitiView>(R.id.graffiti).undo() }

        findViewById<RadioGroup>(R.id.rg_graffiti).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_graffiti1 -> {
                    findViewById<ColorPickerView>(R.id.color_picker).visibility = View.VISIBLE
                    findViewById<ColorPickerView>(R.id.color_list).visibility = View.VISIBLE
                    findViewById<GraffitiView>(R.id.graffiti).setEraser(false)
                    // Setting progress from the mode's stored width minus 5 keeps the bar in step
                    // with that mode. A programmatic change fires onProgressChanged, which updates
                    // the label, but not onStopTrackingTouch, so the width is not re-applied.
                    findViewById<SeekBar>(R.id.sb_size).progress = findViewById<GraffitiView>(R.id.graffiti).graffitiWidth.toInt() - 5
                }
                R.id.rb_graffiti2 -> {
                    // In eraser mode both color controls are hidden but still take up layout
                    // space.
                    findViewById<ColorPickerView>(R.id.color_picker).visibility = View.INVISIBLE
                    findViewById<ColorPickerView>(R.id.color_list).visibility = View.INVISIBLE
                    findViewById<GraffitiView>(R.id.graffiti).setEraser(true)
                    findViewById<SeekBar>(R.id.sb_size).progress = findViewById<GraffitiView>(R.id.graffiti).eraserWidth.toInt() - 5
                }
                else -> {}
            }
        }
    }

    private fun handleLoadedBitmap(mBitmap: Bitmap) {
        // Posting waits until fl_picture has been laid out, so its width and height are real
        // rather than zero.
        findViewById<FrameLayout>(R.id.fl_picture).post {
            val params: ViewGroup.LayoutParams = findViewById<ImageView>(R.id.image).layoutParams
            val rate = mBitmap.width / mBitmap.height.toFloat()
            // This is aspect-fit scaling. A 4000x3000 bitmap (rate 1.33) in a 1080x1200 frame
            // (0.9) is wider than the frame, so it becomes 1080x810. A 3000x4000 bitmap (0.75) is
            // taller, so it becomes 900x1200.
            if (rate > findViewById<FrameLayout>(R.id.fl_picture).width / findViewById<FrameLayout>(R.id.fl_picture).height.toFloat()) {
                params.width = findViewById<FrameLayout>(R.id.fl_picture).width
                params.height = (findViewById<FrameLayout>(R.id.fl_picture).width / rate).toInt()
            } else {
                params.width = (rate * findViewById<FrameLayout>(R.id.fl_picture).height).toInt()
                params.height = findViewById<FrameLayout>(R.id.fl_picture).height
            }
            findViewById<ImageView>(R.id.image).layoutParams = params
            findViewById<ImageView>(R.id.image).setImageBitmap(mBitmap)

            // The overlay gets the image's exact size, so it covers only the picture and not the
            // letterboxed margins.
            findViewById<GraffitiView>(R.id.graffiti).apply {
                layoutParams = layoutParams.apply {
                    width = params.width
                    height = params.height
                }
                visibility = View.VISIBLE
                color = brushColor
            }
        }
    }

    companion object {
        /**
         * The picture path is passed under the extra key "Picture".
         */
        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsGraffitiActivity::class.java).apply {
                putExtra("Picture", picture)
            }
        }
    }
}
