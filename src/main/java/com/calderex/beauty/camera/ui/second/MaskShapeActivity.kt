/*
 * Lets the user pick a mask shape from a horizontal list and previews it over the picture. The
 * choice is stored in a ParamsModel, as a drawable id plus a list position, and the model is
 * handed back as the activity result when the user confirms. initViews reads the model and starts
 * loading the picture. fitMaskToPicture then sizes the mask view to the picture's aspect ratio and
 * re-applies any mask the model already held. Taps on the list update the model, the adapter and
 * the view together.
 */
package com.calderex.beauty.camera.ui.second

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.adapter.MaskShapeAdapter
import com.calderex.beauty.camera.model.ParamsModel

import kotlinx.android.synthetic.main.activity_mask_shape.*

/**
 * Mask function page
 */
class MaskShapeActivity : PsBaseActivity() {
    companion object {
        /**
         * Packs the picture under "Picture" and the model under "Model"; initViews reads the model
         * back with the same key.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            return Intent(context, MaskShapeActivity::class.java).apply {
                putExtra("Picture", picture)
                putExtra("Model", model)
            }
        }
    }

    private lateinit var paramsModel: ParamsModel

    private lateinit var maskAdapter: MaskShapeAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_mask_shape
    }

    override fun initViews() {
        if (isPictureMissing()) {
            return
        }
        // Without a model nothing here can work, so the page closes and the return leaves
        // initViews early.
        val model = intent.getParcelableExtra<ParamsModel>("Model") ?: run {
            finish()
            return
        }
        paramsModel = model

        top_bar.setTitle("图形")

        top_bar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        top_bar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { returnResult() }

        // The success callback only posts work, so the maskAdapter assignment below has run before
        // fitMaskToPicture's posted block reads it.
        loadPictureBitmap({ bitmap ->
            fitMaskToPicture(bitmap)
        }, { showErrorTip(top_bar, "图片错误") })

        maskAdapter = MaskShapeAdapter()
        maskAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Tapping the already selected item clears the mask: -1 in both model fields means
                // "no mask", which fitMaskToPicture also checks for.
                if (maskAdapter.selectedPosition == i) {
                    paramsModel.mask = -1
                    paramsModel.maskPosition = -1
                    maskAdapter.selectedPosition = paramsModel.maskPosition
                    mask_shape.setMaskShape(null)
                } else {
                    // The item's checkIcon is stored as a drawable resource id and decoded
                    // straight away for the preview.
                    paramsModel.mask = maskAdapter.getItem(i).checkIcon
                    paramsModel.maskPosition = i
                    maskAdapter.selectedPosition = paramsModel.maskPosition
                    mask_shape.setMaskShape(BitmapFactory.decodeResource(resources, paramsModel.mask))
                }
            }
        })
        recycler_mask_shape.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_mask_shape.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_mask_shape.adapter = maskAdapter

        showBanner(fl_container1, fl_container2)
    }

    private fun fitMaskToPicture(b: Bitmap) {
        // Posted so fl_picture has real width and height; before layout both would be zero.
        fl_picture.post {
            val params = mask_shape.layoutParams
            val imgRatio = b.width / b.height.toFloat()
            val canvasRatio = fl_picture.width / fl_picture.height.toFloat()
            // Fits the picture inside the frame. For example, a 1000x500 image (ratio 2.0) in an
            // 800x800 frame (ratio 1.0) gives 800x400; a 500x1000 image gives 400x800.
            if (imgRatio > canvasRatio) {
                params.width = fl_picture.width
                params.height = (fl_picture.width / imgRatio).toInt()
            } else {
                params.width = (fl_picture.height * imgRatio).toInt()
                params.height = fl_picture.height
            }
            mask_shape.layoutParams = params
            mask_shape.setImageBitmap(b)
            // Queued after the new layout params so that a saved mask (maskPosition not -1) is
            // restored on the resized view.
            mask_shape.post {
                if (paramsModel.maskPosition != -1) {
                    maskAdapter.selectedPosition = paramsModel.maskPosition
                    mask_shape.setMaskShape(
                        BitmapFactory.decodeResource(
                            resources,
                            paramsModel.mask
                        )
                    )
                }
            }
        }
    }

    private fun returnResult() {
        // Uses result code 1, so the caller must check for 1 rather than RESULT_OK.
        setResult(1, Intent().apply {
            putExtra("Model", paramsModel)
        })
        finish()
    }
}
