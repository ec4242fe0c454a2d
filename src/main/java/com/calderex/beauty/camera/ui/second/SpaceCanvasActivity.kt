/*
 * Shows a picture inside a canvas whose look is driven by a ParamsModel passed in the launching
 * intent: aspect ratio, padding, an optional frame, an optional blurred background and a tinted
 * mask. initData reads the model, sets up the top bar and loads the picture. It then applies the
 * model's settings and connects the two color pickers and the background button. The model is
 * shared mutable state: the pickers, the background dialog and the media picker result all change
 * it. The confirm button returns it to the caller, while cancel just finishes without a result.
 */
package com.calderex.beauty.camera.ui.second

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.model.ParamsModel
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.view.ColorPickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.welrira.media.picker.model.MediaPickerParameter
import com.welrira.media.picker.result.MediaPickerResult
import com.welrira.media.picker.result.contract.MediaPickerContract

class SpaceCanvasActivity : PsBaseActivity() {

    /**
     * Middle stop of the color_list gradient until the first color_picker change replaces it.
     */
    private val initialColor = Color.CYAN
    private lateinit var model: ParamsModel

    companion object {
        /**
         * The "Model" key used here is the same one initData reads back and finishWithModel
         * returns.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel) : Intent {
            val intent = Intent(context, SpaceCanvasActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)
            return intent
        }
    }

    override fun getLayoutId() = R.layout.activity_space_canvas

    override fun initData() {
        // Returns before anything else is set up, so the model and the listeners are never
        // initialised on this path.
        if (isPictureMissing()) {
            return
        }
        //拿出启动这个Activity的Intent中的数据，首先读取model
        val param = intent.getParcelableExtra<ParamsModel>("Model")
        // Without a model the screen cannot be built, because every later step reads the lateinit
        // model and would throw.
        if (param == null) {
            finish()
            return
        }
        model = param
        //头部QMUITopBarLayout的设置
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("画布")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
           finishWithModel()
        }
        //加载需要编辑的图片
        loadPictureBitmap({
            // On success the bitmap is fitted to the picture frame; on failure an error tip is
            // anchored to the top bar.
            layoutPicture(it)
        }, {
            showErrorTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "图片错误")
        })
        //模型调整
        if (model.ratio != "1:1") {
            // The model's ratio string is used as the ConstraintLayout dimensionRatio of the
            // container; "1:1" leaves the layout params untouched.
            val params = findViewById<FrameLayout>(R.id.fl_container).layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = model.ratio
            findViewById<FrameLayout>(R.id.fl_container).layoutParams = params
        }
        // paddingH goes to left and right and paddingV to top and bottom; when both are zero the
        // layout's padding is kept.
        if (model.paddingV > 0 || model.paddingH > 0) {
            findViewById<FrameLayout>(R.id.fl_picture).setPadding(model.paddingH,model.paddingV,model.paddingH,model.paddingV)
        }
        if (!model.bg.isNullOrEmpty()) {
            loadBackground()
        }
        // A framePosition of -1 means no frame; any other value shows the model's frame resource.
        if (model.framePosition != -1) {
            findViewById<ImageView>(R.id.frame).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.frame).setImageResource(model.frame)
        }
        findViewById<View>(R.id.v_mask).setBackgroundColor(model.maskColor)
        //颜色选择器的监听
        findViewById<ColorPickerView>(R.id.color_picker).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener{
            override fun onStartTrackingTouch(colorPicker: ColorPickerView?) {}
            override fun onStopTrackingTouch(colorPicker: ColorPickerView?) {}
            override fun onColorChanged(
                picker: ColorPickerView,
                color: Int
            ) {
                // The picked color becomes the middle of a black-to-color-to-white gradient.
                // maskColor is then read back from color_list rather than taken from the picker,
                // so the mask follows whatever the list's current selection resolves to on the new
                // gradient.
                findViewById<ColorPickerView>(R.id.color_list).setColors(Color.BLACK,color, Color.WHITE)
                model.maskColor = findViewById<ColorPickerView>(R.id.color_list).color
                findViewById<View>(R.id.v_mask).setBackgroundColor(model.maskColor)
            }
        })
        findViewById<ColorPickerView>(R.id.color_list).setColors(Color.BLACK,initialColor,Color.WHITE)
        findViewById<ColorPickerView>(R.id.color_list).setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener{
            override fun onStartTrackingTouch(colorPicker: ColorPickerView?) {}
            override fun onStopTrackingTouch(colorPicker: ColorPickerView?) {}
            override fun onColorChanged(
                picker: ColorPickerView,
                color: Int
            ) {
                // A color_list change tints the mask directly with the chosen color.
                model.maskColor = color
                findViewById<View>(R.id.v_mask).setBackgroundColor(model.maskColor)
            }

        })
        // AndroidX requires this registration before the activity is started, so it depends on
        // initData running during creation.
        val pickerResLauncher = registerForActivityResult(MediaPickerContract(),
            object : ActivityResultCallback<MediaPickerResult> {
                override fun onActivityResult(result: MediaPickerResult) {
                    // Only a completed pick replaces the background, and only the first selected
                    // path is used.
                    if (result.isPicker) {
                        model.bg = result.firstPath
                        loadBackground()
                    }
                }
            })
        findViewById<QMUIAlphaImageButton>(R.id.btn_background).setOnClickListener(BackgroundClickListener(this, pickerResLauncher))
        showBanner(findViewById<FrameLayout>(R.id.fl_choose_first), findViewById<FrameLayout>(R.id.fl_choose_second))
    }

    /**
     * Runs after layout through post() so fl_picture has a measured size, then fits the bitmap
     * inside it at its own aspect ratio. For a 2000x1000 bitmap (ratio 2) in an 800x800 frame, the
     * result is 800x400. A 500x1000 bitmap (ratio 0.5) in the same frame gives 400x800.
     */
    private fun layoutPicture(bitmap: Bitmap) {
        findViewById<FrameLayout>(R.id.fl_picture).post {
            val layoutParams = findViewById<FrameLayout>(R.id.fl_picture).layoutParams
            val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
            if (ratio > findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() / findViewById<FrameLayout>(R.id.fl_picture).height.toFloat()) {
                layoutParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
                layoutParams.height = (findViewById<FrameLayout>(R.id.fl_picture).width / ratio).toInt()
            } else {
                layoutParams.width =
                    (findViewById<FrameLayout>(R.id.fl_picture).height * ratio).toInt()
                layoutParams.height = findViewById<FrameLayout>(R.id.fl_picture).height
            }
            findViewById<FrameLayout>(R.id.fl_picture).layoutParams = layoutParams
            findViewById<ImageView>(R.id.iv_picture).setImageBitmap(bitmap)
        }
    }

    /**
     * When the model has no background, the media picker opens directly. Otherwise a menu offers a
     * new pick or removal of the current background.
     */
    private class BackgroundClickListener(val activity: SpaceCanvasActivity,
                                          val launcher: ActivityResultLauncher<MediaPickerParameter>) : View.OnClickListener {

        override fun onClick(view: View) {
            if (activity.model.bg.isNullOrEmpty()) {
                launcher.launch(MediaPickerParameter())
            } else {
                val builder = QMUIDialog.MenuDialogBuilder(activity)
                builder.addItems(arrayOf("重选画布背景","移除当前背景"), DialogItemClickListener(this))
                builder.show()
            }
        }

        private class DialogItemClickListener(private val listener: BackgroundClickListener) :
            DialogInterface.OnClickListener {
            /**
             * Index 0 opens the picker again. Any other index clears bg, hides the background view
             * and restores the mask to full opacity.
             */
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                if (which == 0) {
                    listener.launcher.launch(MediaPickerParameter())
                } else {
                    listener.activity.model.bg = null
                    listener.activity.findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
                    listener.activity.findViewById<View>(R.id.v_mask).alpha = 1f
                }
            }
        }
    }

    /**
     * Glide decodes model.bg as a bitmap, and it is shown blurred. The mask alpha drops to 0.3 so
     * the background shows through. onLoadCleared does nothing, so the blurred bitmap stays on
     * iv_bg.
     */
    private fun loadBackground() {
        val builder: RequestBuilder<Bitmap> = Glide.with(this).asBitmap()
        builder.load(model.bg)
        builder.into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(
                placeholder: Drawable?
            ) { }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_bg).setImageBitmap(BitmapUtils.blurBitmap(context, resource))
                findViewById<View>(R.id.v_mask).alpha = 0.3f
            }
        })
    }

    /**
     * The result code is 1 rather than RESULT_OK, so the caller has to check for 1 to read the
     * edited model.
     */
    private fun finishWithModel() {
        val intent = Intent()
        intent.putExtra("Model", model)
        setResult(1, intent)
        finish()
    }

}
