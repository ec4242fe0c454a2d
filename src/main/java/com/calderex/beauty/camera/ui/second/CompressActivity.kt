/*
 * Lets the user pick up to 100 images, choose one of three conversion modes and an output format,
 * then writes converted copies of every picked image on a background thread. Picker results fill
 * the CompressAdapter, and updatePickedCount keeps the count label in step with every change to
 * that list. The radio group swaps between three option panels, and the format popup sets both the
 * label text and compressFormat. The convert button validates the input and asks for storage
 * permission, and only the granted callback starts compressPictures. compressPictures reads the
 * controls, saves each file and refreshes the gallery, then closes the screen.
 */
package com.calderex.beauty.camera.ui.second

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.ad.AdActivity
import com.calderex.beauty.camera.adapter.CompressAdapter
import com.calderex.beauty.camera.adapter.StringListAdapter
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.util.FileUtils
import com.calderex.beauty.camera.util.PermissionUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.welrira.media.picker.model.MediaModel
import com.welrira.media.picker.model.MediaPickerParameter
import com.welrira.media.picker.result.MediaPickerResult
import com.welrira.media.picker.result.contract.MediaPickerContract
import com.welrira.media.picker.util.MediaUtils

import java.util.ArrayList

import kotlin.concurrent.thread

class CompressActivity : AdActivity() {

    /**
     * Holds the picked images and is the single source for the count label, the picker's
     * preselection and the conversion loop.
     */
    private var adapter: CompressAdapter? = null
    /**
     * Null until initPictureList registers it, so a picker tap made before that does nothing.
     */
    private var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    /**
     * Built on the first format tap and then reused for every later tap.
     */
    private var formatPopup: QMUIPopup? = null
    /**
     * Only the third popup entry switches this to WEBP, and every other choice keeps JPEG.
     */
    private var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG

    override fun getLayoutId() = R.layout.activity_fun_compress

    /**
     * initPictureList runs before bindListeners so that the launcher and adapter used by the click
     * handlers already exist.
     */
    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .setTitle("格式转换")
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .addLeftBackImageButton()
            .setOnClickListener { v -> finish() }

