/*
 * Lets the user pick images, videos or audio from device storage and returns the chosen items to
 * the caller. onCreate reads the options from the Intent, then builds the top bar and the loading
 * view, and chooses a row or grid adapter. Only then does it check storage permission; once access
 * is granted it loads media of the configured type through MediaLoader and hands the list to the
 * adapter. Adapter callbacks open preview screens, toggle playback on one shared MediaPlayer and
 * show short tip dialogs. parseParameters must run first because mParameter is lateinit and every
 * later step reads it, and setupRecyclerView must come before any load because the loaders call
 * mAdapter.setList.
 */
package com.welrira.media.picker.activity

import android.Manifest
import android.app.ActivityOptions
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.welrira.media.picker.R
import com.welrira.media.picker.adapter.BaseMediaPickerAdapter
import com.welrira.media.picker.adapter.MediaPickerAdapter
import com.welrira.media.picker.adapter.MediaPickerListener
import com.welrira.media.picker.adapter.MediaPickerRowAdapter
import com.welrira.media.picker.model.MediaModel
import com.welrira.media.picker.model.MediaPickerConfig
import com.welrira.media.picker.model.MediaPickerParameter
import com.welrira.media.picker.model.MediaPickerPreviewParameter
import com.welrira.media.picker.permission.MediaLoader
import com.welrira.media.picker.permission.PermissionHelper
import com.welrira.media.picker.widget.LoadingView
import com.hjq.permissions.XXPermissions

class MediaPickerActivity : QMUIActivity(), MediaPickerListener {
    /**
     * Overwritten in setupTopBar from mParameter.type (2 video, 3 audio, anything else image) and
     * used in the default title and in every tip message.
     */
    private var mediaTypeName = "图片"

    /**
     * Assigned in parseParameters; reading it earlier throws. Later steps also write into it:
     * spanCount is clamped, sureText gets a default, and pickerData and mimeTyp can be replaced.
     */
    private lateinit var mParameter: MediaPickerParameter
    /**
     * Holds the tip currently on screen so that a new tip, the delayed auto-close and onDestroy
     * can all close the same dialog.
     */
    private var tipDialog: QMUITipDialog? = null
    /**
     * One player shared by playAudio, onPreview and releasePlayer; it is null whenever no audio
     * has been prepared.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Either the row adapter or the grid adapter, chosen once in setupRecyclerView.
     */
    private lateinit var mAdapter: BaseMediaPickerAdapter

    // 关闭提示框 - 使用 lambda
    private val dismissTipDialog = {
        tipDialog?.let {
            // The reference is cleared only when the dialog is still showing; otherwise tipDialog
            // keeps pointing at it until the next showTipDialog replaces it.
            if (it.isShowing) {
                it.dismiss()
                tipDialog = null
            }
        }
        Unit // 返回 Unit
    }

    // 获取单位名称
    private fun getUnitName(): String {
        // Type 1 (images) uses one counter word and every other type uses the other; it is
        // combined with a count and mediaTypeName in the min and max tips.
        return if (mParameter.type == 1) "张"
        else "个"
    }

    /**
     * Clamps spanCount into 1..5 and writes it back: for example 0 becomes 1 (a single-column
     * list) and 8 becomes a 5-column grid.
     */
    private fun setupRecyclerView() {
        if (mParameter.spanCount < 1) {
            mParameter.spanCount = 1
        }
        if (mParameter.spanCount > 5) {
            mParameter.spanCount = 5
        }
        // A span of 1 pairs the row adapter with a vertical linear layout; 2 to 5 pairs the grid
        // adapter with that many columns.
        if (mParameter.spanCount == 1) {
            // 非网格布局
            mAdapter = MediaPickerRowAdapter(mParameter, this)
            findViewById<RecyclerView>(R.id.mediaPicker_recycler).apply {
                layoutManager = LinearLayoutManager(this@MediaPickerActivity)
            }
        } else {
            // 网格布局
            mAdapter = MediaPickerAdapter(mParameter, this)
            findViewById<RecyclerView>(R.id.mediaPicker_recycler).apply {
                layoutManager = GridLayoutManager(this@MediaPickerActivity, mParameter.spanCount)
            }
        }

        // 优化RecyclerView配置
        findViewById<RecyclerView>(R.id.mediaPicker_recycler).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // The change animation is switched off above so that item-change notifications, such as
        // selection toggles, rebind rows without a cross-fade. The cast requires the
        // RecyclerView's item animator to be a SimpleItemAnimator.
        findViewById<RecyclerView>(R.id.mediaPicker_recycler).adapter = mAdapter

    }

