/*
 * A camera screen that builds a MagicCameraView2 preview only after camera and storage permissions
 * are granted; until then an empty view offers a dialog that requests them. The aspect mode, front
 * or back camera, selected filter position and countdown length are stored in one
 * SharedPrefsHelper file, and all but the aspect mode are read back when the screen starts. A
 * shutter tap disables the button and then either starts the CountdownView, whose onFinish calls
 * takePhoto, or calls takePhoto at once. The TakePhotoListener saves the bitmap as a JPG,
 * re-enables the shutter, opens PsActivity with the saved path and posts RefreshMainEvent. The
 * camera callbacks read spUtils and filterAdapter, which initViews assigns.
 */
package com.calderex.beauty.camera.ui

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.ad.AdFragment
import com.calderex.beauty.camera.adapter.CameraFilterAdapter
import com.calderex.beauty.camera.model.RefreshMainEvent
import com.calderex.beauty.camera.ui.second.PsActivity
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.util.PermissionUtils
import com.calderex.beauty.camera.util.SharedPrefsHelper
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.welrira.media.picker.model.MediaPickerParameter
import com.welrira.media.picker.result.contract.MediaPickerContract
import com.zero.magicshow.core.camera.InitFilterListener
import com.zero.magicshow.core.camera.TakePhotoListener
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView
import com.hjq.permissions.XXPermissions
import org.greenrobot.eventbus.EventBus

/**
 * 相机页：预览、拍照、滤镜、倒计时与画幅切换。
 */
@SuppressLint("all")
class CameraFragment : AdFragment() {

    /**
     * Keys inside the spFileName preference file; sizeKey holds the same 0, 2 or 3 codes as
     * sizeMode.
     */
    private val spFileName = "sp_camear"
    private val sizeKey = "camera_size"
    private val backCameraKey = "camera_is_back"
    private val filterKey = "camera_filter"
    private val countdownKey = "camera_count_down"

    /**
     * Assigned at the start of initViews and read by every click handler and camera callback, so
     * none of them may run before it.
     */
    private lateinit var spUtils: SharedPrefsHelper
    /**
     * Stays null until the runnable posted in initCameraView builds the view, so every call on it
     * uses ?. and does nothing before then.
     */
    private var cameraView: MagicCameraView2? = null
    private lateinit var filterAdapter: CameraFilterAdapter

