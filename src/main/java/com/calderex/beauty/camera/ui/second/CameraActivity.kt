/*
 * Runs a camera screen that previews through a MagicCameraView2, lets the user pick an aspect
 * ratio, a filter, flash, a 3-second countdown and front or back lens, then saves the shot and
 * hands the file to PsActivity. initViews builds the shared SharedPrefsHelper, filter adapter and
 * listeners first; startCamera creates the preview only once camera and storage permissions are
 * held. Every choice is written to the "sp_camear" preferences as it is made and read back on the
 * next launch. Taking a photo disables the shutter until the engine's callback saves the bitmap,
 * posts RefreshMainEvent and finishes the activity.
 */
package com.calderex.beauty.camera.ui.second

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.ad.AdActivity
import com.calderex.beauty.camera.adapter.CameraFilterAdapter
import com.calderex.beauty.camera.model.RefreshMainEvent
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.util.PermissionUtils
import com.calderex.beauty.camera.util.SharedPrefsHelper
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.welrira.media.picker.model.MediaPickerParameter
import com.welrira.media.picker.result.contract.MediaPickerContract
import com.zero.magicshow.core.camera.CameraEngine2
import com.zero.magicshow.core.camera.InitFilterListener
import com.zero.magicshow.core.camera.TakePhotoListener
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_camera.*

@SuppressLint("all")
class CameraActivity: AdActivity() {

    // Created in initCamera, which must run before initFilterList and startCamera because both
    // read saved choices from it.
    private lateinit var mSpUtils: SharedPrefsHelper

    private val spName = "sp_camear"
    private val sizeKey = "camera_size"                  //默认尺寸
    private val backKey = "camera_is_back"               //是否后置摄像头
    private val filterKey = "camera_filter"              //滤镜索引
    private val countDownKey = "camera_count_down"       //倒计时

    // Stays null until the block posted in startCamera runs, so the ?. calls elsewhere do nothing
    // before the preview exists.
    private var cameraView: MagicCameraView2? = null
    private lateinit var mFilterAdapter: CameraFilterAdapter

    // Read from sizeKey in initCamera and changed only through the size menu.
    private var sizeMode = 0 //0:9:16,2:3:4,3:1:1
    // Only 0 and 3 are set by toggleCountDown; a value above 0 routes the shutter through
    // countdown_view.
    private var countDown = 0 //倒计时

    override fun getLayoutId() = R.layout.activity_camera

