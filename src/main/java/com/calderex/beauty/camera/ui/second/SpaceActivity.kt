/*
 * Square-padding editing screen: it shows the picture on two stacked layers (unedited and edited),
 * offers tools from a horizontal icon list, and keeps a history of result paths the user can step
 * through. Each tool is started through turnLauncher. A returned picture path goes through
 * pushRecord into recordPaths, and a returned ParamsModel is merged into params by
 * applyModelParams, which updates the background, mask, aspect ratio and padding. The seek bar
 * also writes padding into params. currentPosition selects which history entry loadPreview shows,
 * and saving captures the fl_picture frame to a cache file for the save screen.
 */
package com.calderex.beauty.camera.ui.second

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.adapter.PsAdapter
import com.calderex.beauty.camera.model.ParamsModel
import com.calderex.beauty.camera.util.BitmapUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread
import kotlin.math.min

class SpaceActivity : PsBaseActivity() {

    /**
     * Shared by every tool launch; the result code alone decides whether the reply carries a
     * picture path or a model.
     */
    private lateinit var turnLauncher: ActivityResultLauncher<Intent>
    private lateinit var adapter: PsAdapter
    /**
     * History of picture paths: index 0 is the starting picture added in initViews, and later
     * entries come from tool results in the order they arrived.
     */
    private val recordPaths: ArrayList<String> = arrayListOf()
    /**
     * Index into recordPaths of the picture shown. The button handlers and pushRecord keep it
     * between 0 and recordPaths.size - 1.
     */
    private var currentPosition = 0
    /**
     * Current layout settings. They are handed to the canvas and ratio tools as their starting
     * point and compared field by field with any model they return.
     */
    private var params: ParamsModel = ParamsModel()

    override fun getLayoutId(): Int = R.layout.activity_space

