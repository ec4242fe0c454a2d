/*
 * Lets the user pick a 1:1, 4:3 or 4:5 aspect ratio for a picture and previews it in a frame whose
 * ConstraintLayout dimension ratio follows the choice. A ParamsModel read from the launching
 * intent holds the ratio, padding, mask colour and optional background URL, and the radio group's
 * listener updates it in place. When a background URL is set, the image is loaded, blurred and
 * shown under a tinted mask. onLayoutReady posts a step that returns the edited model with result
 * code 1 and finishes. createIntent builds the launching intent with the "Picture" and "Model"
 * extras.
 */
package com.calderex.beauty.camera.ui.second

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.model.ParamsModel
import com.calderex.beauty.camera.util.BitmapUtils
import kotlinx.android.synthetic.main.activity_space_ratio.*

class SpaceRatioActivity : PsBaseActivity() {

    // Assigned only after the null check in initViews, so onLayoutReady and refreshLayoutRatio
    // depend on initViews having got that far.
    private lateinit var model: ParamsModel

    override fun getLayoutId(): Int {
        return R.layout.activity_space_ratio
    }

    override fun initViews() {
        if (isPictureMissing()) {
            return
        }
        val modelTemp = intent.getParcelableExtra<ParamsModel>("Model")
        if (modelTemp == null) {
            finish()
            return
        }
        model = modelTemp
        topbar.setTitle("比例")
        topbar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }

        topbar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                proceedWithAd()
            }

        loadPictureBitmap({
            iv_picture.setImageBitmap(it)
        }, {
            showErrorTip(topbar, "图片错误")
        })

        // For 1:1 the frame keeps the ratio set in the layout file, so only other ratios are
        // written here.
        val isRatio1_1 = model.ratio == "1:1"
        if (!isRatio1_1) {
            val params = fl_picture.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = model.ratio
            fl_picture.layoutParams = params
        }

        // Syncs the radio buttons before the listener is attached, so this does not trigger
        // refreshLayoutRatio; 1:1 and unknown ratios leave the default selection.
        when (model.ratio) {
            "4:3" -> rb_ratio2.isChecked = true
            "4:5" -> rb_ratio3.isChecked = true
        }
        rg_ratio.setOnCheckedChangeListener { _, checkedId: Int ->
            val ratioNew: String
            when (checkedId) {
                R.id.rb_ratio1 -> {
                    ratioNew = "1:1"
                }

                R.id.rb_ratio2 -> {
                    ratioNew = "4:3"
                }

                R.id.rb_ratio3 -> {
                    ratioNew = "4:5"
                }

                else -> return@setOnCheckedChangeListener
            }
            model.ratio = ratioNew
            refreshLayoutRatio()
        }
        // Reapplies padding already stored in the model; at zero the layout's own padding stays.
        if (model.paddingV > 0 || model.paddingH > 0) {
            iv_picture.setPadding(model.paddingH, model.paddingV, model.paddingH, model.paddingV)
        }
        val bgUrl = model.bg
        if (!bgUrl.isNullOrEmpty()) {
            val request = Glide.with(this)
                .asBitmap()
            request.load(model.bg)
            request.into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(drawable: Drawable?) {

                    }

                    // The blurred copy fills the background, and the mask's 0.3 alpha lets it show
                    // through the colour set below.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        iv_bg.visibility = View.VISIBLE
                        val bgBlurBitmap = BitmapUtils.blurBitmap(context, resource)
                        iv_bg.setImageBitmap(bgBlurBitmap)
                        v_mask.alpha = 0.3f
                    }

                })
        }
        v_mask.setBackgroundColor(model.maskColor)

        showBanner(bannerView, bannerView2)
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        topbar.post {
            val intent = Intent()
            intent.putExtra("Model", model)
            // Result code 1 and the "Model" extra carry the edited ratio and padding back to the
            // caller.
            setResult(1, intent)
            finish()
        }
    }

    private fun refreshLayoutRatio() {
        val params = fl_picture.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = model.ratio
        fl_picture.layoutParams = params
        // Posting waits for the frame to be laid out at the new ratio, so width and height reflect
        // it.
        fl_picture.post {
            val w = fl_picture.width
            val h = fl_picture.height
            val shorterSide = minOf(w, h)
            // padding scales with the shorter side of the picture frame
            model.paddingV = (shorterSide / 600f * (100 - model.paddingPercentage)).toInt()
            model.paddingH = model.paddingV
            iv_picture.setPadding(model.paddingH, model.paddingV, model.paddingH, model.paddingV)
        }
    }

    companion object {
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            val intent = Intent(context, SpaceRatioActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)
            return intent
        }
    }
}
