/*
 * Edits a picture through a chain of tool screens, keeping each intermediate result as a file path
 * in a history list with back and forward steps. initViews seeds the history with the incoming
 * picture, shows its bitmap, and fills a horizontal tool bar whose item index picks the screen
 * launchTool opens. Tools answer through turnLauncher: a returned path is pushed onto the history,
 * and a returned ParamsModel is merged into params, which drives the mask, blurred background,
 * padding and frame overlay. refreshPreview shows the entry at currentPosition, and onLayoutReady
 * captures the composed view, writes a JPEG and opens the save screen.
 */
package com.calderex.beauty.camera.ui.second;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.calderex.beauty.camera.adapter.PsAdapter;
import com.calderex.beauty.camera.model.ParamsModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FrameActivity extends PsBaseActivity {
    /**
     * Created lazily by findViewCached; maps a view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * Edit history as file paths: index 0 is the incoming picture added in initViews, and later
     * entries come from tool results via pushRecordPath.
     */
    private final ArrayList<String> recordPath = new ArrayList<>();
    /**
     * Index into recordPath of the picture currently shown; the back and forward buttons move it,
     * and their enabled states keep it within 0..size-1.
     */
    private int currentPosition;
    /**
     * Layout settings accumulated from tool results by mergeParams and passed to the tools at
     * positions 0 and 2, so they start from the current state.
     */
    private ParamsModel params = new ParamsModel();
    private PsAdapter adapter;
    /**
     * Shared launcher for every tool screen; its callback, registered in initControls, routes each
     * result to pushRecordPath or mergeParams.
     */
    private ActivityResultLauncher<Intent> turnLauncher;

    /**
     * Six tool icons; each adapter position matches the branch it triggers in launchTool, from 0
     * (FramePhotoActivity) to 5 (PsStickerActivity).
     */
    private final ArrayList<Integer> getFrameIcons() {
        return CollectionsKt.arrayListOf(Integer.valueOf(R.mipmap.ic_frame_btn01), Integer.valueOf(R.mipmap.ic_space_btn01),
                Integer.valueOf(R.mipmap.ic_space_btn02), Integer.valueOf(R.mipmap.ic_space_btn03),
                Integer.valueOf(R.mipmap.ic_space_btn04), Integer.valueOf(R.mipmap.ic_space_btn05));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frame;
    }

    @Override
    protected void initViews() {
        // When there is no picture to edit, everything below is skipped, leaving the screen
        // without listeners or launchers.
        if (!isPictureMissing()) {
            registerSaveResult();
            ((QMUITopBarLayout) findViewCached(R.id.top_bar)).setTitle("照片边框");
            ((QMUITopBarLayout) findViewCached(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FrameActivity.this.onBackPressed();
                }
            });
            ((QMUITopBarLayout) findViewCached(R.id.top_bar))
                    .addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FrameActivity.onSaveClick(FrameActivity.this);
                }
            });
            // Seeds the history so that position 0 always holds the original picture, which is
            // where the back button stops.
            recordPath.add(getPicturePath());
            // The bitmap arrives through BitmapCallback, which sizes the picture container; a load
            // failure shows an error tip on the top bar via ErrorCallback.
            loadPictureBitmap(new BitmapCallback(), new ErrorCallback());
            adapter = new PsAdapter(getFrameIcons());
            PsAdapter psAdapter = adapter;
            psAdapter.addChildClickViewIds(R.id.qib_item);
            psAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                @Override
                public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    FrameActivity.onItemSelected(FrameActivity.this, i);
                }
            });
            RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.recycler_frame);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.recycler_frame);
            recyclerView2.setAdapter(adapter);
            adapter.initInterval(20);
            // initControls disables both history buttons and registers turnLauncher here, during
            // initialization, since the activity result API only accepts registration before the
            // activity is STARTED.
            initControls();
            showBanner((FrameLayout) findViewCached(R.id.fl_top), (FrameLayout) findViewCached(R.id.fl_bottom));
        }
    }

    /**
     * Captures the composed picture and hands it to the save screen. The capture runs on the main
     * thread because it draws views, the JPEG write runs on a background thread, and the launch
     * goes back to the UI thread.
     */
    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        ((QMUITopBarLayout) findViewCached(R.id.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                FrameActivity.showLoading(FrameActivity.this);
                // Snapshot of the fl_content container as currently drawn, rather than a file
                // taken from recordPath.
                final Bitmap bitmap = BitmapUtils.captureView((FrameLayout) FrameActivity.this.findViewCached(R.id.fl_content));
                // Wraps saveAndOpen as a Function0 so that Kotlin's thread helper can run it on a
                // new, started, non-daemon thread.
                final class SaveTask extends Lambda implements Function0 {
                    SaveTask() {
                        super(0);
                    }

                    public final void saveAndOpen() {
                        Context context = FrameActivity.getActivityContext(FrameActivity.this);
                        App app = App.getInstance();
                        // Writes into the app's temporary cache directory; the returned path is
                        // what the save screen receives.
                        String path = BitmapUtils.saveJpgToDir(context, bitmap, app.getCacheTempPath());
                        // The loading dialog and the launcher both touch the UI, so these steps
                        // switch back to the main thread.
                        FrameActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                FrameActivity.dismissLoading(FrameActivity.this);
                                ActivityResultLauncher<Intent> launcher = FrameActivity.this.getSaveTurnLauncher();
                                Context context1 = FrameActivity.getActivityContext(FrameActivity.this);
                                String picturePath = path;
                                launcher.launch(PsSaveActivity.createIntent(context1, picturePath));
                            }
                        });
                    }

                    @Override
                    public Object invoke() {
                        saveAndOpen();
                        return Unit.INSTANCE;
                    }
                }
                // Saves the captured picture off the main thread.
                ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
            }
        });
    }

    /**
     * Wires the history buttons, the compare button and turnLauncher; both history buttons start
     * disabled because the history holds a single entry.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final void initControls() {
        QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) findViewCached(R.id.qib_redo);
        qMUIAlphaImageButton.setEnabled(false);
        QMUIAlphaImageButton qMUIAlphaImageButton2 = (QMUIAlphaImageButton) findViewCached(R.id.qib_undo);
        qMUIAlphaImageButton2.setEnabled(false);
        ((QMUIAlphaImageButton) findViewCached(R.id.qib_redo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // qib_redo steps back one entry and enables the forward button qib_undo; reaching
                // 0, the original, disables qib_redo. Example: with size 3 and position 2, a tap
                // moves to 1 with both buttons enabled; another tap moves to 0 and disables
                // qib_redo.
                FrameActivity.setCurrentPosition(FrameActivity.this, FrameActivity.getCurrentPosition(FrameActivity.this) - 1);
                if (FrameActivity.getCurrentPosition(FrameActivity.this) == 0) {
                    QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) FrameActivity.this.findViewCached(R.id.qib_redo);
                    qMUIAlphaImageButton.setEnabled(false);
                }
                QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) FrameActivity.this.findViewCached(R.id.qib_undo);
                qMUIAlphaImageButton.setEnabled(true);
                FrameActivity.refreshPreviewState(FrameActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findViewCached(R.id.qib_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // qib_undo steps forward and disables itself on reaching the last index. Example:
                // with size 3 and position 1, a tap moves to 2, which equals size-1, so qib_undo
                // is disabled and qib_redo enabled.
                FrameActivity.setCurrentPosition(FrameActivity.this, FrameActivity.getCurrentPosition(FrameActivity.this) + 1);
                if (FrameActivity.getCurrentPosition(FrameActivity.this) == FrameActivity.getRecordPath(FrameActivity.this).size() - 1) {
                    QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) FrameActivity.this.findViewCached(R.id.qib_undo);
                    qMUIAlphaImageButton.setEnabled(false);
                }
                QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) FrameActivity.this.findViewCached(R.id.qib_redo);
                qMUIAlphaImageButton.setEnabled(true);
                FrameActivity.refreshPreviewState(FrameActivity.this);
            }
        });
        // Shows the original picture while the button is held down.
        ((QMUIAlphaImageButton) findViewCached(R.id.qib_compare)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageView imageView = (ImageView) FrameActivity.this.findViewCached(R.id.image_original);
                    imageView.setVisibility(View.VISIBLE);
                    ImageView imageView2 = (ImageView) FrameActivity.this.findViewCached(R.id.image_update);
                    imageView2.setVisibility(View.GONE);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    ImageView imageView3 = (ImageView) FrameActivity.this.findViewCached(R.id.image_original);
                    imageView3.setVisibility(View.GONE);
                    ImageView imageView4 = (ImageView) FrameActivity.this.findViewCached(R.id.image_update);
                    imageView4.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        // RESULT_OK (-1) and the custom code 1 are distinct, so a result carries either a new
        // picture path under "Picture" or a ParamsModel under "Model"; any other code, such as a
        // cancel, changes nothing.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult activityResult) {
                ParamsModel model = null;
                if (activityResult.getResultCode() == RESULT_OK) {
                    FrameActivity frameActivity = FrameActivity.this;
                    Intent data = activityResult.getData();
                    // A missing intent or extra yields null, which pushRecordPath ignores.
                    FrameActivity.applyPicturePath(frameActivity, data != null ? data.getStringExtra("Picture") : null);
                }
                if (activityResult.getResultCode() == 1) {
                    FrameActivity frameActivity2 = FrameActivity.this;
                    Intent data2 = activityResult.getData();
                    if (data2 != null) {
                        model = data2.getParcelableExtra("Model");
                    }
                    // A missing model is passed on as null, which mergeParams ignores.
                    FrameActivity.applyParams(frameActivity2, model);
                }
            }
        });
        turnLauncher = registerForActivityResult;
    }

    /**
     * These static accessors let the listeners and callback classes reach private state and
     * methods through the outer instance; setCurrentPosition does no bounds check, so callers must
     * keep the index in range.
     */
    public static final int getCurrentPosition(FrameActivity frameActivity) {
        return frameActivity.currentPosition;
    }

    public static final ArrayList getRecordPath(FrameActivity frameActivity) {
        return frameActivity.recordPath;
    }

    public static final void onItemSelected(FrameActivity frameActivity, int i) {
        frameActivity.launchTool(i);
    }

    public static final void onSaveClick(FrameActivity frameActivity) {
        frameActivity.proceedWithAd();
    }

    public static final void refreshPreviewState(FrameActivity frameActivity) {
        frameActivity.refreshPreview();
    }

    // Appends a new edit result, dropping any steps after the current one.
    private final void pushRecordPath(String str) {
        boolean hasPath = true;
        // A null or empty path leaves the history and both buttons untouched.
        if (str == null || str.length() == 0) {
            hasPath = false;
        }
        if (hasPath) {
            int i = this.currentPosition;
            // Drops the forward entries when the user had stepped back. Example: history [a, b, c]
            // at position 0; pushing d clears b and c, giving [a, d] at position 1.
            if (i < this.recordPath.size() - 1) {
                ArrayList<String> arrayList = this.recordPath;
                List<String> tail = arrayList.subList(i + 1, arrayList.size());
                tail.clear();
            }
            this.recordPath.add(str);
            this.currentPosition = this.recordPath.size() - 1;
            // After a push the shown entry is the last one, so stepping back is possible and
            // stepping forward is not.
            QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) findViewCached(R.id.qib_redo);
            qMUIAlphaImageButton.setEnabled(true);
            QMUIAlphaImageButton qMUIAlphaImageButton2 = (QMUIAlphaImageButton) findViewCached(R.id.qib_undo);
            qMUIAlphaImageButton2.setEnabled(false);
            refreshPreview();
        }
    }

    /**
     * Copies only the fields that differ from the current params and updates only the views they
     * affect, so an unchanged setting causes no view work or image reload; null input does
     * nothing.
     */
    private final void mergeParams(ParamsModel paramsModel) {
        if (paramsModel != null) {
            if (params.getMaskColor() != paramsModel.getMaskColor()) {
                params.setMaskColor(paramsModel.getMaskColor());
                findViewCached(R.id.v_mask).setBackgroundColor(params.getMaskColor());
            }
            if (!Intrinsics.areEqual(params.getBg(), paramsModel.getBg())) {
                params.setBg(paramsModel.getBg());
                CharSequence bg = params.getBg();
                // A non-empty background source is loaded by Glide as a bitmap, blurred and shown
                // behind the mask at 30% opacity; an empty one hides the background and restores
                // the mask to full opacity.
                if (bg != null && bg.length() != 0) {
                    RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
                    bitmapRequest.load(params.getBg());
                    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            ImageView imageView = (ImageView) FrameActivity.this.findViewCached(R.id.iv_bg);
                            imageView.setVisibility(View.VISIBLE);
                            ((ImageView) FrameActivity.this.findViewCached(R.id.iv_bg))
                                    .setImageBitmap(BitmapUtils.blurBitmap(FrameActivity.getActivityContext(FrameActivity.this), bitmap));
                            View findViewCached = FrameActivity.this.findViewCached(R.id.v_mask);
                            findViewCached.setAlpha(0.3f);
                        }
                    };
                    bitmapRequest.into(target);
                } else {
                    ImageView imageView = (ImageView) findViewCached(R.id.iv_bg);
                    imageView.setVisibility(View.GONE);
                    View findViewCached = findViewCached(R.id.v_mask);
                    findViewCached.setAlpha(1.0f);
                }
            }
            // Padding is keyed on the percentage: the vertical and horizontal pixel values are
            // copied only when it changes, then applied symmetrically to fl_picture.
            if (params.getPaddingPercentage() != paramsModel.getPaddingPercentage()) {
                params.setPaddingPercentage(paramsModel.getPaddingPercentage());
                params.setPaddingV(paramsModel.getPaddingV());
                params.setPaddingH(paramsModel.getPaddingH());
                ((FrameLayout) findViewCached(R.id.fl_picture))
                        .setPadding(params.getPaddingH(), params.getPaddingV(), params.getPaddingH(), params.getPaddingV());
            }
            if (params.getFramePosition() != paramsModel.getFramePosition()) {
                params.setFramePosition(paramsModel.getFramePosition());
                params.setFrame(paramsModel.getFrame());
                // A frame position of -1 means no frame and hides the overlay; any other value
                // shows the drawable from getFrame.
                if (params.getFramePosition() != -1) {
                    ImageView imageView2 = (ImageView) findViewCached(R.id.frame);
                    imageView2.setVisibility(View.VISIBLE);
                    ((ImageView) findViewCached(R.id.frame)).setImageResource(params.getFrame());
                } else {
                    findViewCached(R.id.frame).setVisibility(View.GONE);
                }
            }
        }
    }

    private final void refreshPreview() {
        // Loads the history entry at currentPosition at full resolution; the drawable already
        // shown serves as placeholder, so the view keeps the previous image while loading.
        RequestBuilder<Drawable> options = Glide.with(this.context).load(this.recordPath.get(this.currentPosition)).override(Target.SIZE_ORIGINAL);
        ImageView imageView = (ImageView) findViewCached(R.id.image_update);
        options.placeholder(imageView.getDrawable()).into((ImageView) findViewCached(R.id.image_update));
    }

    public static final void applyBitmap(FrameActivity frameActivity, Bitmap bitmap) {
        frameActivity.setPictureBitmap(bitmap);
    }

    public static final void applyParams(FrameActivity frameActivity, ParamsModel paramsModel) {
        frameActivity.mergeParams(paramsModel);
    }

    public static final void applyPicturePath(FrameActivity frameActivity, String str) {
        frameActivity.pushRecordPath(str);
    }

    public static final Context getActivityContext(FrameActivity frameActivity) {
        return frameActivity.context;
    }

    public static final void showErrorMessage(FrameActivity frameActivity, View view, String str) {
        frameActivity.showErrorTip(view, str);
    }

    public static final void dismissLoading(FrameActivity frameActivity) {
        frameActivity.dismissLoadingDialog();
    }

    public static final void showLoading(FrameActivity frameActivity) {
        frameActivity.showLoadingDefault();
    }

    public static final void setCurrentPosition(FrameActivity frameActivity, int i) {
        frameActivity.currentPosition = i;
    }

    /**
     * Opens the tool for adapter position i on the picture currently shown; positions 0 and 2 also
     * receive params, and positions outside 0..5 launch nothing.
     */
    private final void launchTool(int i) {
        ArrayList<String> arrayList = this.recordPath;
        int i2 = this.currentPosition;
        Object obj = arrayList.get(i2);
        String str = (String) obj;
        if (i != 0) {
            if (i == 1) {
                this.turnLauncher.launch(PsFilterActivity.LAUNCHER.newIntent(this.context, str));
            } else if (i == 2) {
                this.turnLauncher.launch(SpaceCanvasActivity.Companion.createIntent(this.context, str, this.params));
            } else if (i == 3) {
                this.turnLauncher.launch(PsBlurActivity.Companion.createIntent(this.context, str));
            } else if (i == 4) {
                this.turnLauncher.launch(PsTxtActivity.launcher.newIntent(this.context, str));
            } else if (i == 5) {
                this.turnLauncher.launch(PsStickerActivity.companion.newIntent(this.context, str));
            }
        } else {
            this.turnLauncher.launch(FramePhotoActivity.Launcher.createIntent(this.context, str, this.params));
        }
    }

    // Fits the picture container to the bitmap's aspect ratio, then shows the bitmap.
    private final void setPictureBitmap(final Bitmap bitmap) {
        ((FrameLayout) findViewCached(R.id.fl_picture)).post(new Runnable() {
            @Override
            public final void run() {
                // Posted to the container, so its width and height are read when the message runs
                // rather than inline with the caller; the container needs a non-zero height for
                // the ratio comparison below.
                FrameLayout frameLayout = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                // Aspect ratios are compared as width/height. Example: a 4000x3000 bitmap (1.33)
                // in a 1080x1440 container (0.75) is wider, so it gets width 1080 and height
                // 1080/1.33 = 810; a 3000x4000 bitmap (0.75) in a 1080x1200 container (0.9) gets
                // height 1200 and width 900.
                float width = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                FrameLayout frameLayout2 = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                float width2 = (float) frameLayout2.getWidth();
                FrameLayout frameLayout3 = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                if (width > width2 / ((float) frameLayout3.getHeight())) {
                    FrameLayout frameLayout4 = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                    layoutParams.width = frameLayout4.getWidth();
                    FrameLayout frameLayout5 = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                    layoutParams.height = (int) (((float) frameLayout5.getWidth()) / width);
                } else {
                    FrameLayout frameLayout6 = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                    layoutParams.width = (int) (width * ((float) frameLayout6.getHeight()));
                    FrameLayout frameLayout7 = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                    layoutParams.height = frameLayout7.getHeight();
                }
                FrameLayout frameLayout8 = (FrameLayout) FrameActivity.this.findViewCached(R.id.fl_picture);
                // Both image views get the same bitmap: image_original stays as the compare
                // reference, while refreshPreview later replaces image_update.
                frameLayout8.setLayoutParams(layoutParams);
                ((ImageView) FrameActivity.this.findViewCached(R.id.image_original)).setImageBitmap(bitmap);
                ((ImageView) FrameActivity.this.findViewCached(R.id.image_update)).setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Function1 adapter passed to loadPictureBitmap; it forwards the loaded bitmap to
     * setPictureBitmap through applyBitmap.
     */
    private final class BitmapCallback extends Lambda implements Function1 {
        BitmapCallback() {
            super(1);
        }

        public final void onBitmapLoaded(Bitmap bitmap) {
            FrameActivity.applyBitmap(FrameActivity.this, bitmap);
        }

        @Override
        public Object invoke(Object obj) {
            onBitmapLoaded((Bitmap) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Function0 adapter called when the picture cannot be loaded; it shows an error tip anchored
     * to the top bar.
     */
    private final class ErrorCallback extends Lambda implements Function0 {
        ErrorCallback() {
            super(0);
        }

        public final void onLoadError() {
            FrameActivity frameActivity = FrameActivity.this;
            FrameActivity.showErrorMessage(frameActivity, (QMUITopBarLayout) frameActivity.findViewCached(R.id.top_bar), "图片错误");
        }

        @Override
        public Object invoke() {
            onLoadError();
            return Unit.INSTANCE;
        }
    }

    // Looks a view up once and caches it by id.
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup result is stored but still counts as a miss, so findViewById runs again on
        // the next call for that id.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