        showBanner(findViewById<FrameLayout>(R.id.fl_ad1), findViewById<FrameLayout>(R.id.fl_ad2))
        initPictureList()
        bindListeners()

    }

    private fun initPictureList() {
        // Acts only when the picker reports a selection, and it replaces the whole list with the
        // returned set. That set includes the items passed in as preselected.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { mediaPickerResult: MediaPickerResult ->
            if (mediaPickerResult.isPicker()) {
                adapter?.setList(mediaPickerResult.getData())
                updatePickedCount()
            }
        }

        adapter = CompressAdapter().apply {
            // Registers the item's delete view so that taps on it reach the child click listener
            // below.
            addChildClickViewIds(R.id.iv_item2)
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    recyclerAdapter: BaseQuickAdapter<*, *>,
                    clickedView: View,
                    position: Int
                ) {
                    // Removes the tapped row, and the label is refreshed right after so the count
                    // matches the list.
                    this@CompressActivity.adapter?.removeAt(position)
                    updatePickedCount()
                }
            })
        }
        findViewById<RecyclerView>(R.id.recycler_picture)
            .apply {
                // Shows the picked images as a horizontal strip.
                layoutManager = LinearLayoutManager(this@CompressActivity, LinearLayoutManager.HORIZONTAL, false)
                setAdapter(this@CompressActivity.adapter)
            }
        (findViewById<RecyclerView>(R.id.recycler_picture).getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        findViewById<RadioGroup>(R.id.rg_type)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    // Shows only the panel that matches the checked button, and any other id
                    // leaves the panels as they are.
                    when (checkedId) {
                        R.id.rb_type1 -> {
                            findViewById<ConstraintLayout>(R.id.cl_type1).setVisibility(View.VISIBLE)
                            findViewById<ConstraintLayout>(R.id.cl_type2).setVisibility(View.GONE)
                            findViewById<ConstraintLayout>(R.id.cl_type3).setVisibility(View.GONE)
                        }

                        R.id.rb_type2 -> {
                            findViewById<ConstraintLayout>(R.id.cl_type1).setVisibility(View.GONE)
                            findViewById<ConstraintLayout>(R.id.cl_type2).setVisibility(View.VISIBLE)
                            findViewById<ConstraintLayout>(R.id.cl_type3).setVisibility(View.GONE)
                        }

                        R.id.rb_type3 -> {
                            findViewById<ConstraintLayout>(R.id.cl_type1).setVisibility(View.GONE)
                            findViewById<ConstraintLayout>(R.id.cl_type2).setVisibility(View.GONE)
                            findViewById<ConstraintLayout>(R.id.cl_type3).setVisibility(View.VISIBLE)
                        }
                    }
                }
            })
        findViewById<SeekBar>(R.id.sb_quality)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Displays progress plus 10, so progress 0 shows 10. compressPictures uses the
                    // same offset as the JPEG or WEBP quality.
                    findViewById<TextView>(R.id.tv_quality).setText((progress + 10).toString())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        findViewById<SeekBar>(R.id.sb_proportion)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Worked example: progress 40 shows "50%", which becomes a scale of 0.5 in
                    // compressPictures.
                    findViewById<TextView>(R.id.tv_proportion).setText("${(10 + progress)}%")
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        findViewById<LinearLayout>(R.id.ll_picker)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Passes the current list as preselected data, so reopening the picker keeps
                    // the earlier picks, and the limit is 100 images.
                    pickerLauncher?.launch(MediaPickerParameter()
                        .image()
                        .max(100)
                        .pickerData(adapter?.data as ArrayList<MediaModel>))
                }
            })

        findViewById<LinearLayout>(R.id.ll_format)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Creates the popup only on the first tap.
                    if (formatPopup == null) {
                        createFormatPopup()
                    }
                    formatPopup?.show(findViewById<TextView>(R.id.tv_format))
                }
            })

        findViewById<TextView>(R.id.tv_convert)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Conversion needs at least one image, and fixed-size mode also needs
                    // non-empty width and height fields. Quality and proportion modes go straight
                    // to the permission request.
                    var flag = (adapter?.getItemCount() ?: 0) > 0

                    if (flag) {
                        flag = findViewById<RadioButton>(R.id.rb_type2).isChecked()
                        if (flag) {
                            // Here flag becomes true when the width field is empty, which leads to
                            // the error tip below.
                            flag = findViewById<EditText>(R.id.et_width).getText().toString().length == 0
                            if (!flag) {
                                flag = findViewById<EditText>(R.id.et_height).getText().toString().length == 0
                                if (!flag) {
                                    // Conversion starts only from the granted callback, never
                                    // directly from this click.
                                    PermissionUtils.requestPermissions(
                                        this@CompressActivity,
                                        object : PermissionUtils.PermissionCallback {
                                            override fun onPermissionGranted() {
                                                compressPictures()
                                            }
                                        },
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                                    )
                                } else {
                                    showErrorTip(
                                        findViewById<QMUITopBarLayout?>(R.id.topbar),
                                        "请输入压缩高"
                                    )
                                }
                            } else {
                                showErrorTip(
                                    findViewById<QMUITopBarLayout?>(R.id.topbar),
                                    "请输入压缩宽"
                                )
                            }
                        } else {
                            PermissionUtils.requestPermissions(
                                this@CompressActivity,
                                object : PermissionUtils.PermissionCallback {
                                    override fun onPermissionGranted() {
                                        compressPictures()
                                    }
                                },
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE
                            )
                        }
                    } else {
                        showErrorTip(
                            findViewById<QMUITopBarLayout?>(R.id.topbar),
                            "请选择图片"
                        )
                    }
                }
            })
    }

    private fun createFormatPopup() {
        // The chosen label is used verbatim as the saved file's extension.
        val content = StringListAdapter(
            this@CompressActivity,
            arrayListOf(
                "jpg",
                "jpeg",
                "webp"
            )
        )
        formatPopup = QMUIPopups.listPopup(
            this@CompressActivity,
            QMUIDisplayHelper.dpToPx(97),
            QMUIDisplayHelper.dpToPx(100),
            content
        ) { _, _, position, _ ->
            findViewById<TextView>(R.id.tv_format).text = content.getItem(position)
            // Position 2 is webp. Positions 0 and 1 both encode as JPEG and differ only in the
            // extension written to the path.
            compressFormat = if (position == 2) Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.JPEG
            if (formatPopup != null) formatPopup!!.dismiss()
        }
            .bgColor(Color.WHITE)
            .radius(QMUIDisplayHelper.dpToPx(8))
            .shadow(true)
            .offsetYIfTop(QMUIDisplayHelper.dpToPx(15))
            .offsetYIfBottom(QMUIDisplayHelper.dpToPx(15))
            .edgeProtection(QMUIDisplayHelper.dpToPx(16))
    }

    private fun updatePickedCount() {
        val count = adapter?.getItemCount() ?: 0
        // Shows nothing when the list is empty, otherwise the count, for example 3 images.
        findViewById<TextView>(R.id.tv_picker_size).text = if (count > 0) "已选择" + count + "张图片" else ""
    }

    private fun compressPictures() {
        // The loading dialog is shown on the UI thread before the file work moves to a background
        // thread.
        showLoading("正在转换...")
        thread {
            // The mode is read when the worker runs, not when the button was tapped.
            if (findViewById<RadioButton>(R.id.rb_type2).isChecked()) {
                adapter?.data?.forEach { it ->
                    val path =
                        "${App.getInstance().imgPath}/${FileUtils.getTimestampName()}.${findViewById<TextView>(R.id.tv_format).text}"
                    BitmapUtils.scaleAndSaveFile(
                        it.path,
                        findViewById<EditText>(R.id.et_width).text.toString().toFloat(),
                        findViewById<EditText>(R.id.et_height).text.toString().toFloat(),
                        compressFormat,
                        path
                    )
                    // Refreshes the gallery so the new file shows up right after it is saved.
                    MediaUtils.refreshGallery(this@CompressActivity, path)
                }
            } else {
                // Quality mode keeps the original size; proportion mode scales with a fixed quality
                val scale: Float
                val quality: Int
                if (findViewById<RadioButton>(R.id.rb_type1).isChecked()) {
                    scale = 1f
                    // Worked example: progress 65 gives quality 75, the same number the label
                    // shows.
                    quality = 10 + findViewById<SeekBar>(R.id.sb_quality).progress
                } else {
                    // Worked example: progress 40 gives (40 + 10) / 100 = 0.5, which halves each
                    // dimension.
                    scale = (findViewById<SeekBar>(R.id.sb_proportion).getProgress() + 10) / 100f
                    // Proportion mode always encodes at quality 90.
                    quality = 90
                }
                adapter?.data?.forEach {
                    val path =
                        "${App.getInstance().imgPath}/${FileUtils.getTimestampName()}.${findViewById<TextView>(R.id.tv_format).text}"
                    BitmapUtils.scaleAndSaveImage(
                        it.path,
                        scale,
                        compressFormat,
                        quality,
                        path
                    )
                    MediaUtils.refreshGallery(this@CompressActivity, path)
                }
            }
            // Switches back to the UI thread to close the loading dialog and show the toast. The
            // screen closes only after every image has been written.
            runOnUiThread(Runnable {
                dismissLoadingDialog()
                Toast.makeText(context, "转换完成", Toast.LENGTH_SHORT).show()
                finish()
            })
        }
    }
}
