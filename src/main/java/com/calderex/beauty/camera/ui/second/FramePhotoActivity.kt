/*
 * Lets the user put a decorative frame around a picture, set how much padding surrounds it, and
 * hand the edited ParamsModel back to the caller. The caller passes a picture string and a
 * ParamsModel through the intent from createIntent. initViews reads the model, loads the bitmap,
 * and restores any earlier padding, frame choice and blurred background. It then wires the seek
 * bar and the frame list to change that same model. The seek bar stays disabled until the bitmap
 * has loaded, because its listener reads mBitmap; confirming returns the model with result code 1,
 * while cancelling just finishes.
 */
package com.calderex.beauty.camera.ui.second

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.adapter.FramePhotoAdapter
import com.calderex.beauty.camera.model.ParamsModel
import com.calderex.beauty.camera.util.BitmapUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FramePhotoActivity : PsBaseActivity() {

    companion object Launcher {

        /**
         * The "Model" key used here is the same key initViews reads back and finishWithResult
         * returns to the caller.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            return Intent(context, FramePhotoActivity::class.java).apply {
                putExtra("Picture", picture)
                putExtra("Model", model)
            }
        }

    }

    /**
     * Set only in the success callback of loadPictureBitmap; the padding listener divides by its
     * height, so the seek bar must stay disabled until then.
     */
    private lateinit var mBitmap: Bitmap
    private lateinit var mAdapter: FramePhotoAdapter
    /**
     * The one model that the seek bar and the frame list both change; it goes back to the caller
     * unchanged in identity.
     */
    private lateinit var mModel: ParamsModel

    /**
     * Draws mModel.bg blurred behind the picture and lowers the mask to alpha 0.3 so the blur
     * shows through; if loading fails, the background view stays as the layout left it.
     */
    private fun loadBackground() {
        Glide.with(this)
            .asBitmap()
            .load(mModel.bg)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_bg).setImageBitmap(
                        BitmapUtils.blurBitmap(
                            context,
                            resource
                        )
                    )
                    findViewById<View>(R.id.v_mask).alpha = 0.3f
                }
            })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_frame_photo
    }

    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("Model", mModel)
        // The result code is 1, not RESULT_OK, so callers have to check for 1 to pick up the
        // edited model.
        setResult(1, intent)
        finish()
    }

    /**
     * Posted so the container has been measured before its size is read. The picture is fitted
     * inside it keeping its aspect ratio. Example: a 1200x800 bitmap (rate 1.5) in a 1000x1000
     * container (rateW 1.0) takes the first branch, giving 1000x666. A 600x1200 bitmap (rate 0.5)
     * takes the second branch, giving 500x1000.
     */
    private fun showPicture(b: Bitmap) {

        // Fit the picture area to the bitmap's aspect ratio
        findViewById<FrameLayout>(R.id.fl_picture).post {
            val v = findViewById<FrameLayout>(R.id.fl_picture)
            val layoutParams = v.layoutParams
            val rate = b.width.toFloat() / b.height.toFloat()
            val rateW = findViewById<FrameLayout>(R.id.fl_picture).width.toFloat() /
                findViewById<FrameLayout>(R.id.fl_picture).height.toFloat()
            if (rate > rateW) {
                layoutParams.width = findViewById<FrameLayout>(R.id.fl_picture).width
                layoutParams.height =
                    (findViewById<FrameLayout>(R.id.fl_picture).width / rate).toInt()
            } else {
                layoutParams.width =
                    (findViewById<FrameLayout>(R.id.fl_picture).height * rate).toInt()
                layoutParams.height = findViewById<FrameLayout>(R.id.fl_picture).height
            }
            findViewById<FrameLayout>(R.id.fl_picture).layoutParams = layoutParams
            findViewById<ImageView>(R.id.iv_picture).setImageBitmap(b)
        }

    }

    override fun initViews() {
        if (isPictureMissing()) {
            return
        }

        // Without a model there is nothing to edit or return, so the activity closes at once.
        val mo = intent.getParcelableExtra<ParamsModel>("Model")
        if (mo == null) {
            finish()
            return
        }
        mModel = mo

        // 上栏
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            this.setTitle(
                "画框"
            )
            this.addLeftImageButton(
                R.mipmap.ic_ps_cancel,
                R.id.top_bar_left_image
            ).setOnClickListener { finish() }
            this.addRightImageButton(
                R.mipmap.ic_ps_sure,
                R.id.top_bar_right_image
            ).setOnClickListener { finishWithResult() }
        }

        // On failure only an error tip is shown, and the seek bar stays disabled because mBitmap
        // was never set.
        loadPictureBitmap({
            mBitmap = it
            showPicture(mBitmap)
            findViewById<SeekBar>(R.id.sb_position).isEnabled = true
        }) {
            this@FramePhotoActivity.showErrorTip(
                findViewById<QMUITopBarLayout>(R.id.topBar),
                "图片错误"
            )
        }
        // Reapplies padding saved in the model from an earlier edit, so the picture reopens framed
        // as it was left.
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            findViewById<FrameLayout>(R.id.fl_picture).setPadding(
                mModel.paddingH, mModel.paddingV, mModel.paddingH,
                mModel.paddingV
            )
        }

        // 画框比
        findViewById<SeekBar>(R.id.sb_position).progress = mModel.paddingPercentage
        // Progress is set before the listener is attached, so restoring it does not recompute the
        // padding.
        findViewById<SeekBar>(R.id.sb_position).isEnabled = false
        findViewById<TextView>(R.id.tv_position).text = mModel.paddingPercentage.toString()
        findViewById<SeekBar>(R.id.sb_position).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    findViewById<TextView>(R.id.tv_position).text = "$progress"
                    mModel.paddingPercentage = progress
                    // Vertical padding is height/600 times (100 - percentage), and horizontal
                    // padding keeps the bitmap's aspect ratio. Example: container height 1200 and
                    // progress 40 give 1200/600*60 = 120, and an 800x600 bitmap then gives
                    // paddingH = 120/600*800 = 160. Progress 100 removes all padding. Changes not
                    // made by the user (fromUser false) are applied too.
                    mModel.paddingV = (findViewById<FrameLayout>(R.id.fl_picture).height
                        .toFloat() / 600 * (100 - mModel.paddingPercentage)).toInt()
                    mModel.paddingH =
                        (mModel.paddingV * 1.0f / mBitmap.height * mBitmap.width).toInt()
                    findViewById<FrameLayout>(R.id.fl_picture).setPadding(
                        mModel.paddingH, mModel.paddingV, mModel.paddingH,
                        mModel.paddingV
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })

        // 背景
        if (!mModel.bg.isNullOrEmpty()) {
            loadBackground()
        }

        // The mask colour always comes from the model, but its alpha is only lowered once a
        // background has loaded.
        findViewById<View>(R.id.v_mask).setBackgroundColor(mModel.maskColor)

        // 下栏
        mAdapter = FramePhotoAdapter().apply {
            // Tapping the selected frame again clears it, setting frame and framePosition to -1
            // and hiding the overlay. Tapping another frame stores its bigIcon resource and shows
            // it over the picture.
            setOnItemClickListener { _, _, position ->
                if (mAdapter.getSelectedPosition() == position) {
                    mModel.frame = -1
                    mModel.framePosition = -1
                    mAdapter.setSelectedPosition(-1)
                    findViewById<ImageView>(R.id.frame).visibility = View.GONE
                } else {
                    mModel.frame = getItem(position).bigIcon
                    mModel.framePosition = position
                    mAdapter.setSelectedPosition(position)
                    findViewById<ImageView>(R.id.frame).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.frame).setImageResource(mModel.frame)
                }

            }
        }
        findViewById<RecyclerView>(R.id.recycler_frame_photo).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recycler_frame_photo).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(R.id.recycler_frame_photo).adapter = mAdapter

        // framePosition -1 means no frame; any other value restores both the highlighted item and
        // the overlay.
        if (mModel.framePosition != -1) {
            mAdapter.setSelectedPosition(mModel.framePosition)
            findViewById<ImageView>(R.id.frame).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.frame).setImageResource(mModel.frame)
        }
        showBanner(
            findViewById<FrameLayout>(R.id.bannerView),
            findViewById<FrameLayout>(R.id.bannerView2)
        )
    }
}