    override fun initViews() {

        // Returns before any launcher is registered or listener bound when there is no picture to
        // edit.
        if (isPictureMissing()) return

        registerSaveResult()

        var qmuiTopBarLayout = findViewById<QMUITopBarLayout>(R.id.top_bar)
            .apply {
                setTitle("方形留白")
                addLeftBackImageButton().setOnClickListener { view: View? -> onBackPressed() }
                addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
                    .setOnClickListener {
                        proceedWithAd()
                    }
            }

        // Seeds the history with one entry, so the step buttons' bounds hold from the start.
        recordPaths.add( getPicturePath() )

        // Both layers get the same bitmap, so holding compare shows no difference until an edit
        // arrives.
        loadPictureBitmap(
            {
                findViewById<ImageView>(R.id.image_original).setImageBitmap( it )
                findViewById<ImageView>(R.id.image_update).setImageBitmap( it )
            },
            {
                showErrorTip(qmuiTopBarLayout,"图片错误")
            }
        )

        // Click positions follow the order of getIconIds, which the when in openTool relies on.
        adapter = PsAdapter(getIconIds()).apply {
            addChildClickViewIds(R.id.qib_item)
            setOnItemChildClickListener { _, _, pos ->
                openTool(pos)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_space).apply {
            layoutManager = LinearLayoutManager(this@SpaceActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@SpaceActivity.adapter
        }
        adapter.initInterval(20)

        bindListeners()

        showBanner(
            findViewById(R.id.fl_frame_first),
            findViewById(R.id.fl_frame_second)
        )
    }

    /**
     * The list order defines tool positions 0 to 5 as mapped in openTool.
     */
    private fun getIconIds(): ArrayList<Int> = arrayListOf(
        R.mipmap.ic_space_btn01,       // 滤镜
        R.mipmap.ic_space_btn02,         // 画布
        R.mipmap.ic_space_btn03,    // 高斯
        R.mipmap.ic_space_btn04,           // 文字
        R.mipmap.ic_space_btn05,      // 贴纸
        R.mipmap.ic_space_btn06          // 比例
    )

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {

        // Both step buttons start disabled because the history holds only one entry.
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = false
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false

        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).setOnClickListener {

            // Steps one entry back. This button is disabled once the index reaches 0, so the index
            // cannot go below 0.
            currentPosition--;

            //回到初始位置：onBackwardEnd
            if (currentPosition == 0)
                findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = false

            findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = true

            loadPreview()
        }

        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).setOnClickListener {

            // Steps one entry forward and disables itself on reaching the last entry, so the index
            // never passes the end of recordPaths.
            currentPosition++;

            //到达最新位置：onForwardEnd
            if (currentPosition == recordPaths.size - 1)
                findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false

            findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = true

            loadPreview()
        }

        // Pressing shows the unedited layer, and release or cancel restores the edited one.
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        findViewById<QMUIAlphaImageButton>(R.id.qib_compare).setOnTouchListener { view: View, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                findViewById<ImageView>(R.id.image_original).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_update).visibility = View.GONE
            } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                findViewById<ImageView>(R.id.image_original).visibility = View.GONE
                findViewById<ImageView>(R.id.image_update).visibility = View.VISIBLE
            }
            false
        }

        findViewById<SeekBar>(R.id.sb_padding).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, percentage: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tv_position).text = "${percentage}"
                params.paddingPercentage = percentage

                // 以100%为基准，px宽高计算
                var _nowPaddingV = (min(
                    findViewById<FrameLayout>(
                        R.id.fl_picture
                    ).width,
                    findViewById<FrameLayout>(R.id.fl_picture).height
                ) / 600f * ( 100 - params.paddingPercentage)).toInt()

                params.paddingV = _nowPaddingV
                // The same value is used on both axes, so the margin is even on all four sides.
                params.paddingH = params.paddingV
                findViewById<ImageView>(R.id.image_update).setPadding(
                    params.paddingH, params.paddingV, params.paddingH, params.paddingV
                )
                findViewById<ImageView>(R.id.image_original).setPadding(
                    params.paddingH, params.paddingV, params.paddingH, params.paddingV
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // RESULT_OK means a tool produced a new picture, read from the "Picture" extra. Code 1
        // means a tool returned settings, read as a ParamsModel from "Model".
        turnLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback {
                if (it.resultCode == RESULT_OK) {
                    pushRecord(it.data?.getStringExtra("Picture"))
                }
                if (it.resultCode == 1) {
                    applyModelParams(it.data?.getParcelableExtra("Model") ?: null)
                }
            })
    }

    override fun onLayoutReady() {
        super.onLayoutReady()

        findViewById<QMUITopBarLayout>(R.id.top_bar)
            .post {
                // The view capture and JPEG write run off the main thread behind a loading dialog.
                // The save screen is launched back on the UI thread once the cache path exists.
                showLoadingDefault()
                thread {

                    var _hostContext = hostContext

                    var _cachePath = BitmapUtils.saveJpgToDir(
                        _hostContext,
                        BitmapUtils.captureView(findViewById<FrameLayout>(R.id.fl_picture)),
                        App.getInstance().cacheTempPath
                    )

                    runOnUiThread {
                        dismissLoadingDialog()

                        saveTurnLauncher.launch(
                            PsSaveActivity.createIntent(
                                _hostContext, _cachePath
                            )
                        )
                    }
                }
            }
    }

    private fun loadPreview() {
        // The current drawable serves as placeholder, so the previous picture stays visible while
        // the new one loads. SIZE_ORIGINAL loads the file at full resolution.
        Glide
            .with(hostContext)
            .load(recordPaths[currentPosition])
            .override(Target.SIZE_ORIGINAL)
            .placeholder(findViewById<ImageView>(R.id.image_update).getDrawable())
            .into(findViewById<ImageView>(R.id.image_update))
    }

    private fun openTool(position: Int) {

        // Tools always edit the history entry currently shown, not necessarily the newest one. A
        // result then replaces any later entries through pushRecord.
        val path = recordPaths[currentPosition]

        val intent = when(position) {
            0 -> PsFilterActivity.createIntent(hostContext, path)
            1 -> SpaceCanvasActivity.createIntent(hostContext, path, params)
            2 -> PsBlurActivity.Companion.createIntent(hostContext, path)
            3 -> PsTxtActivity.createIntent(hostContext, path)
            4 -> PsStickerActivity.createIntent(hostContext, path)
            // Only the canvas and ratio tools receive params, since their results come back as
            // models rather than pictures.
            5 -> SpaceRatioActivity.createIntent(hostContext, path, params)
            else -> null
        } ?: return

        turnLauncher.launch(intent)
    }

    private fun applyModelParams(model: ParamsModel?) {
        // A reply without a model changes nothing.
        model ?: return

        // 背景颜色
        if (params.maskColor != model.maskColor) {
            params.maskColor = model.maskColor
            findViewById<View>(R.id.v_mask).setBackgroundColor(params.maskColor)
        }

        // 背景图片
        if (params.bg != model.bg) {
            params.bg = model.bg
            // With no background image the colour mask is shown fully opaque. With an image, the
            // mask drops to 0.3 alpha over a blurred copy.
            if (params.bg.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
                findViewById<View>(R.id.v_mask).alpha = 1f
            } else {
                var glideRequest =
                    Glide
                        .with(this)
                        .asBitmap()

                glideRequest.load(params.bg)

                glideRequest.into(object : CustomTarget<Bitmap>(){
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // The loaded bitmap is blurred before display, and the mask is lightened so
                    // the blurred image shows through.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bg).setImageBitmap(
                            BitmapUtils.blurBitmap(hostContext, resource)
                        )

                        findViewById<View>(R.id.v_mask).alpha = 0.3f
                    }
                })
            }
        }

        // 宽高比例
        if (params.ratio != model.ratio) {
            params.ratio = model.ratio
            // The ratio string is written into the frame's ConstraintLayout dimensionRatio. The
            // params object is assigned back to the frame so the new ratio is applied.
            var constraintParams = findViewById<FrameLayout>(R.id.fl_picture).layoutParams as ConstraintLayout.LayoutParams
            constraintParams.dimensionRatio = params.ratio
            findViewById<FrameLayout>(R.id.fl_picture).layoutParams = constraintParams
        }

        // 留白
        if (params.paddingV != model.paddingV || params.paddingH != model.paddingH) {
            params.paddingV = model.paddingV
            params.paddingH = model.paddingH
            findViewById<ImageView>(R.id.image_update).setPadding(
                params.paddingH, params.paddingV, params.paddingH, params.paddingV
            )
            findViewById<ImageView>(R.id.image_original).setPadding(
                params.paddingH, params.paddingV, params.paddingH, params.paddingV
            )

        }
    }

    private fun pushRecord(picture: String?) {
        if (picture.isNullOrEmpty()) return
        // Recording after stepping back drops the entries ahead of the current one. With [a, b, c]
        // at index 1, pushing d gives [a, b, d] at index 2.
        if (currentPosition < recordPaths.size - 1)
            recordPaths.subList(currentPosition + 1, recordPaths.size).clear()
        recordPaths.add( picture )
        currentPosition = recordPaths.size - 1
        // After a push there are at least two entries and the index is at the newest, so only
        // stepping back is possible.
        findViewById<QMUIAlphaImageButton>(R.id.qib_redo).isEnabled = true
        findViewById<QMUIAlphaImageButton>(R.id.qib_undo).isEnabled = false
        loadPreview()
    }

}
