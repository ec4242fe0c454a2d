/*
 * Shows a three-column grid of puzzle layouts. Once one is selected, the next button opens a media
 * picker that requires exactly as many items as the layout has areas. After a selection, it starts
 * JigsawActivity with the layout's type, size, theme and the picked media, then closes. theme,
 * type and size are locals shared by the button listener and the picker callback. The listener
 * sets them before launching, so the callback sees the values from the latest click.
 */
package com.calderex.beauty.camera.ui.second

import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.ad.AdActivity
import com.calderex.beauty.camera.adapter.JigsawModelAdapter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welrira.media.picker.model.MediaPickerParameter
import com.welrira.media.picker.result.contract.MediaPickerContract
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout

class JigsawModelActivity : AdActivity() {

    private lateinit var mAdapter: JigsawModelAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_jigsaw_model
    }

    override fun initViews() {
        // 上栏
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            this.setTitle("拼图")
            this.addLeftBackImageButton().setOnClickListener { finish() }
        }
        var theme = -1
        var type = -1
        var size = -1
        // registerForActivityResult is called here, so initViews has to run before the activity
        // reaches STARTED, as that API requires.
        val pickerLauncher = registerForActivityResult(MediaPickerContract()) {
            // Cancelling the picker leaves this screen open so another layout can be chosen.
            if (it.isPicker()) {
                JigsawActivity.Companion.start(this@JigsawModelActivity, type, size, theme, it.data)
                finish()
            }
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton(
            "下一步",
            R.id.top_bar_right_text
        ).setOnClickListener {
            val item = mAdapter.getSelectedItem()
            if (item == null) {
                this.showErrorTip(
                    findViewById<QMUITopBarLayout>(R.id.topBar), "请先选择模板"
                )
                return@setOnClickListener
            }
            // theme is only read from the two numbered layout kinds; otherwise it keeps its
            // current value, which starts at -1.
            if (item is NumberSlantLayout) {
                theme = item.theme
            } else if (item is NumberStraightLayout) {
                theme = item.theme
            }
            // 0 marks a slant layout and 1 marks everything else.
            type = if (item is SlantPuzzleLayout) {
                0
            } else {
                1
            }

            size = item.areaCount
            // min and max are both the area count, so exactly one item is picked per puzzle area.
            pickerLauncher.launch(MediaPickerParameter().min(size).max(size))
        }

        // The adapter is created only when this queued runnable runs, after initViews returns.
        findViewById<RecyclerView>(R.id.recycler_jigsaw).post {
            mAdapter = JigsawModelAdapter()
            mAdapter.setOnItemClickListener { _, _, position ->
                mAdapter.setSelectedPosition(position)
            }
            findViewById<RecyclerView>(R.id.recycler_jigsaw).layoutManager =
                GridLayoutManager(this, 3)
            (findViewById<RecyclerView>(R.id.recycler_jigsaw).itemAnimator as SimpleItemAnimator)
                .apply {
                    supportsChangeAnimations = false
                }
            findViewById<RecyclerView>(R.id.recycler_jigsaw).adapter = mAdapter
        }
        showBanner(
            findViewById<FrameLayout>(R.id.bannerView),
            findViewById<FrameLayout>(R.id.bannerView2)
        )
    }


}