    /**
     * Type 2 loads videos and 3 loads audio; 1 and any unknown value fall back to images.
     */
    private fun loadMedia() {
        when (mParameter.type) {
            2 -> loadVideos()
            3 -> loadAudios()
            else -> loadImages()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_picker)

        parseParameters()
        applyStatusBarTheme()
        setupTopBar()
        setupLoadingView()
        setupRecyclerView()
        checkPermissionAndLoad()
    }

    /**
     * A pageRes image takes priority as the page background; otherwise the image view is hidden
     * and pageColor is applied unless it is -1, which keeps the layout's own background.
     */
    private fun setupLoadingView() {
        if (mParameter.pageRes != 0) {
            findViewById<ImageView>(R.id.mediaPicker_pager).setImageResource(mParameter.pageRes)
        } else {
            findViewById<ImageView>(R.id.mediaPicker_pager).apply {
                visibility = View.GONE
            }
            if (mParameter.pageColor != -1) {
                findViewById<QMUIWindowInsetLayout2>(R.id.mediaPicker_root).setBackgroundColor(mParameter.pageColor)
            }
        }
        val loadingView = findViewById<LoadingView>(R.id.mediaPicker_loading)

        // 配置样式
        loadingView.apply {
            setTipColor(mParameter.tipColor)
            // Each colour is applied only when its resource differs from the mediaPicker_default
            // sentinel, so LoadingView keeps its built-in colours otherwise.
            if(mParameter.progressColorRes!=R.color.mediaPicker_default) setProgressColor(ContextCompat.getColor(this@MediaPickerActivity, mParameter.progressColorRes))
            if(mParameter.permissionBtnColorRes!=R.color.mediaPicker_default) setPermissionBtnColor(ContextCompat.getColor(this@MediaPickerActivity, mParameter.permissionBtnColorRes))
            if(mParameter.permissionBtnBorderColorRes!=R.color.mediaPicker_default) setPermissionBtnBorderColor(ContextCompat.getColor(this@MediaPickerActivity, mParameter.permissionBtnBorderColorRes))
        }

        // 设置权限按钮点击监听
        loadingView.setPermissionBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Either the manage-all-files grant or the legacy write grant is enough here. The
                // startup check looks only at the manage grant, so with only write granted the
                // permission view appears first and this click then loads directly.
                if (XXPermissions.isGranted(this@MediaPickerActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                    XXPermissions.isGranted(this@MediaPickerActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    loadMedia()
                    return
                }

                // Without a grant, an explanation dialog is shown first: cancel just closes it,
                // and the second action requests MANAGE_EXTERNAL_STORAGE.
                val builder =
                    QMUIDialog.MessageDialogBuilder(this@MediaPickerActivity).apply {
                        setTitle("使用该功能需要以下权限：")
                        setMessage("存储权限/照片权限说明:用于在添加本地图片场景中读取和写入相册和文件内容")
                        addAction("取消", QMUIDialogAction.ActionListener { dialog, _ ->
                            dialog.dismiss()
                        })
                        addAction(
                            0,
                            "授权", 2,
                            object : QMUIDialogAction.ActionListener {
                                override fun onClick(
                                    dialog: QMUIDialog?,
                                    index: Int
                                ) {
                                    PermissionHelper.requestPermissions(
                                        this@MediaPickerActivity,
                                        object : PermissionHelper.PermissionCallback {
                                            // Media loads only on a grant delivered through this
                                            // callback; a grant returned from the system settings
                                            // screen is handled in onActivityResult.
                                            override fun onGranted() {
                                                loadMedia()
                                            }
                                        },
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                                    )
                                    // Closes the dialog as soon as the request starts, without
                                    // waiting for its outcome.
                                    dialog?.dismiss()
                                }
                            })
                    }
                builder.show()
            }
        })
    }

    private fun parseParameters() {
        // A missing options extra falls back to a default MediaPickerParameter.
        mParameter = intent.getParcelableExtra<MediaPickerParameter>(
            "MediaPickerOptions"
        ) ?: MediaPickerParameter()

        intent.getParcelableArrayListExtra<MediaModel>("MediaPickerData")?.let {
            // The separate list extras override the parameter's lists only when they are non-empty
            // and not the same instance. clear plus addAll keeps the parameter's own list object,
            // and an empty extra leaves the existing contents.
            if (it.isNotEmpty() && it !== mParameter.pickerData) {
                mParameter.pickerData.clear()
                mParameter.pickerData.addAll(it)
            }
        }

        intent.getStringArrayListExtra("MediaPickerMimeType")?.let {
            if (it.isNotEmpty() && it !== mParameter.mimeTyp) {
                mParameter.mimeTyp.clear()
                mParameter.mimeTyp.addAll(it)
            }
        }
    }

    private fun applyStatusBarTheme() {
        // Only the exact value "Dark" selects dark status-bar mode; every other value gives light
        // mode.
        if (mParameter.statusTheme == "Dark") {
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        }
    }

    private fun setupTopBar() {
        mediaTypeName = when (mParameter.type) {
            2 -> "视频"
            3 -> "音频"
            else -> "图片"
        }

        // Without back text, an image button is used: the default icon gets QMUI's standard back
        // button and a custom icon gets a plain image button with the mediaPicker_back id. Both
        // back variants finish without setting a result.
        if (mParameter.backText.isEmpty()) {
            val backButton = if (mParameter.backIcon == R.mipmap.ic_media_picker_back) {
                findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).addLeftBackImageButton()
            } else {
                findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).addLeftImageButton(
                    mParameter.backIcon,
                    R.id.mediaPicker_back
                )
            }

            backButton.setOnClickListener {
                finish()
            }
        } else {
            val backTextButton = findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).addLeftTextButton(
                mParameter.backText,
                R.id.mediaPicker_back
            )
            // The mediaPicker_defaultText resource acts as the "no custom colour" sentinel.
            if (mParameter.backTextColorRes!=R.color.mediaPicker_defaultText) { // 如果有自定义颜色，设置自定义颜色
                backTextButton.setTextColor(ContextCompat.getColorStateList(this, mParameter.backTextColorRes))
            }
            backTextButton.setOnClickListener {
                finish()
            }
        }

        // An empty title becomes the select label plus the media type name, for example the video
        // label when type is 2.
        val titleText = if (mParameter.title.isEmpty()) "选择" + mediaTypeName
        else mParameter.title
        val titleView = findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).setTitle(titleText)
        val defaultTitleColor = ContextCompat.getColor(this, R.color.mediaPicker_defaultTitle)
        // Unlike the other colour checks, this one compares resolved colour values rather than
        // resource ids, so a custom resource with the same colour as the default is left alone.
        val titleColor = ContextCompat.getColor(this, mParameter.titleColorRes)
        if (titleColor != defaultTitleColor) {
            titleView.setTextColor(titleColor)
        }


        // A non-zero sureIcon gives an image confirm button; otherwise a text button is used, and
        // an empty sureText is defaulted and stored back into mParameter.
        if (mParameter.sureIcon != 0) {
            val sureButton = findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).addRightImageButton(
                    mParameter.sureIcon,
                    R.id.mediaPicker_sure
            )
            sureButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
            sureButton.setOnClickListener {
                submitSelection()
            }
        } else {
            if (mParameter.sureText.isEmpty()) {
                mParameter.sureText = "确定"
            }
            val sureTextButton = findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).addRightTextButton(
                mParameter.sureText,
                R.id.mediaPicker_sure
            )

            if (mParameter.sureTextColorRes != R.color.mediaPicker_defaultText) {
                sureTextButton.setTextColor(ContextCompat.getColorStateList(this, mParameter.sureTextColorRes))
            }
            sureTextButton.setOnClickListener {
                submitSelection()
            }
        }

        // A topBarRes drawable wins over topBarColorRes; with neither set, the top bar keeps its
        // layout background.
        if (mParameter.topBarRes != 0) {
            findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).setBackgroundResource(mParameter.topBarRes)
        } else if (mParameter.topBarColorRes != R.color.mediaPicker_defaultTopBar) {
            findViewById<QMUITopBarLayout>(R.id.mediaPicker_topBar).setBackgroundColor(ContextCompat.getColor(this, mParameter.topBarColorRes))
        }
    }



    // 加载音频
    private fun loadAudios() {
        // All three loaders use the same filters (MIME types, size range, folder) and the same
        // result handling. An empty result replaces the spinner with a "no items" tip; otherwise
        // the spinner is hidden and the adapter receives the list.
        MediaLoader.loadAudios(
            this,
            mParameter.mimeTyp,
            mParameter.minSize,
            mParameter.maxSize,
            mParameter.folder
        ) { items ->
            if (items.isEmpty()) {
                findViewById<LoadingView>(R.id.mediaPicker_loading).apply {
                    showTip("暂无${mediaTypeName}")
                }
            } else {
                findViewById<LoadingView>(R.id.mediaPicker_loading).hide()
                mAdapter.setList(items)
            }
        }
    }

    // 加载图片
    private fun loadImages() {
        // Same handling as loadAudios, using the image query.
        MediaLoader.loadImages(
            this,
            mParameter.mimeTyp,
            mParameter.minSize,
            mParameter.maxSize,
            mParameter.folder
        ) { items ->
            if (items.isEmpty()) {
                findViewById<LoadingView>(R.id.mediaPicker_loading).apply {
                    showTip("暂无${mediaTypeName}")
                }
            } else {
                findViewById<LoadingView>(R.id.mediaPicker_loading).hide()
                mAdapter.setList(items)
            }
        }
    }

    // 加载视频
    private fun loadVideos() {
        // Same handling as loadAudios, using the video query.
        MediaLoader.loadVideos(
            this,
            mParameter.mimeTyp,
            mParameter.minSize,
            mParameter.maxSize,
            mParameter.folder
        ) { items ->
            if (items.isEmpty()) {
                findViewById<LoadingView>(R.id.mediaPicker_loading).apply {
                    showTip("暂无${mediaTypeName}")
                }
            } else {
                findViewById<LoadingView>(R.id.mediaPicker_loading).hide()
                mAdapter.setList(items)
            }
        }
    }


    private fun checkPermissionAndLoad() {
        // At startup only the manage-all-files grant counts; without it the loading view shows the
        // permission prompt whose button was wired in setupLoadingView.
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loadMedia()
        } else {
            findViewById<LoadingView>(R.id.mediaPicker_loading).showPermission()
        }
    }

    /**
     * Only one tip is kept at a time: any current tip is closed before the new one is created.
     */
    private fun showTipDialog(message:String) {
        // 关闭已有的提示框
        dismissTipDialog.invoke()
        val builder = QMUITipDialog.Builder(this).apply {
            setTipWord(message)
            setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
        }

        // 创建并显示新的提示框
        tipDialog = builder.create()
        tipDialog?.show()

        // 延迟1秒后自动关闭
        val shownDialog = tipDialog
        Handler(Looper.getMainLooper()).postDelayed({
            if (tipDialog === shownDialog) dismissTipDialog.invoke()
        }, 1000L)
    }

    private fun playAudio(model: MediaModel) {
        try {
            // Releases any earlier player first, so starting a second track stops the first.
            releasePlayer() // 确保之前的播放器已释放

            mediaPlayer = MediaPlayer().apply {
                setDataSource(model.path)
                setOnPreparedListener { it.start() }
                setOnCompletionListener {
                    mAdapter.setSelectedPosition(-1) // 播放完成后重置
                }
                isLooping = false
                // prepare() blocks until the source is ready, and playback starts in the prepared
                // listener; completion resets the highlighted row to -1.
                prepare()
            }
            // Marks the tapped item's row as the playing one; onPreview compares this position to
            // decide whether a tap means stop.
            mAdapter.setSelectedPosition(mAdapter.getItemPosition(model))
        } catch (e: Exception) {
            e.printStackTrace()
            releasePlayer()
            mAdapter.setSelectedPosition(-1)
        }
    }

    private fun releasePlayer() {
        // stop, then reset, then release; setting the field to null afterwards makes later
        // isPlaying checks see no player.
        mediaPlayer?.apply {
            stop()
            reset()
            release()
        }
        mediaPlayer = null
    }

    private fun submitSelection() {
        // For example, with min 3 and 2 selected, a tip shows "at least 3" plus the unit and type
        // name, and the page stays open.
        if (mParameter.min > mAdapter.getSelectedCount()) {
            showTipDialog("最少${mParameter.min}${getUnitName()}${mediaTypeName}")
            return
        }

        // 设置结果并关闭页面
        Intent().apply {
            // Results go back under the same "MediaPickerData" key that parseParameters reads,
            // paired with MEDIA_PICKER_RESULT_OK.
            putExtra("MediaPickerData", mAdapter.selectedItems)
        }.let {
            setResult(MediaPickerConfig.MEDIA_PICKER_RESULT_OK, it)
            finish()
        }
    }

    override fun onPreview(view: View, model: MediaModel) {
        // Dispatches on the item's own type: 1 opens the image preview with a shared-element
        // transition from the tapped view named "sharedView", 2 opens the video preview, and 3
        // toggles audio playback in place.
        when (model.type) {
            1 ->{
                val previewParameter = MediaPickerPreviewParameter()
                    .statusTheme(mParameter.statusTheme)
                    .path(model.path)
                startActivity(
                    Intent(this, PreviewImageActivity::class.java).apply {
                        putExtra("MediaPickerPreviewOptions",previewParameter)
                    },
                    // 构造共享元素动画选项
                    ActivityOptions.makeSceneTransitionAnimation(
                        this,
                        view,
                        "sharedView"
                    ).toBundle()
                )
            }

            2 -> {
                 PreviewVideoActivity.start(this, MediaPickerPreviewParameter()
                     .statusTheme(mParameter.statusTheme)
                     .path(model.path))
            }

            3 -> {
                // Tapping the item that is currently playing stops it and clears the highlight;
                // tapping any other item, or a stopped one, starts playback of that item.
                if (mediaPlayer?.isPlaying == true && mAdapter.selectedPosition == mAdapter.getItemPosition(model)) {
                    releasePlayer()
                    mAdapter.setSelectedPosition(-1)
                } else {
                    playAudio(model)
                }
            }

        }
    }

    override fun onMaxReached() {
        // Built the same way as the min tip, but from mParameter.max.
        showTipDialog("最多${mParameter.max}${getUnitName()}${mediaTypeName}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 检查返回值
       if (requestCode == XXPermissions.REQUEST_CODE && XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
           findViewById<LoadingView>(R.id.mediaPicker_loading).showLoading() // 显示加载
           loadMedia()
       }
    }

    // 释放资源
    override fun onPause() {
        super.onPause()
        // Stops and frees the player whenever the page leaves the foreground, so audio never keeps
        // playing behind other screens.
        releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any tip still on screen so it does not outlive the activity's window.
        dismissTipDialog.invoke()
    }

}
