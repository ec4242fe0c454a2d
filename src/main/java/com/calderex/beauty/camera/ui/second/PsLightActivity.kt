/*
 * Lets the user pick a light-effect overlay for a picture, preview it over the image, set its
 * strength with a slider, then merge the overlay into the picture and return the saved file.
 * initViews wires the top bar, hands the loaded bitmap to fitPicture, and fills a horizontal list
 * from LightAdapter whose selection swaps the overlay drawable on special_effects. onLayoutReady
 * posts saveImage, which merges image and special_effects on a worker thread and finishes with
 * RESULT_OK. fitPicture gives special_effects the same size as image so the captured overlay lines
 * up with the picture.
 */
package com.calderex.beauty.camera.ui.second

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.adapter.LightAdapter
import com.calderex.beauty.camera.util.BitmapUtils
import kotlinx.android.synthetic.main.activity_ps_light.*
import kotlin.concurrent.thread

/**
 * Adjust Light Effects.
 */
class PsLightActivity : PsBaseActivity() {

    companion object {
        fun createIntent(context: Context?, picture: String) =
            Intent(context, PsLightActivity::class.java).apply {
                putExtra("Picture", picture)
            }
    }

    private lateinit var mLightAdapter: LightAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_light
    }

    override fun initViews() {
        // Returns before any view is wired when isPictureMissing reports true.
        if (isPictureMissing()) {
            return
        }

        top_bar.setTitle("光效")
        top_bar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        top_bar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            // A selected position of -1 means no effect was chosen, so the screen closes with no
            // result.
            if (mLightAdapter.getSelectedPosition() == -1) {
                finish()
            } else {
                proceedWithAd()
            }
        }

        loadPictureBitmap(::fitPicture) { showErrorTip(top_bar, "图片错误") }

        mLightAdapter = LightAdapter()
        mLightAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val selectedPosition = mLightAdapter.getSelectedPosition()
                // Tapping the item that is already selected does nothing, so showEffect is not run
                // again.
                if (selectedPosition == position) {
                    return
                }
                mLightAdapter.setSelectedPosition(position)
                special_effects.setImageResource(mLightAdapter.getItem(position).getBigIcon())
                special_effects.showEffect()
            }
        })

        recycler_light.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val itemAnimator = recycler_light.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_light.adapter = mLightAdapter
        // Alpha on a 0–255 scale; 215 is the value the slider formula gives for progress 20.
        special_effects.setEffectAlpha(215)

        sb_light.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows the slider live, while the overlay alpha changes only when the
                // drag ends.
                tv_light.text = "${sb_light.progress}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Each point of progress lowers alpha by 2: progress 0 gives 255 and progress 20
                // gives 215.
                special_effects.setEffectAlpha(255 - sb_light.progress * 2)
            }
        })

        showBanner(fl_first_container, fl_second_container)
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        // Posting to the view queue runs saveImage after the work already queued on the UI thread.
        top_bar.post(Runnable {
            saveImage()
        })
    }

    /**
     * 保存图片.
     */
    private fun saveImage() {
        showLoadingDefault()
        thread {
            // Needs image to already hold the BitmapDrawable that fitPicture set.
            val bitmapDrawable = image.drawable as BitmapDrawable
            val resultBmp = BitmapUtils.overlayBitmaps(bitmapDrawable.bitmap,
                BitmapUtils.captureView(special_effects))
            val resultPicture = BitmapUtils.saveJpgToDir(context, resultBmp, App.getInstance().cacheTempPath)
            // Dialog, result and finish all run on the UI thread.
            runOnUiThread {
                dismissLoadingDialog()
                setResult(RESULT_OK, createResultIntent(resultPicture))
                finish()
            }
        }
    }

    private fun fitPicture(imageBitmap: Bitmap) {
        fl_picture.post(Runnable {
            val layoutParams = image.layoutParams
            val ratioPic = imageBitmap.width.toFloat() / imageBitmap.height
            // Fits the picture inside fl_picture. A 4000x3000 bitmap (ratio 1.33) in a 1080x1200
            // frame (ratio 0.9) is wider, so it becomes 1080x810.
            if (ratioPic > fl_picture.width.toFloat() / fl_picture.height) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / ratioPic).toInt()
            } else {
                layoutParams.width = (ratioPic * fl_picture.height).toInt()
                layoutParams.height = fl_picture.height
            }
            image.layoutParams = layoutParams
            image.setImageBitmap(imageBitmap)

            // The overlay copies the image's size so both layers cover the same area.
            val layoutParamsEffects = special_effects.layoutParams
            layoutParamsEffects.width = layoutParams.width
            layoutParamsEffects.height = layoutParams.height
            special_effects.layoutParams = layoutParamsEffects
        })
    }
}