    /**
     * 0 is 9:16, 2 is 3:4 and 3 is 1:1, as set by the size menu items; it starts at 0 and is only
     * written to sizeKey here.
     */
    private var sizeMode = 0
    /**
     * 0 means the shot is taken at once; 3 is the only other value onCountdownClick sets.
     */
    private var countdownSeconds = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_camera
    }

    override fun initViews() {
        super.initViews()
        spUtils = SharedPrefsHelper(activity, spFileName)
        // countdownSeconds is still 0 here, so a missing key leaves the countdown off.
        countdownSeconds = spUtils.getIntPref(countdownKey, countdownSeconds)
        // Shows a restored value, for example "3", on the countdown view before any shot is taken.
        if (countdownSeconds > 0) requireView().findViewById<CountdownView>(R.id.countdown_view).setSecond(countdownSeconds.toString())
        setupFilterList()
        setupClickListeners()
        // Both permissions must be granted; if either is missing, the camera is not built and the
        // empty view asks for them.
        if (XXPermissions.isGranted(activity, Manifest.permission.CAMERA) && XXPermissions.isGranted(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            initCameraView()
        } else {
            // The empty view's button opens a dialog explaining why each permission is needed, and
            // its grant action starts the request.
            requireView().findViewById<QMUIEmptyView>(R.id.empty_view).show(
                false,
                "未授予储存权限及相机权限，无法使用",
                "",
                "去授权",
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        QMUIDialog.MessageDialogBuilder(activity)
                            .setTitle("使用该功能需要以下权限：")
                            .setMessage("相机权限：用于调取相机拍摄照片\n存储权限:用于保存拍摄照片")
                            .addAction("取消") { dialog, _ -> dialog.dismiss() }
                            .addAction(0, "授权", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                                PermissionUtils.requestPermissionsFromFragment(this@CameraFragment, object : PermissionUtils.PermissionCallback {
                                    // Only the granted callback is overridden, so the camera is
                                    // built only when both permissions are given.
                                    override fun onPermissionGranted() {
                                        initCameraView()
                                    }
                                }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                                // The dialog closes as soon as the request is sent, without
                                // waiting for its result.
                                dialog.dismiss()
                            }
                            .show()
                    }
                }
            )
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_size).setOnClickListener { onSizeClick() }
        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_countdown).setOnClickListener { onCountdownClick() }
        // The end of the countdown performs the real capture; the shutter stays unclickable until
        // onTakePhoto turns it back on.
        requireView().findViewById<CountdownView>(R.id.countdown_view).setListener(object : CountdownView.OnCountdownListener {
            override fun onFinish() {
                cameraView?.cameraEngine2?.takePhoto()
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setOnClickListener { onFlashToggleClick() }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_switch_camera).setOnClickListener { onSwitchCameraClick() }

        // AndroidX rejects launcher registration once the fragment has started, so the launcher is
        // made once on this init path and reused by each album tap.
        val pickerLauncher = registerForActivityResult(MediaPickerContract()) {
            // Only a result that holds a picked item opens the editor, and only with its first
            // path.
            if (it.isPicker) {
                PsActivity.companion.start(activity, it.firstPath)
            }
        }
        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_album).setOnClickListener {
            setFilterPanelVisibleFor(false)
            pickerLauncher.launch(MediaPickerParameter()
                .statusThemeDark()
                .pageColor(ContextCompat.getColor(context, R.color.topBar))
            )
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_take_photo).setOnClickListener { onTakePhotoClick() }
        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_filter).setOnClickListener {
            val root = requireView().findViewById<ConstraintLayout>(R.id.cl_filter)
            // A panel that is VISIBLE gets hidden, and one that is GONE or INVISIBLE gets shown.
            setFilterPanelVisibleFor(root.visibility != View.VISIBLE)
        }
        // 切换网格线显示
        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_wg).setOnClickListener {
            val gridLines = requireView().findViewById<ImageView>(R.id.iv_wg)
            // Toggles between GONE and VISIBLE only, so a grid that starts INVISIBLE is set to
            // GONE on the first tap.
            gridLines.visibility = if (gridLines.visibility == View.GONE) View.VISIBLE else View.GONE
        }
    }

    private fun setupFilterList() {
        // -1 stands for the original image with no filter, the same value the original button
        // stores.
        val savedPosition = spUtils.getIntPref(filterKey, -1)
        filterAdapter = CameraFilterAdapter(savedPosition)
        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The filter is applied, the original check mark hidden and the position stored
                // only when setSelectedPosition returns true.
                if (filterAdapter.setSelectedPosition(position)) {
                    cameraView?.setFilter(filterAdapter.getItem(position))
                    requireView().findViewById<QMUIRadiusImageView2>(R.id.qiv2_filter_original_check).visibility = View.GONE
                    spUtils.putIntPref(filterKey, position)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_camera_filter).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        // Turning off change animations stops selected items from cross-fading when the adapter
        // updates them.
        val animator = requireView().findViewById<RecyclerView>(R.id.recycler_camera_filter).getItemAnimator() as SimpleItemAnimator
        animator.setSupportsChangeAnimations(false)
        requireView().findViewById<RecyclerView>(R.id.recycler_camera_filter).setAdapter(filterAdapter)
        // A saved filter means the original option is not selected, so its check mark starts
        // hidden.
        if (savedPosition != -1) {
            requireView().findViewById<QMUIRadiusImageView2>(R.id.qiv2_filter_original_check).setVisibility(View.GONE)
        }
        // 点击原图：取消滤镜
        requireView().findViewById<QMUIRadiusImageView2>(R.id.qiv2_filter_original).setOnClickListener {
            requireView().findViewById<QMUIRadiusImageView2>(R.id.qiv2_filter_original_check).setVisibility(
                View.VISIBLE
            )
            // Passing -1 clears the adapter's selection to match the stored -1.
            filterAdapter.setSelectedPosition(-1)
            cameraView?.setFilter(MagicFilterType.NONE)
            spUtils.putIntPref(filterKey, -1)
        }
    }

    /**
     * Can run more than once (from initViews, the grant callback and turnSystemPermissionBack);
     * removeAllViews below makes each run replace the old preview instead of adding another one.
     */
    override fun initCameraView() {
        super.initCameraView()
        requireView().findViewById<QMUIEmptyView>(R.id.empty_view).hide()
        (requireView().findViewById<FrameLayout>(R.id.fl_camera_container)).post(object : Runnable {
            override fun run() {
                requireView().findViewById<FrameLayout>(R.id.fl_camera).removeAllViews()
                cameraView = MagicCameraView2(activity)
                cameraView?.setZOrderOnTop(false)
                // The ratio is height over width; for example, a 1080 by 1920 container gives
                // 1.78.
                cameraView?.setRatio(
                    requireView().findViewById<FrameLayout>(R.id.fl_camera).height
                        .toFloat() / requireView().findViewById<FrameLayout>(R.id.fl_camera).width.toFloat()
                )
                // A missing key defaults to true, the back camera.
                cameraView?.setIsBackCamera(spUtils.getBoolPref(backCameraKey, true))
                cameraView?.setInitFilterListener(object : InitFilterListener {
                    override fun onInitFilter() {
                        // Re-applies the stored filter when the camera reports its filters are
                        // ready; -1 leaves the preview without a filter.
                        val position = spUtils.getIntPref(filterKey, -1)
                        if (position != -1) {
                            cameraView?.setFilter(filterAdapter.getItem(position))
                        }
                    }
                })
                cameraView?.setTakePhotoListener(object : TakePhotoListener {
                    // UI work is sent through runOnUiThread, while the JPG is saved on the thread
                    // that delivered the callback, between the two UI posts.
                    override fun onTakePhoto(bitmap: Bitmap) {
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                // The flash button is reset to off after each shot.
                                requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setSelected(false)
                                requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(
                                    R.mipmap.camera_flash_f
                                )
                            }
                        })
                        val savePath = BitmapUtils.saveJpgToDefaultDir(activity, bitmap)
                        activity.runOnUiThread(object : Runnable {
                            override fun run() {
                                // Re-enables the shutter that onTakePhotoClick disabled, so the
                                // next shot can be taken.
                                requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_take_photo).setClickable(
                                    true
                                )
                                // Puts the countdown number back on display after it has run down.
                                if (countdownSeconds > 0) {
                                    requireView().findViewById<CountdownView>(
                                        R.id.countdown_view
                                    ).setSecond(countdownSeconds.toString())
                                }
                                PsActivity.companion.start(activity, savePath)
                                // Posted after the editor is started so that other listeners can
                                // reload their content.
                                EventBus.getDefault().post(RefreshMainEvent())
                            }
                        })
                    }
                })
                requireView().findViewById<FrameLayout>(R.id.fl_camera).addView(cameraView)
            }
        })
    }

    /**
     * Builds a popup of three size choices; each one returns early if its mode is already active,
     * and otherwise stores the mode and resizes the preview.
     */
    private fun onSizeClick() {
        setFilterPanelVisibleFor(false)
        val context = context
        val action = com.qmuiteam.qmui.widget.popup.QMUIPopups.quickAction(context, QMUIDisplayHelper.dp2px(context, 60), QMUIDisplayHelper.dp2px(context, 70))
        action.borderColor(Color.WHITE)
        action.bgColor(Color.WHITE)
        action.radius(QMUIDisplayHelper.dp2px(context, 5))
        action.skinManager(QMUISkinManager.defaultInstance(context))
        action.arrow(false)
        val sizeItem1 = QMUIQuickAction.Action()
        sizeItem1.icon(R.mipmap.ic_camera_size1)
        sizeItem1.onClick(object : QMUIQuickAction.OnClickListener {
            override fun onClick(quickAction: QMUIQuickAction, item: QMUIQuickAction.Action, position: Int) {
                quickAction.dismiss()
                if (sizeMode == 0) {
                    return
                }
                sizeMode = 0
                spUtils.putIntPref(sizeKey, sizeMode)
                // Mode 0 uses its own layout, pinned to the top instead of centred.
                setPortraitLayout()
            }
        })
        action.addAction(sizeItem1)
        val sizeItem2 = QMUIQuickAction.Action()
        sizeItem2.icon(R.mipmap.ic_camera_size2)
        sizeItem2.onClick(object : QMUIQuickAction.OnClickListener {
            override fun onClick(quickAction: QMUIQuickAction, item: QMUIQuickAction.Action, position: Int) {
                quickAction.dismiss()
                if (sizeMode == 2) {
                    return
                }
                sizeMode = 2
                spUtils.putIntPref(sizeKey, sizeMode)
                // 3:4 gives a preview ratio of 4/3, about 1.33.
                applyCameraLayout(3, 4, R.mipmap.ic_camera_size2)
            }
        })
        action.addAction(sizeItem2)
        val sizeItem3 = QMUIQuickAction.Action()
        sizeItem3.icon(R.mipmap.ic_camera_size3)
        sizeItem3.onClick(object : QMUIQuickAction.OnClickListener {
            override fun onClick(quickAction: QMUIQuickAction, item: QMUIQuickAction.Action, position: Int) {
                quickAction.dismiss()
                if (sizeMode == 3) {
                    return
                }
                sizeMode = 3
                spUtils.putIntPref(sizeKey, sizeMode)
                // 1:1 gives a ratio of 1.
                applyCameraLayout(1, 1, R.mipmap.ic_camera_size3)
            }
        })
        action.addAction(sizeItem3)
        action.show(requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_size))
    }

    private fun onCountdownClick() {
        setFilterPanelVisibleFor(false)
        // Switches between 0 and 3: from 0 it shows "3", and from 3 it clears the text.
        if (countdownSeconds == 0) {
            countdownSeconds = 3
            requireView().findViewById<CountdownView>(R.id.countdown_view).setSecond("3")
        } else {
            countdownSeconds = 0
            requireView().findViewById<CountdownView>(R.id.countdown_view).setSecond("")
        }
        // The new value is stored on every toggle, so initViews can restore it.
        spUtils.putIntPref(countdownKey, countdownSeconds)
    }

    private fun onTakePhotoClick() {
        setFilterPanelVisibleFor(false)
        // With no camera yet, the tap does nothing and the shutter stays enabled.
        cameraView ?: return
        // Disabling the shutter blocks a second capture while the countdown runs or the photo is
        // saved.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_take_photo).setClickable(false)
        if (countdownSeconds > 0) {
            requireView().findViewById<CountdownView>(R.id.countdown_view).start(countdownSeconds)
        } else {
            cameraView?.cameraEngine2?.takePhoto()
        }
    }

    private fun onFlashToggleClick() {
        setFilterPanelVisibleFor(false)
        // Asks the engine for the opposite of the current flash state; the button becomes selected
        // only if switchFlash returns true, and with no engine it stays unselected.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setSelected(
            cameraView?.cameraEngine2?.switchFlash(!requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected()) == true
        )
        // The icon follows the selected state worked out above.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(
            if (requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected()) R.mipmap.camera_flash 
            else R.mipmap.camera_flash_f
        )
    }

    private fun onSwitchCameraClick() {
        // 闪光灯开启时先通过点击将其关闭
        if (requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected()) {
            // performClick runs onFlashToggleClick, which turns the flash off and also hides the
            // filter panel, so the else branch only has to hide the panel.
            requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_flash).performClick()
        } else {
            setFilterPanelVisibleFor(false)
        }
        // 切换摄像头并记录前后置状态
        spUtils.putBoolPref(backCameraKey, cameraView?.switchCamera() != true)
    }

    private fun setFilterPanelVisibleFor(v: Boolean) {
        if (v) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_filter).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_filter).visibility = View.GONE
        }
    }

    /**
     * 设置 9:16 竖屏比例
     * 用于尺寸菜单第一项
     */
    private fun setPortraitLayout() {
        // 16/9 is about 1.78 as height over width; with only the top edge pinned and bottom unset,
        // the 9:16 container sits against the top.
        cameraView?.setRatio(16f / 9f)
        val layoutParams = requireView().findViewById<FrameLayout>(R.id.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        layoutParams.dimensionRatio = "9:16"
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        requireView().findViewById<FrameLayout>(R.id.fl_camera_container).setLayoutParams(layoutParams)
    }

    /**
     * 统一应用相机布局比例
     * @param width 宽度比例（如 3, 1）
     * @param height 高度比例（如 4, 1）
     * @param iconResId 图标资源 ID（未使用）
     */
    private fun applyCameraLayout(width: Int, height: Int, iconResId: Int) {
        // For 3 and 4 the preview ratio is 1.33 and the container is 3:4; pinning both top and
        // bottom centres it vertically.
        cameraView?.setRatio(height.toFloat() / width.toFloat())
        val layoutParams = requireView().findViewById<FrameLayout>(R.id.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        // The ratio is written as width:height, for example "1:1" for the square mode.
        layoutParams.dimensionRatio = width.toString() + ":" + height.toString()
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        requireView().findViewById<FrameLayout>(R.id.fl_camera_container).setLayoutParams(layoutParams)
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // Runs on return from the system permission screen and builds the camera only if both
        // permissions are now granted.
        if (XXPermissions.isGranted(activity, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            initCameraView()
        }
    }
}
