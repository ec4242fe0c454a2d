/*
 * Shows one picture with a chosen filter and saves the filtered result. initViews loads the
 * picture into two image views sized to its aspect ratio and builds a horizontal filter list. A
 * tap stores the index in selectedFilterIndex, which onLayoutReady then applies to both the
 * adapter and magic_image. Saving renders the filter on a worker thread, writes a JPEG to the
 * cache temp path, then opens PsSaveActivity and closes this screen.
 */
package com.calderex.beauty.camera.ui.second

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.adapter.FilterAdapter
import com.calderex.beauty.camera.util.BitmapUtils
import com.zero.magicshow.core.filter.utils.MagicFilterType
import kotlinx.android.synthetic.main.activity_ps_filter.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class PsFilterActivity : PsBaseActivity() {
    //启动器
    companion object LAUNCHER {
        /**
         * Uses the same "Picture" extra key as createIntent, so both launch paths give the screen
         * the same data.
         */
        fun start(context: Context?, picture: String) {
            context?.startActivity<PsFilterActivity>("Picture" to picture)
        }

        fun createIntent(context: Context?, picture: String) =
                Intent(context, PsFilterActivity::class.java).apply {
                    putExtra("Picture", picture)
                }

        fun newIntent(context: Context?, picture: String) = createIntent(context, picture)
    }

    override fun getLayoutId() = R.layout.activity_ps_filter

    /**
     * Assigned in initViews after the missing-picture check; read by the click handler and
     * onLayoutReady.
     */
    private lateinit var mFilterAdapter: FilterAdapter

    //选中的滤镜序号
    private var selectedFilterIndex = -1


    override fun initViews() {
        // With no picture, the top bar, loading, list and banner are all skipped.
        if (isPictureMissing()) {
            return
        }

        with(topbar) {
            setTitle("滤镜")
            addLeftBackImageButton().apply {
                setOnClickListener { finish() }
            }
            addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
                    .apply {
                        setOnClickListener { savePicture() }
                    }
        }

        loadPictureBitmap({
            showPreview(it)
        }, {
            showErrorTip(topbar, "图片错误")
        })

        mFilterAdapter = FilterAdapter()
        // A tap on the already selected item returns early, so the same filter is not set again.
        mFilterAdapter.setOnItemClickListener { _, _, index ->
            if (mFilterAdapter.selectedPosition == index) {
                return@setOnItemClickListener
            }
            selectedFilterIndex = index
            // Indexes 0 to 3 apply at once; from 4 on, proceedWithAd runs instead, with
            // selectedFilterIndex already stored.
            if (selectedFilterIndex < 4) {
                applySelectedFilter()
            } else {
                proceedWithAd()
            }
        }

        recycler_filter.run {
            layoutManager = LinearLayoutManager(this@PsFilterActivity, RecyclerView.HORIZONTAL, false)
            //防止切换时候闪一下
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mFilterAdapter
        }
        showBanner(bannerView, bannerView2)
    }

    /**
     * 应用当前选中的滤镜
     */
    private fun applySelectedFilter() = onLayoutReady()

    override fun onLayoutReady() {
        super.onLayoutReady()
        topbar.apply {
            // The post runs later on the main thread, updating the list highlight and the image
            // filter together.
            post {
                mFilterAdapter.selectedPosition = selectedFilterIndex
                magic_image.setFilter(mFilterAdapter.getItem(selectedFilterIndex))
            }
        }
    }

    //保存图片
    private fun savePicture() {
        // With no filter there is nothing to render, so the screen closes without saving.
        if (magic_image.filterType == MagicFilterType.NONE) {
            finish()
        } else {
            showLoadingDefault()
            // Rendering and file writing run off the main thread; dialog and navigation calls
            // return through runOnUiThread.
            thread {
                magic_image.renderFilter()
                Thread.sleep(1000)
                val picture = context.run {
                    BitmapUtils.saveJpgToDir(this,
                            magic_image.bitmap,
                            App.getInstance().getCacheTempPath())
                }
                runOnUiThread {
                    dismissLoadingDialog()
                    // Hands the saved file path to PsSaveActivity, then finishes so back does not
                    // return here.
                    PsSaveActivity.start(activity, picture)
                    finish()
                }
            }
        }
    }


    /**
     * 显示预览
     */
    private fun showPreview(bitmap: Bitmap) {
        magic_image.setZOrderOnTop(false)
        // Posting to fl_picture waits until the container has a measured width and height.
        fl_picture.post {
            //按图片比例适配容器大小
            magic_image.apply {
                layoutParams = layoutParams.apply {
                    val measureRatio: Float = bitmap.width.toFloat() / bitmap.height.toFloat()
                    val containerRatio =
                            fl_picture.width.toFloat() /
                                    fl_picture.height.toFloat()

                    // Example: bitmap 2000x1000 gives ratio 2.0, container 1000x1500 gives 0.667;
                    // 2.0 is larger, so width becomes 1000 and height 1000/2.0 = 500. Otherwise
                    // the view fills the height and width scales by the ratio.
                    if (measureRatio > containerRatio) {
                        width = fl_picture.width
                        height = (fl_picture.width
                                / measureRatio).toInt()
                    } else {
                        width = (fl_picture.height
                                * measureRatio).toInt()
                        height = fl_picture.height
                    }
                }
                setImageBitmap(bitmap)
            }
            // The original image gets the same size as magic_image, so both previews line up.
            image_original.run {
                layoutParams = layoutParams.apply {
                    width = magic_image.layoutParams.width
                    height = magic_image.layoutParams.height
                }
                setImageBitmap(bitmap)
            }
        }
    }
}
