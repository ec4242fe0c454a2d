/*
 * Lets the user place text stickers over a picture, restyle the selected sticker's typeface, color
 * and opacity, and export the combined image. initViews loads the bitmap and sizes both image and
 * the sticker layer to fit fl_picture. setupViews then wires the typeface list, two color pickers
 * and the alpha bar, and each of them writes to sticker.currentSticker when it is a TextSticker.
 * textColor and sb_alpha's progress are shared state: they style every newly added sticker, and
 * checking a sticker syncs typeface and alpha back (not color). onLayoutReady triggers the save,
 * which merges picture and sticker bitmaps off the UI thread and passes the file to
 * PsSaveActivity.
 */
package com.calderex.beauty.camera.ui.second

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.adapter.TypefaceAdapter
import com.calderex.beauty.camera.view.ColorPickerView
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.stickers.TextStickerHelper

import kotlinx.android.synthetic.main.activity_ps_txt.*

import kotlin.concurrent.thread

class PsTxtActivity : PsBaseActivity() {

    companion object {
        @JvmField val launcher = this

        /**
         * Builds the intent that opens this screen, carrying the picture path under the "Picture"
         * extra.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsTxtActivity::class.java).apply {
                putExtra("Picture", picture)
            }
        }

        fun newIntent(context: Context?, picture: String) = createIntent(context, picture)
    }

    private lateinit var mTypefaceAdapter: TypefaceAdapter
    /**
     * Color for new stickers and the middle stop of color_list's gradient; both pickers overwrite
     * it, starting from CYAN.
     */
    private var textColor = Color.CYAN

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_txt
    }

    override fun initViews() {

        // With no picture, setup stops here, so topbar buttons, bitmap loading and every listener
        // stay unset.
        if (isPictureMissing()) {
            return
        }

        topbar.setTitle("文字")
        topbar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        topbar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                // With no sticker placed there is nothing to merge, so the screen just closes
                // instead of going on to proceedWithAd.
                if (sticker.hasNoSticker()) {
                    finish()
                } else {
                    proceedWithAd()
                }
            }

        // On success the bitmap is fitted to the frame; on failure an error tip is shown on topbar
        // and image stays empty.
        loadPictureBitmap(
            { fitPictureToFrame(it) },
            { showErrorTip(topbar, "图片错误") }
        )
        setupViews()

