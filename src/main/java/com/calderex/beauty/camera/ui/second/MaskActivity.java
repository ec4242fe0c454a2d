/*
 * Runs an editing screen that keeps a history of picture paths and shows the entry at
 * currentPosition in a MaskShapeView, next to a hidden copy of the original picture. Each tool
 * button opens a sub-screen through turnLauncher with the current path. A result with RESULT_OK
 * and a "Picture" extra adds a new history entry. A result with code 1 and a "Model" extra updates
 * the mask color, background and mask shape. The two history buttons move currentPosition back and
 * forth, and onLayoutReady captures the picture frame to a JPG file and opens the save screen with
 * it.
 */
package com.calderex.beauty.camera.ui.second;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.calderex.beauty.camera.adapter.PsAdapter;
import com.calderex.beauty.camera.model.ParamsModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MaskShapeView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class MaskActivity extends PsBaseActivity {
    /**
     * Paths of each editing step; index 0 is always the source picture added in initViews, and
     * later entries are the paths returned by tool screens.
     */
    private final ArrayList<String> recordPath = new ArrayList<>();
    private PsAdapter adapter;
    /**
     * Holds the settings currently on screen; applyParams compares incoming models against it so
     * only changed settings are redrawn, and two of the tools receive it when launched.
     */
    private ParamsModel params = new ParamsModel();
    /**
     * Index into recordPath of the step shown in the preview; the history buttons and addRecord
     * keep it between 0 and recordPath.size() - 1.
     */
    private int currentPosition;

    /**
     * 工具入口
     */
    private ActivityResultLauncher<Intent> turnLauncher;

    /**
     * Icon order must match the cases in launchTool: position 0 opens the mask shape tool and
     * positions 1 to 5 open the other five tools.
     */
    private ArrayList<Integer> getMaskIcons() {
        return new ArrayList<>(Arrays.asList(R.mipmap.ic_mask_btn01,
                R.mipmap.ic_space_btn01, R.mipmap.ic_space_btn02, R.mipmap.ic_space_btn03, R.mipmap.ic_space_btn04, R.mipmap.ic_space_btn05));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mask;
    }

    @Override
    protected void initViews() {
        // Without a picture, no setup runs at all: no result callbacks, no listeners and no
        // adapter.
        if (isPictureMissing()) {
            return;
        }
        registerSaveResult();
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(R.id.topBar);
        topBar.setTitle("图形遮罩");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackPressed());
        topBar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(v -> proceedWithAd());

        // Seeds the history so currentPosition 0 refers to the unedited source.
        recordPath.add(getPicturePath());

        // On success, the decoded bitmap fills both the original view and the edited view; on
        // failure, an error tip is shown at the top bar. Each callback returns Unit.INSTANCE
        // because it is passed as a Kotlin function.
        loadPictureBitmap(it -> {
            setOriginalBitmap(it);
            return Unit.INSTANCE;
        }, () -> {
            showErrorTip(topBar, "图片错误");
            return Unit.INSTANCE;
        });

        adapter = new PsAdapter(getMaskIcons());
        adapter.addChildClickViewIds(R.id.qib_item);
        // A tap on an item's qib_item child passes the list position straight to launchTool.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> launchTool(position));

        RecyclerView recycler_mask = (RecyclerView) findCachedView(R.id.recycler_mask);
        recycler_mask.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_mask.setAdapter(adapter);
        adapter.initInterval(20);

        // This also registers turnLauncher, which has to happen during setup because
        // registerForActivityResult may not be called once the activity has started.
        initListeners();

        showBanner((FrameLayout) findCachedView(R.id.fl_btnNativeA), (FrameLayout) findCachedView(R.id.fl_btnNativeB));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        QMUIAlphaImageButton qib_redo = (QMUIAlphaImageButton) findCachedView(R.id.qib_redo);
        QMUIAlphaImageButton qib_undo = (QMUIAlphaImageButton) findCachedView(R.id.qib_undo);
        // Both buttons start disabled because the history holds only the source picture.
        qib_redo.setEnabled(false);
        qib_undo.setEnabled(false);
        qib_redo.setOnClickListener(v -> {
            // Steps one entry back; for example, with 3 entries at position 2 it moves to 1 and
            // enables the forward button, and at 0 this button disables itself.
            currentPosition--;
            if (currentPosition == 0) {
                qib_redo.setEnabled(false);
            }
            qib_undo.setEnabled(true);
            refreshPreview();
        });

        qib_undo.setOnClickListener(v -> {
            // Steps one entry forward and disables itself on reaching the last entry,
            // recordPath.size() - 1.
            currentPosition++;
            if (currentPosition == recordPath.size() - 1) {
                qib_undo.setEnabled(false);
            }
            qib_redo.setEnabled(true);
            refreshPreview();
        });

        ((QMUIAlphaImageButton) findCachedView(R.id.qib_original)).setOnTouchListener((v, event) -> {
            ImageView image_original = (ImageView) findCachedView(R.id.image_original);
            ImageView image_update = (MaskShapeView) findCachedView(R.id.image_update);
            // Holding the button shows the untouched original, and releasing or cancelling
            // restores the edited preview.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                image_original.setVisibility(View.VISIBLE);
                image_update.setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                image_original.setVisibility(View.GONE);
                image_update.setVisibility(View.VISIBLE);
            }
            // Returning false leaves the event unconsumed, so the button keeps its normal press
            // handling.
            return false;
        });

        // The two result codes are checked independently: RESULT_OK carries a new picture path,
        // and code 1 carries a ParamsModel for applyParams.
        turnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
            if (it.getResultCode() == Activity.RESULT_OK) {
                addRecord(it.getData() != null ? it.getData().getStringExtra("Picture") : null);
            }
            if (it.getResultCode() == 1 && it.getData() != null) {
                applyParams(it.getData() != null ? it.getData().getParcelableExtra("Model") : null);
            }
        });
    }

    private void addRecord(String picture) {
        // A result without a picture path leaves the history unchanged.
        if (picture == null || picture.length() == 0) {
            return;
        }
        // Adding after stepping back discards the forward entries; for example, with 4 entries at
        // position 1, indices 2 and 3 are removed and the new path becomes index 2.
        if (currentPosition < recordPath.size() - 1) {
            List<String> subList = recordPath.subList(currentPosition + 1, recordPath.size());
            subList.clear();
        }
        recordPath.add(picture);
        // The new entry is always last, so stepping back is allowed and stepping forward is not.
        currentPosition = recordPath.size() - 1;
        ((QMUIAlphaImageButton) findCachedView(R.id.qib_redo)).setEnabled(true);
        ((QMUIAlphaImageButton) findCachedView(R.id.qib_undo)).setEnabled(false);
        refreshPreview();
    }

    private void refreshPreview() {
        MaskShapeView image_update = (MaskShapeView) findCachedView(R.id.image_update);
        // Loads at full source size and keeps the current image as the placeholder, so the preview
        // does not go blank while the new step loads.
        Glide.with(context).load(recordPath.get(currentPosition)).override(Target.SIZE_ORIGINAL).placeholder(image_update.getDrawable())
                .into(image_update);
    }

    private void setOriginalBitmap(Bitmap bitmap) {
        FrameLayout fl_picture = (FrameLayout) findCachedView(R.id.fl_picture);
        MaskShapeView image_update = (MaskShapeView) findCachedView(R.id.image_update);
        ((ImageView) findCachedView(R.id.image_original)).setImageBitmap(bitmap);
        // Posting waits until fl_picture has been measured, so its width and height are not zero
        // when the fitted size is computed.
        fl_picture.post(() -> {
            ViewGroup.LayoutParams layoutParams = image_update.getLayoutParams();
            float f = bitmap.getWidth() / (float) bitmap.getHeight();
            // Fits the image inside the frame while keeping its aspect ratio. For example, a
            // 2000x1000 image (f=2) in a 1080x1440 frame (ratio 0.75) becomes 1080x540, while a
            // 1000x2000 image (f=0.5) becomes 720x1440.
            if (f > fl_picture.getWidth() / (float) fl_picture.getHeight()) {
                layoutParams.width = fl_picture.getWidth();
                layoutParams.height = (int) (fl_picture.getWidth() / f);
            } else {
                layoutParams.width = (int) (fl_picture.getHeight() * f);
                layoutParams.height = fl_picture.getHeight();
            }
            image_update.setLayoutParams(layoutParams);
            image_update.setImageBitmap(bitmap);
        });
    }

    private void launchTool(int position) {
        // Tools always work on the step currently shown, not necessarily on the newest entry in
        // the history.
        String path = recordPath.get(currentPosition);
        switch (position) {
            case 0:
                turnLauncher.launch(MaskShapeActivity.Companion.createIntent(context, path, params));
                break;
            case 1:
                turnLauncher.launch(PsFilterActivity.LAUNCHER.createIntent(context, path));
                break;
            case 2:
                turnLauncher.launch(SpaceCanvasActivity.Companion.createIntent(context, path, params));
                break;
            case 3:
                turnLauncher.launch(PsBlurActivity.Companion.createIntent(context, path));
                break;
            case 4:
                turnLauncher.launch(PsTxtActivity.Companion.createIntent(context, path));
                break;
            case 5:
                turnLauncher.launch(PsStickerActivity.Companion.createIntent(context, path));
                break;
            default:
                break;
        }
    }

    /**
     * 应用选中参数
     */
    private void applyParams(ParamsModel paramsModel) {
        // A null model is ignored, and each of the three settings is applied only when it differs
        // from the current one.
        if (paramsModel == null) {
            return;
        }
        View v_mask = findCachedView(R.id.v_mask);
        if (params.getMaskColor() != paramsModel.getMaskColor()) {
            params.setMaskColor(paramsModel.getMaskColor());
            v_mask.setBackgroundColor(params.getMaskColor());
        }
        // Intrinsics.areEqual compares null-safely, so switching between no background and a
        // background counts as a change.
        if (!Intrinsics.areEqual(params.getBg(), paramsModel.getBg())) {
            params.setBg(paramsModel.getBg());
            ImageView iv_bg = (ImageView) findCachedView(R.id.iv_bg);
            CharSequence bg = params.getBg();
            // An empty background hides the background image and makes the mask fully opaque.
            // Otherwise the background is loaded as a bitmap, blurred and shown, and the mask
            // drops to alpha 0.3 so the background shows through.
            if (bg == null || bg.length() == 0) {
                iv_bg.setVisibility(View.GONE);
                v_mask.setAlpha(1.0f);
            } else {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
                requestBuilder.load(params.getBg());
                final class BgBitmapTarget extends CustomTarget<Bitmap> {
                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv_bg.setVisibility(View.VISIBLE);
                        iv_bg.setImageBitmap(BitmapUtils.blurBitmap(context, resource));
                        v_mask.setAlpha(0.3f);
                    }
                }
                BgBitmapTarget target = new BgBitmapTarget();
                requestBuilder.into(target);
            }

        }
        // Only the position is checked for a change, and the mask resource id is copied along with
        // it. Position -1 clears the shape, and any other value decodes params.getMask() as a
        // drawable resource.
        if (params.getMaskPosition() != paramsModel.getMaskPosition()) {
            params.setMaskPosition(paramsModel.getMaskPosition());
            params.setMask(paramsModel.getMask());
            ((MaskShapeView) findCachedView(R.id.image_update)).setMaskShape(
                    params.getMaskPosition() != -1 ? BitmapFactory.decodeResource(getResources(), params.getMask()) : null);
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // Shows a loading dialog, then captures and saves fl_picture on a worker thread, and
        // returns to the UI thread to dismiss the dialog and open the save screen with the saved
        // JPG path.
        findCachedView(R.id.topBar).post(() -> {
            showLoadingDefault();
            new Thread(() -> {
                Bitmap captureBitmap = BitmapUtils.captureView((FrameLayout) findCachedView(R.id.fl_picture));
                App app = App.getInstance();
                String picturePath = BitmapUtils.saveJpgToDir(context, captureBitmap, app.getCacheTempPath());
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    getSaveTurnLauncher().launch(PsSaveActivity.createIntent(context, picturePath));
                });
            }).start();
        });
    }

    /**
     * Looks each id up with findViewById at most once while the result is non-null; a null result
     * is stored too, but it triggers a fresh lookup on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == (null)) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Maps view ids to views; it is created on the first findCachedView call.
     */
    private HashMap viewCache;
}
