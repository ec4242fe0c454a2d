package com.calderex.beauty.camera.ui.second

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.calderex.beauty.camera.App
import com.calderex.beauty.camera.R
import com.calderex.beauty.camera.util.BitmapUtils
import com.calderex.beauty.camera.util.StickerAssets
import com.calderex.beauty.camera.ad.AdActivity
import com.zero.magicshow.adapter.MattingAdapter
import com.zero.magicshow.c.b

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_fun_matting.*

/**
 * Picture matting page
 */
class MattingActivity : AdActivity() {
    private var matType = 0

    private lateinit var mattingAdapter: MattingAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_matting
    }

    override fun initViews() {
        if (StickerAssets.bitmap == null) {
            finish()
            return
        }

        top_bar.setTitle("图片抠图")

        top_bar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        top_bar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
            .setOnClickListener { proceedWithAd() }

        val adapter = MattingAdapter()
        adapter.e(Color.parseColor("#FFFFFF"))
        adapter.f(Color.GRAY)
        adapter.g(object : MattingAdapter.b {
            override fun a(model: b) {
                matType = model.a()
                when (model.a()) {
                    -1 -> {
                        matting_view.t()
                    }
                    -2 -> {
                        matting_view.u()
                    }
                    else -> {
                        matting_view.s(model.a())
                    }
                }
                refreshUndoRedo()
            }
        })
        mattingAdapter = adapter

        recycler_picture_matting.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_picture_matting.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_picture_matting.adapter = mattingAdapter

        qib_undo.setOnClickListener {
            matting_view.v()
            refreshUndoRedo()
        }

        qib_redo.setOnClickListener {
            matting_view.o()
            refreshUndoRedo()
        }
        refreshUndoRedo()

        matting_view.r(StickerAssets.bitmap)
        matting_view.setOnActionListener { refreshUndoRedo() }

        showBanner(fl_container1, fl_container2)

        top_bar.postDelayed({
            when (intent.getIntExtra("Type", 0)) {
                0 -> {
                    mattingAdapter.h(1)
                    matting_view.t()
                }
                1 -> {
                    matting_view.s(b.c().get(2).a())
                    mattingAdapter.h(2)
                    matting_view.t()
                }
            }
        }, 500)
    }

    override fun onLayoutReady() {
        super.onLayoutReady()
        top_bar.post {
            if (matting_view.h()) {
                showLoading("正在保存...")
                val bm: Bitmap = matting_view.getMattingImage()
                val newBitmap =
                    Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bm, 0f, 0f, null)
                StickerAssets.bitmap = newBitmap
                thread {
                    BitmapUtils.savePngToDir(
                        this@MattingActivity,
                        StickerAssets.bitmap,
                        App.getInstance().imgPath
                    )
                    runOnUiThread {
                        dismissLoadingDialog()
                        val toast = Toast.makeText(this@MattingActivity, "保存成功~", Toast.LENGTH_SHORT)
                        toast.show()
                        finish()
                    }
                }
            } else {
                showErrorTip(top_bar, "请先绘制抠图区域")
            }
        }
    }

    override fun onDestroy() {
        matting_view.p()
        super.onDestroy()
    }

    override fun doOnBackPressed() {
        if (matting_view.g()) {
            super.doOnBackPressed()
        } else {
            mattingAdapter.h(-1)
            matting_view.k()
            refreshUndoRedo()
        }
    }

    private fun refreshUndoRedo() {
        qib_undo.isEnabled = matting_view.j()
        qib_redo.isEnabled = matting_view.i()
    }
}