        showBanner(fl_first_container, fl_second_container)
    }

    override fun onLayoutReady() {
        super.onLayoutReady()

        // Posting defers savePicture to a later pass of the UI message queue rather than running
        // it inside onLayoutReady.
        topbar.post {
            savePicture()
        }
    }

    private fun setupViews() {

        mTypefaceAdapter = TypefaceAdapter()
        // The sticker is only restyled when setSelectedPosition returns true; resizeText runs
        // after setTypeface and before invalidate, so the redraw uses the resized text.
        mTypefaceAdapter.setOnItemClickListener { _, _, position ->
            if (mTypefaceAdapter.setSelectedPosition(position)) {

                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTypeface(mTypefaceAdapter.getItem(position))
                    currentSticker.resizeText()
                    sticker.invalidate()
                }

            }
        }
        recycler_typeface.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = mTypefaceAdapter

        color_picker.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {

            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                // This picker rebuilds color_list's gradient (black, picked color, white), and
                // textColor then takes color_list's reported color rather than the picked one, so
                // both pickers stay in step.
                color_list.setColors(Color.BLACK, color, Color.WHITE)
                textColor = color_list.color

                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(textColor)
                    sticker.invalidate()
                }
            }

            override fun onStartTrackingTouch(picker: ColorPickerView) {

            }

            override fun onStopTrackingTouch(picker: ColorPickerView) {

            }
        })
        color_list.setColors(Color.BLACK, textColor, Color.WHITE)
        color_list.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {

            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                // Picks from the gradient change only textColor and the current sticker; the
                // gradient itself is left as it is.
                textColor = color

                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(textColor)
                    sticker.invalidate()
                }
            }

            override fun onStartTrackingTouch(picker: ColorPickerView) {

            }

            override fun onStopTrackingTouch(picker: ColorPickerView) {

            }
        })

        sb_alpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows every move, but the sticker's alpha is applied only when the
                // drag stops.
                tv_alpha.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                val currentSticker = sticker.currentSticker
                if (currentSticker is TextSticker) {
                    // Maps progress to alpha as progress * 2 + 55, e.g. 0 → 55, 50 → 155, 100 →
                    // 255.
                    currentSticker.setTextAlpha(sb_alpha.progress * 2 + 55)
                    sticker.invalidate()
                }
            }
        })

        sticker.setOnCheckStickerListener { checkedSticker ->

            if (checkedSticker is TextSticker) {
                // 切换 "字体" 的选中
                mTypefaceAdapter.setSelectedItem(checkedSticker.getTypeface())

                // 切换 "透明度" 的选中
                val bar = sb_alpha
                // Inverse of the add/edit mapping: alpha 155 gives (155 - 55) / 2 = 50; integer
                // division drops the remainder, so 156 also gives 50.
                val scale = (checkedSticker.getTextAlpha() - 55) / 2
                bar.progress = scale
            }
        }

        // 打开文字输入面板
        btn_add_text.setOnClickListener { openTextInputDialog() }


        // Each tab shows one panel: rb_txt1 the typeface list, rb_txt2 the color panel ll_txt,
        // rb_txt3 the alpha bar with its label; the others are hidden.
        rg_txt.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_txt1 -> {
                    recycler_typeface.visibility = View.VISIBLE
                    // 第二个页面隐藏（1， 2）
                    sb_alpha.visibility = View.GONE
                    tv_alpha.visibility = View.GONE
                    ll_txt.visibility = View.GONE
                }
                R.id.rb_txt2 -> {
                    recycler_typeface.visibility = View.GONE
                    sb_alpha.visibility = View.GONE
                    tv_alpha.visibility = View.GONE
                    ll_txt.visibility = View.VISIBLE
                }
                R.id.rb_txt3 -> {
                    // 显示第二个页面（1， 2）
                    recycler_typeface.visibility = View.GONE
                    sb_alpha.visibility = View.VISIBLE
                    tv_alpha.visibility = View.VISIBLE
                    ll_txt.visibility = View.GONE
                }
            }
        }

        // Called after the adapter is attached, so the list fills in once the background load
        // posts its result.
        loadTypefaces()
    }

    private fun loadTypefaces() {
        // Font files are read on a worker thread and the adapter is touched only back on the UI
        // thread. Typeface.DEFAULT is always first, so the list is never empty even if assets.list
        // returns null or finds no files.
        thread {
            val typefaceList = ArrayList<Typeface>()
            // 默认
            typefaceList.add(Typeface.DEFAULT)

            // 异步加载 Assets 资源文件夹下字体
            assets.list("typeface")?.forEach {
                val typeface = Typeface.createFromAsset(assets, "typeface/$it")
                typefaceList.add(typeface)
            }

            runOnUiThread {
                mTypefaceAdapter.setList(typefaceList)
            }
        }
    }

    private fun openTextInputDialog() {
        val dialog = TextInputDialog(this)
        dialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
            override fun onConfirm(dialog: TextInputDialog) {
                val text = dialog.getInputText()

                // Empty or null input keeps the dialog open with a toast; only non-empty text
                // dismisses it and adds a sticker.
                if (text.isNullOrEmpty()) {
                    Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss() // 关闭输入面板
                    // The new sticker takes the current shared styling: textColor, the adapter's
                    // selected typeface and the alpha derived from sb_alpha.
                    TextStickerHelper.addTextSticker(
                        sticker,
                        // 文字内容
                        text,
                        // 文字颜色
                        textColor,
                        // 字体
                        mTypefaceAdapter.getSelectedItem(),
                        // 透明度，这个范围是55~255
                        sb_alpha.progress * 2 + 55
                    )
                }
            }
        })
        dialog.show()
    }

    /**
     * 根据图片的宽高比，修正ImageView的显示
     * 1. 比图片框的宽高比大，宽度顶满，高度 = 宽度 / 宽高比
     * 2. 比图片框的宽高比小，高度顶满，宽度 = 高度 * 宽高比
     */
    private fun fitPictureToFrame(bitmap: Bitmap) {

        // Posted so fl_picture has been laid out and its width and height are set when the ratios
        // are computed.
        fl_picture.post {

            val layoutParams = image.layoutParams
            // 图片的宽高比
            val bitmapAspectRatio: Float = bitmap.width.toFloat() / bitmap.height
            // 相框的宽高比
            val viewAspectRatio: Float = fl_picture.width.toFloat() / fl_picture.height
            // Example: a 4000×3000 bitmap (ratio 1.33) in a 1080×1200 frame (ratio 0.9) takes the
            // first branch: width 1080, height 1080 / 1.33 = 810.
            if (bitmapAspectRatio > viewAspectRatio) {
                // 宽度顶满，高度 = 宽度 / 宽高比
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / bitmapAspectRatio).toInt()
            } else {
                // 高度顶满，宽度 = 高度 * 宽高比
                layoutParams.width = (fl_picture.height * bitmapAspectRatio).toInt()
                layoutParams.height = fl_picture.height
            }
            image.layoutParams = layoutParams
            image.setImageBitmap(bitmap)

            // 同步设置sticker的宽高与image一致
            val sLayoutParams = sticker.layoutParams
            // The sticker layer gets exactly the image's size, so both cover the same on-screen
            // area.
            sLayoutParams.width = layoutParams.width
            sLayoutParams.height = layoutParams.height
            sticker.layoutParams = sLayoutParams
        }
    }

    private fun savePicture() {

        // The sticker layer is locked and the loading dialog shown before the background merge
        // starts.
        sticker.setLocked(true)
        showLoadingDefault()
        thread {

            // image.drawable，可能是ColorDrawable或者是BitmapDrawable
            // 这里根据图片的路径加载的图片，所以肯定是BitmapDrawable
            val bmp = (image.drawable as BitmapDrawable).bitmap
            // The sticker layer's bitmap is overlaid on the picture's bitmap and the result saved
            // as a JPG under the app's temp cache path; the returned path goes to PsSaveActivity.
            val result = BitmapUtils.overlayBitmaps(bmp, sticker.createStickerBitmap())
            val picture = BitmapUtils.saveJpgToDir(context, result, App.getInstance().cacheTempPath)

            runOnUiThread {
                dismissLoadingDialog()

                // Only after the save completes, back on the UI thread, is the loading dialog
                // dismissed, the save screen opened and this screen finished.
                PsSaveActivity.start(activity, picture)
                finish()

            }
        }
    }
}