    override fun initViews() {
        showBanner(fl_ad1, fl_ad2)
        initCamera()
        initFilterList()
        bindClickListeners()

        // Both permissions must be held; otherwise the empty view offers a button that explains
        // why and asks again, starting the camera only from the granted callback.
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA) && XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            startCamera()
        } else {
            empty_view.show(false, "未授予储存权限及相机权限，无法使用", "", "去授权") {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("使用该功能需要以下权限：")
                        .setMessage("相机权限：用于调取相机拍摄照片\n存储权限:用于保存拍摄照片")
                        .addAction("取消",{ dialog, _ ->
                            dialog.dismiss()
                        })
                        .addAction(0,"授权",QMUIDialogAction.ACTION_PROP_NEGATIVE,{ dialog, _ ->
                            PermissionUtils.requestPermissions(this, object :
                                PermissionUtils.PermissionCallback {
                                override fun onPermissionGranted() { startCamera() }
                            }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                            dialog.dismiss()
                        })
                        .show()
            }
        }
    }

    // Calls super first, then hides the permission notice before building the preview.
    override fun startCamera() {
        super.startCamera()
        empty_view.hide()

        // Posting waits for layout, so fl_camera has a real width and height for the ratio below.
        fl_camera_container.post {
            // Clears any earlier preview so repeated calls do not stack camera views.
            fl_camera.removeAllViews()
            cameraView = MagicCameraView2(this)
            cameraView?.setZOrderOnTop(false)
            // Ratio is height over width of the container, e.g. 1080 wide by 1440 tall gives
            // 1.333.
            cameraView?.setRatio(fl_camera.height.toFloat() / fl_camera.width)
            cameraView?.setIsBackCamera(mSpUtils.getBoolPref(backKey, true))
            cameraView?.setInitFilterListener(object :
                InitFilterListener {
                override fun onInitFilter() {
                    // Restores the saved filter once the engine reports filters are ready; -1
                    // means the original image and leaves it unfiltered.
                    val index = mSpUtils.getIntPref(filterKey, -1)
                    if (index != -1) cameraView?.setFilter(mFilterAdapter.getItem(index))
                }
            })
            cameraView?.setTakePhotoListener(object :
                TakePhotoListener {
                // Each view change is wrapped in runOnUiThread so it runs on the main thread
                // whichever thread delivers the callback; saving runs between the two blocks.
                override fun onTakePhoto(bitmap: Bitmap?) {
                    runOnUiThread {
                        qib_flash.isSelected = false
                        qib_flash.setImageResource(R.mipmap.camera_flash_f)
                    }
                    // The saved path goes straight to PsActivity below.
                    val savePath = BitmapUtils.saveJpgToDefaultDir(this@CameraActivity, bitmap)
                    runOnUiThread {
                        // Re-enables the shutter that takePhoto disabled, and puts the countdown
                        // label back when a countdown is set.
                        qib_take_photo.isClickable = true
                        if (countDown > 0) {
                            countdown_view.second = countDown.toString()
                        }

                        PsActivity.companion.start(this@CameraActivity, savePath)

                        org.greenrobot.eventbus.EventBus.getDefault().post(RefreshMainEvent())
                        finish()
                    }
                }
            })

            fl_camera.addView(cameraView)
        }
    }

    // Re-checks both permissions and starts the preview only if they are now granted.
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            startCamera()
        }
    }

    private fun initCamera() {
        mSpUtils = SharedPrefsHelper(this, spName)
        //尺寸
        sizeMode = mSpUtils.getIntPref(sizeKey, sizeMode)
        // Mode 0 has no branch here, so the layout's own size is kept; modes 2 and 3 resize the
        // container before the preview is built.
        when (sizeMode) {
            3 -> applyRatio(1,1, R.mipmap.ic_camera_size3)
            2 -> applyRatio(3,4,R.mipmap.ic_camera_size2)
        }
        //倒计时
        countDown = mSpUtils.getIntPref(countDownKey, countDown)
        // Only a saved value of 3 shows a label, matching the two states toggleCountDown can
        // store.
        if (countDown == 3) {
            countdown_view.second = countDown.toString()
        }

        // A tap closes the filter panel and, once a preview exists, shows the focus ring and asks
        // the engine to focus on that point; the ring is marked done in the callback.
        fl_camera.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                setFilterPanelVisible(false)
                if (cameraView != null) {
                    camera_focus_view.startFocus(event.x, event.y)
                    cameraView?.cameraEngine2?.focusOnTouch(camera_focus_view.width,camera_focus_view.height,event.x, event.y, object : CameraEngine2.FocusCallback{
                        override fun onFocused() { camera_focus_view.focusSuccess() }
                    })
                }
            }
            // Returning false leaves the touch unconsumed.
            false
        }
    }

    private fun bindClickListeners() {
        qib_size.setOnClickListener { showSizeMenu() }
        qatv_count_down.setOnClickListener { toggleCountDown() }
        // A finished countdown takes the picture that takePhoto deferred.
        countdown_view.setListener(object : CountdownView.OnCountdownListener{
            override fun onFinish() {
                cameraView?.cameraEngine2?.takePhoto()
            }
        })
        qib_flash.setOnClickListener { toggleFlash() }
        qib_switch.setOnClickListener { switchCamera() }
        qib_back.setOnClickListener { doOnBackPressed() }

        // The result API expects registration before the activity is started, so it happens in
        // setup rather than in the click handler; only a real pick opens PsActivity and closes
        // this screen.
        val launcher = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                PsActivity.companion.start(this, it.getFirstPath())
                finish()
            }
        }
        qatv_album.setOnClickListener {
            setFilterPanelVisible(false)
            launcher.launch(MediaPickerParameter().statusThemeDark().pageColor(ContextCompat.getColor(context, R.color.topBar)))
        }

        qib_take_photo.setOnClickListener { takePhoto() }
        qatv_filter.setOnClickListener {
            setFilterPanelVisible(cl_filter.visibility != View.VISIBLE)
        }
        // Shows or hides the grid overlay.
        qatv_grid.setOnClickListener { iv_wg.visibility = if (iv_wg.visibility == View.GONE) View.VISIBLE else View.GONE }
    }

    /**
     * 初始化滤镜
     */
    private fun initFilterList() {
        // The saved index, or -1 for the original, becomes the adapter's initial selection.
        val index = mSpUtils.getIntPref(filterKey, -1)
        mFilterAdapter = CameraFilterAdapter(index)
        mFilterAdapter.setOnItemClickListener { _, _, position ->
            if (mFilterAdapter.setSelectedPosition(position)) {
                cameraView?.setFilter(mFilterAdapter.getItem(position))
                qiv2_filter_original_check.visibility = View.GONE
                mSpUtils.putIntPref(filterKey, position)
            }
        }
        recycler_camera_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_camera_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_camera_filter.adapter = mFilterAdapter

        if (index != -1) qiv2_filter_original_check.visibility = View.GONE

        // Choosing the original clears the list selection, removes the filter and stores -1.
        qiv2_filter_original.setOnClickListener {
            qiv2_filter_original_check.visibility = View.VISIBLE
            mFilterAdapter.setSelectedPosition(-1)
            cameraView?.setFilter(MagicFilterType.NONE)
            mSpUtils.putIntPref(filterKey, -1)
        }
    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        setFilterPanelVisible(false)
        // With no preview yet nothing happens and the shutter stays enabled.
        cameraView ?: return
        // Blocks double taps until onTakePhoto re-enables the button.
        qib_take_photo.isClickable = false
        if (countDown > 0) {
            countdown_view.start(countDown)
        } else {
            cameraView?.cameraEngine2?.takePhoto()
        }
    }

    /**
     * 切换闪光灯
     */
    private fun toggleFlash() {
        setFilterPanelVisible(false)
        // The button state follows what the engine reports, falling back to off when there is no
        // camera, so the icon never shows a flash that did not switch on.
        qib_flash.isSelected = cameraView?.cameraEngine2?.switchFlash(!qib_flash.isSelected) ?: false
        if (qib_flash.isSelected) qib_flash.setImageResource(R.mipmap.camera_flash)
        else qib_flash.setImageResource(R.mipmap.camera_flash_f)
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        // When flash is on, performClick runs toggleFlash, which also hides the filter panel, so
        // both branches close it.
        if (qib_flash.isSelected) qib_flash.performClick()
        else setFilterPanelVisible(false)
        val backCamera = cameraView?.switchCamera() ?: false
        // Stores the negation of what switchCamera returns under backKey, which startCamera reads
        // with a default of true.
        mSpUtils.putBoolPref(backKey, !backCamera)
    }

    /**
     *  尺寸选择菜单
     */
    private fun showSizeMenu() {
        setFilterPanelVisible(false)
        // A 60 by 70 dp white popup with one icon per size.
        val quickAction = QMUIPopups.quickAction(context, QMUIDisplayHelper.dp2px(context, 60), QMUIDisplayHelper.dp2px(context, 70))
        quickAction.borderColor(Color.WHITE)
        quickAction.bgColor(Color.WHITE)
        quickAction.radius(QMUIDisplayHelper.dp2px(context, 5))
        quickAction.skinManager(QMUISkinManager.defaultInstance(context))
        quickAction.arrow(false)

        QMUIQuickAction.Action().apply {
            icon(R.mipmap.ic_camera_size1)
            onClick{ quickAction, _, _ ->
                quickAction.dismiss()
                // Tapping the current size only dismisses; otherwise the mode is saved and the
                // layout changed, the same pattern as the other two actions.
                if (sizeMode == 0) return@onClick
                sizeMode = 0
                mSpUtils.putIntPref(sizeKey, sizeMode)
                applyDefaultRatio()
            }
            quickAction.addAction(this)
        }

        QMUIQuickAction.Action().apply {
            icon(R.mipmap.ic_camera_size2)
            onClick{ quickAction, _, _ ->
                quickAction.dismiss()
                if (sizeMode == 2) return@onClick
                sizeMode = 2
                mSpUtils.putIntPref(sizeKey, sizeMode)
                applyRatio(3,4,R.mipmap.ic_camera_size2)
            }
            quickAction.addAction(this)
        }
        QMUIQuickAction.Action().apply {
            icon(R.mipmap.ic_camera_size3)
            onClick{ quickAction, _, _ ->
                quickAction.dismiss()
                if (sizeMode == 3) return@onClick
                sizeMode = 3
                mSpUtils.putIntPref(sizeKey, sizeMode)
                applyRatio(1,1, R.mipmap.ic_camera_size3)
            }
            quickAction.addAction(this)
        }
        quickAction.show(qib_size)
    }

    /**
     * 倒计时选择
     */
    private fun toggleCountDown() {
        setFilterPanelVisible(false)
        // Toggles between off and 3 seconds, updating the label to match, then persists the value.
        if (countDown == 0) {
            countDown = 3
            countdown_view.second = "3"
        } else {
            countDown = 0
            countdown_view.second = ""
        }
        mSpUtils.putIntPref(countDownKey, countDown)
    }

    // Takes width and height parts, e.g. 3 and 4 give a preview ratio of 4/3 = 1.333 and the
    // layout ratio "3:4".
    private fun applyRatio(widthRatio: Int, heightRatio: Int, res: Int) {
        cameraView?.setRatio(heightRatio.toFloat() / widthRatio)
        val params = fl_camera_container.layoutParams as ConstraintLayout.LayoutParams
        // Constraining both top and bottom to the parent places the ratio-sized box between them.
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.dimensionRatio = "$widthRatio:$heightRatio"
        params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        fl_camera_container.layoutParams = params
        qib_size.setImageResource(res)
    }

    // 9:16 pins only the top; bottom is unset so the box hangs from the top, with preview ratio
    // 16/9 ≈ 1.778.
    private fun applyDefaultRatio() {
        cameraView?.setRatio(16 / 9f)
        val params = fl_camera_container.layoutParams as ConstraintLayout.LayoutParams
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        params.dimensionRatio = "9:16"
        params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        fl_camera_container.layoutParams = params
        qib_size.setImageResource(R.mipmap.ic_camera_size1)
    }

    private fun setFilterPanelVisible(visible: Boolean) {
        cl_filter.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // The first back press closes an open filter panel; only a second one leaves.
    override fun doOnBackPressed() {
        if (cl_filter.visibility == View.VISIBLE) {
            setFilterPanelVisible(false)
        } else {
            super.doOnBackPressed()
        }
    }

}
