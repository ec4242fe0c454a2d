/*
 * Lets the user paint a cut-out region on the shared StickerAssets.bitmap and saves the result as
 * a PNG. List taps choose the matting view's mode from the item's type: -1 paints, -2 erases, and
 * any other value sets the brush level. The undo and redo buttons are re-enabled from canUndo and
 * canRedo after every tap, undo, redo, view action and reset. The save button goes through
 * proceedWithAd, and the saving itself lives in onLayoutReady. Back presses clear unsaved drawing
 * before they let the page close.
 */
package com.calderex.beauty.camera.ui.second

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.util.StickerAssets
import com.calderex.beauty.camera.ad.AdActivity
import com.zero.magicshow.adapter.MattingAdapter
import com.zero.magicshow.model.MattingModel

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_fun_matting.*

/**
 * Picture matting page
 */
class MattingActivity : AdActivity() {
    private var matType = 0

    private lateinit var mattingAdapter: MattingAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_matting
    }

    override fun initViews() {
        // Every later step draws on or saves this shared bitmap, so without it the page closes.
        if (StickerAssets.bitmap == null) {
            finish()
            return
        }

        top_bar.setTitle("图片抠图")

        top_bar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        top_bar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
            .setOnClickListener { proceedWithAd() }

        val adapter = MattingAdapter()
        adapter.setSelectedColor(Color.WHITE)
        adapter.setNormalColor(Color.GRAY)
        adapter.setOnItemClickListener(object : MattingAdapter.OnItemClickListener {
            override fun onItemClick(model: MattingModel) {
                matType = model.type
                when (model.type) {
                    -1 -> {
                        matting_view.setPaintMode()
                    }
                    -2 -> {
                        matting_view.setEraseMode()
                    }
                    else -> {
                        matting_view.setBrushLevel(model.type)
                    }
                }
                // Changing mode can change the history state, so both buttons are refreshed here
                // as well.
                refreshUndoRedo()
            }
        })
        mattingAdapter = adapter

        recycler_picture_matting.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_picture_matting.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_picture_matting.adapter = mattingAdapter

        qib_undo.setOnClickListener {
            matting_view.undo()
            refreshUndoRedo()
        }

        qib_redo.setOnClickListener {
            matting_view.redo()
            refreshUndoRedo()
        }
        refreshUndoRedo()

        matting_view.setBitmap(StickerAssets.bitmap)
        // Each stroke or action reported by the view updates the undo and redo buttons.
        matting_view.setOnActionListener { refreshUndoRedo() }

        showBanner(fl_container1, fl_container2)

        // After 500 ms, the "Type" extra picks a preset. 0 selects item 1 in paint mode. 1 sets
        // the brush level of model 2 and selects item 2 in paint mode. Any other value leaves the
        // defaults.
        top_bar.postDelayed({
            when (intent.getIntExtra("Type", 0)) {
                0 -> {
                    mattingAdapter.setSelectedPosition(1)
                    matting_view.setPaintMode()
                }
                1 -> {
                    matting_view.setBrushLevel(MattingModel.getModels().get(2).type)
                    mattingAdapter.setSelectedPosition(2)
                    matting_view.setPaintMode()
                }
            }
        }, 500)
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        top_bar.post {
            // Saving needs a drawn region; otherwise only an error tip is shown.
            if (matting_view.hasSelection()) {
                showLoading("正在保存...")
                val bm: Bitmap = matting_view.getMattingImage()
                // Drawing the cut-out onto an opaque white ARGB_8888 bitmap turns transparent
                // pixels white, so the saved PNG has a white background.
                val newBitmap =
                    Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bm, 0f, 0f, null)
                // Replaces the shared bitmap, so later readers of StickerAssets see the flattened
                // result.
                StickerAssets.bitmap = newBitmap
                // Writing the file runs off the UI thread. The dialog, toast and finish go back
                // through runOnUiThread because they touch views.
                thread {
                    BitmapUtils.savePngToDir(
                        this@MattingActivity,
                        StickerAssets.bitmap,
                        App.getInstance().imgPath
                    )
                    runOnUiThread {
                        dismissLoadingDialog()
                        val toast = Toast.makeText(this@MattingActivity, "保存成功~", Toast.LENGTH_SHORT)
                        toast.show()
                        finish()
                    }
                }
            } else {
                showErrorTip(top_bar, "请先绘制抠图区域")
            }
        }
    }

    override fun onDestroy() {
        // The view's resources are released before the base class tears the activity down.
        matting_view.release()
        super.onDestroy()
    }

    override fun doOnBackPressed() {
        // When there are edits, the first back press resets them and clears the list selection.
        // Only a press made while the view reports its initial state leaves the page.
        if (matting_view.isInitialState) {
            super.doOnBackPressed()
        } else {
            mattingAdapter.setSelectedPosition(-1)
            matting_view.reset()
            refreshUndoRedo()
        }
    }

    private fun refreshUndoRedo() {
        qib_undo.isEnabled = matting_view.canUndo()
        qib_redo.isEnabled = matting_view.canRedo()
    }
}
