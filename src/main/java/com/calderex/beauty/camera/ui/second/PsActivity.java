/*
 * Hosts a photo editor that keeps a linear history of image file paths and lets the user move back
 * and forth through it. recordPath starts with the base class's picture path, and currentPosition
 * indexes the entry that is shown. Each tool in the horizontal list opens its own activity through
 * one shared result launcher. A non-empty "Picture" path in the result drops any entries after the
 * current one, appends the new path and makes it current. The qib_redo and qib_undo buttons move
 * currentPosition down and up and reload the image with Glide. The compare button shows the
 * original image while held, and save sends the current path to PsSaveActivity.
 */
package com.calderex.beauty.camera.ui.second;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calderex.beauty.camera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.calderex.beauty.camera.adapter.PsAdapter;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PsActivity extends PsBaseActivity {
    /**
     * Entry point other screens use to open this activity; see Starter.start.
     */
    public static final PsActivity.Starter companion = new PsActivity.Starter((DefaultConstructorMarker) null);
    /**
     * Created in initViews from the tool icon list; reading it while null throws through
     * throwUninitializedPropertyAccessException.
     */
    private PsAdapter adapter;
    /**
     * Shared by every tool in launchTool and registered in setupControls, so opening a tool before
     * that registration throws.
     */
    private ActivityResultLauncher<Intent> turnLauncher;
    /**
     * Index into recordPath of the shown image. The enabling rules of the two history buttons keep
     * it between 0 and recordPath.size() - 1.
     */
    private int currentPosition;
    /**
     * History of image paths, oldest first; index 0 is the picture the activity was opened with.
     */
    private final ArrayList<String> recordPath = new ArrayList();
    private HashMap viewCache;

    /**
     * These static accessors let the anonymous listeners and callbacks below read and change the
     * private history state and call private methods.
     */
    public static final Context getHostContext(PsActivity activity) {
        return activity.context;
    }

    public static final int getCurrentPosition(PsActivity activity) {
        return activity.currentPosition;
    }

    public static final ArrayList getRecordPath(PsActivity activity) {
        return activity.recordPath;
    }

    /**
     * Reloads the image for the current position; called after every change to the history or the
     * position.
     */
    public static final void refreshImageFromActivity(PsActivity activity) {
        activity.loadCurrentImage();
    }

    public static final void setCurrentPosition(PsActivity activity, int position) {
        activity.currentPosition = position;
    }

    public static final void showErrorTip(PsActivity activity, View anchorView, String message) {
        activity.showErrorTip(anchorView, message);
    }

    public static final void openToolFromActivity(PsActivity activity, int index) {
        activity.launchTool(index);
    }

    /**
     * One icon per tool, in the same order as the cases of launchTool, so adapter position n opens
     * tool n; the eleven entries cover indexes 0 to 10.
     */
    private final ArrayList<Integer> getToolIcons() {
        return CollectionsKt.arrayListOf(Integer.valueOf(R.mipmap.ic_ps_btn01), Integer.valueOf(R.mipmap.ic_ps_btn02),
                Integer.valueOf(R.mipmap.ic_ps_btn03), Integer.valueOf(R.mipmap.ic_ps_btn04),
                Integer.valueOf(R.mipmap.ic_ps_btn05), Integer.valueOf(R.mipmap.ic_ps_btn06),
                Integer.valueOf(R.mipmap.ic_ps_btn07), Integer.valueOf(R.mipmap.ic_ps_btn08),
                Integer.valueOf(R.mipmap.ic_ps_btn09), Integer.valueOf(R.mipmap.ic_ps_btn10),
                Integer.valueOf(R.mipmap.ic_ps_btn11));
    }

    /**
     * Wires the history and compare buttons and registers the shared tool launcher.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final void setupControls() {
        // Both history buttons start disabled because the history holds only the opening picture.
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) findViewByIdCached(R.id.qib_redo);
        Intrinsics.checkNotNullExpressionValue(redoButton, "qib_redo");
        redoButton.setEnabled(false);
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) findViewByIdCached(R.id.qib_undo);
        Intrinsics.checkNotNullExpressionValue(undoButton, "qib_undo");
        undoButton.setEnabled(false);
        ((QMUIAlphaImageButton) findViewByIdCached(R.id.qib_redo)).setOnClickListener(
                (new View.OnClickListener() {
                    // Steps one entry back in the history. Reaching index 0 disables this button,
                    // and qib_undo is enabled because a later entry now exists. Example: with
                    // three entries at position 2, one click moves to 1, and a second moves to 0
                    // and disables qib_redo.
                    public final void onClick(View it) {
                        PsActivity activity = PsActivity.this;
                        PsActivity.setCurrentPosition(activity, PsActivity.getCurrentPosition(activity) - 1);
                        if (PsActivity.getCurrentPosition(PsActivity.this) == 0) {
                            QMUIAlphaImageButton btn = (QMUIAlphaImageButton) PsActivity.this.findViewByIdCached(R.id.qib_redo);
                            Intrinsics.checkNotNullExpressionValue(btn, "qib_redo");
                            btn.setEnabled(false);
                        }

                        QMUIAlphaImageButton btn = (QMUIAlphaImageButton) PsActivity.this.findViewByIdCached(R.id.qib_undo);
                        Intrinsics.checkNotNullExpressionValue(btn, "qib_undo");
                        btn.setEnabled(true);
                        PsActivity.refreshImageFromActivity(PsActivity.this);
                    }
                }));
        ((QMUIAlphaImageButton) findViewByIdCached(R.id.qib_undo)).setOnClickListener(
                (new View.OnClickListener() {
                    // Steps one entry forward. Reaching the last index (size - 1) disables this
                    // button, and qib_redo is enabled because an earlier entry now exists.
                    // Example: with three entries at position 0, two clicks reach 2 and disable
                    // qib_undo.
                    public final void onClick(View it) {
                        PsActivity activity = PsActivity.this;
                        PsActivity.setCurrentPosition(activity, PsActivity.getCurrentPosition(activity) + 1);
                        if (PsActivity.getCurrentPosition(PsActivity.this) == PsActivity.getRecordPath(PsActivity.this).size() - 1) {
                            QMUIAlphaImageButton btn = (QMUIAlphaImageButton) PsActivity.this.findViewByIdCached(R.id.qib_undo);
                            Intrinsics.checkNotNullExpressionValue(btn, "qib_undo");
                            btn.setEnabled(false);
                        }

                        QMUIAlphaImageButton btn = (QMUIAlphaImageButton) PsActivity.this.findViewByIdCached(R.id.qib_redo);
                        Intrinsics.checkNotNullExpressionValue(btn, "qib_redo");
                        btn.setEnabled(true);
                        PsActivity.refreshImageFromActivity(PsActivity.this);
                    }
                }));
        // While pressed, the original image is shown instead of the edited one
        ((QMUIAlphaImageButton) findViewByIdCached(R.id.qib_compare)).setOnTouchListener(
                (new View.OnTouchListener() {
                    public final boolean onTouch(View v, MotionEvent event) {
                        Intrinsics.checkNotNullExpressionValue(event, "event");
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            PhotoView updateImage = (PhotoView) PsActivity.this.findViewByIdCached(R.id.image_update);
                            Intrinsics.checkNotNullExpressionValue(updateImage, "image_update");
                            // Recomputes the PhotoView's display matrix before the view is hidden.
                            updateImage.getAttacher().update();
                            ImageView originalImage = (ImageView) PsActivity.this.findViewByIdCached(R.id.image_original);
                            Intrinsics.checkNotNullExpressionValue(originalImage, "image_original");
                            originalImage.setVisibility(View.VISIBLE);
                            updateImage = (PhotoView) PsActivity.this.findViewByIdCached(R.id.image_update);
                            Intrinsics.checkNotNullExpressionValue(updateImage, "image_update");
                            updateImage.setVisibility(View.GONE);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            ImageView originalImage = (ImageView) PsActivity.this.findViewByIdCached(R.id.image_original);
                            Intrinsics.checkNotNullExpressionValue(originalImage, "image_original");
                            originalImage.setVisibility(View.GONE);
                            PhotoView updateImage = (PhotoView) PsActivity.this.findViewByIdCached(R.id.image_update);
                            Intrinsics.checkNotNullExpressionValue(updateImage, "image_update");
                            updateImage.setVisibility(View.VISIBLE);
                        }

                        // Returning false leaves the event unconsumed, so the button's own touch
                        // handling still runs.
                        return false;
                    }
                }));
        // This one launcher receives the results of all tool activities. AndroidX requires
        // registerForActivityResult to be called before the activity is started.
        ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            public final void onActivityResult(ActivityResult it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Only RESULT_OK with a non-empty Picture extra changes the history. A cancel, a
                // missing intent or an empty path leaves it unchanged.
                if (it.getResultCode() == RESULT_OK) {
                    Intent data = it.getData();
                    String picture;
                    if (data != null) {
                        picture = data.getStringExtra("Picture");
                    } else {
                        picture = null;
                    }

                    boolean isEmpty = true;
                    if (picture != null) {
                        if (picture.length() == 0) {
                            isEmpty = true;
                        } else {
                            isEmpty = false;
                        }
                    }

                    if (!isEmpty) {
                        // A tool used from an earlier entry discards the later entries before the
                        // new one is appended, so the history stays linear. Example: entries [a,
                        // b, c] at position 1 plus new d: subList(2, 3) is cleared, leaving [a,
                        // b], then d is added, giving [a, b, d] at position 2.
                        if (PsActivity.getCurrentPosition(PsActivity.this) < PsActivity.getRecordPath(PsActivity.this).size() - 1) {
                            List subListPs = PsActivity.getRecordPath(PsActivity.this).subList(PsActivity.getCurrentPosition(PsActivity.this) + 1, PsActivity.getRecordPath(PsActivity.this).size());
                            Intrinsics.checkNotNullExpressionValue(subListPs, "mRecordPath.subList(mCur\u2026on + 1, mRecordPath.size)");
                            // Clearing the subList view removes those entries from recordPath
                            // itself.
                            subListPs.clear();
                        }

                        PsActivity.getRecordPath(PsActivity.this).add(picture);
                        PsActivity activity = PsActivity.this;
                        PsActivity.setCurrentPosition(activity, PsActivity.getRecordPath(activity).size() - 1);
                        // The new entry is last, so stepping back becomes possible and stepping
                        // forward does not.
                        QMUIAlphaImageButton button = (QMUIAlphaImageButton) PsActivity.this.findViewByIdCached(R.id.qib_redo);
                        Intrinsics.checkNotNullExpressionValue(button, "qib_redo");
                        button.setEnabled(true);
                        button = (QMUIAlphaImageButton) PsActivity.this.findViewByIdCached(R.id.qib_undo);
                        Intrinsics.checkNotNullExpressionValue(button, "qib_undo");
                        button.setEnabled(false);
                        PsActivity.refreshImageFromActivity(PsActivity.this);
                    }

                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026}\n            }\n        }");
        this.turnLauncher = launcher;
    }

    private final void loadCurrentImage() {
        // Loads the file at currentPosition at its original pixel size instead of a size fitted to
        // the view.
        RequestBuilder<Drawable> request = Glide.with(this.context).load(this.recordPath.get(this.currentPosition)).override(Target.SIZE_ORIGINAL);
        PhotoView updateImage = (PhotoView) this.findViewByIdCached(R.id.image_update);
        Intrinsics.checkNotNullExpressionValue(updateImage, "image_update");
        // The drawable already on screen is used as the placeholder, so the previous image stays
        // visible while the new one loads instead of the view going blank.
        request.placeholder(updateImage.getDrawable()).into((PhotoView) this.findViewByIdCached(R.id.image_update));
    }

    private final void launchTool(int index) {
        // Every tool receives the path of the entry currently shown, so editing after stepping
        // back starts from that earlier image.
        Object filePath = this.recordPath.get(this.currentPosition);
        Intrinsics.checkNotNullExpressionValue(filePath, "mRecordPath[mCurrentPosition]");
        String path = (String) filePath;
        ActivityResultLauncher launcher;
        // Each index opens a different tool activity, all through turnLauncher, so every result
        // reaches the same history callback. An index outside 0 to 10 matches no case and nothing
        // opens.
        switch (index) {
            case 0:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsCropActivity.Companion.createIntent((Context) this.context, path));
                break;
            case 1:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsRotateActivity.companion.createIntent((Context) this.context, path));
                break;
            case 2:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsFilterActivity.LAUNCHER.createIntent((Context) this.context, path));
                break;
            case 3:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsLightActivity.Companion.createIntent((Context) this.context, path));
                break;
            case 4:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsTxtActivity.launcher.createIntent((Context) this.context, path));
                break;
            case 5:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsStickerActivity.companion.createIntent((Context) this.context, path));
                break;
            case 6:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsMosaicActivity.companion.createIntent((Context) this.context, path));
                break;
            case 7:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsGraffitiActivity.Companion.createIntent((Context) this.context, path));
                break;
            case 8:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsAdjustActivity.Companion.createIntent((Context) this.context, path));
                break;
            case 9:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsBlurActivity.Companion.createIntent((Context) this.context, path));
                break;
            case 10:
                launcher = this.turnLauncher;
                if (launcher == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                }

                launcher.launch(PsVignetteActivity.companion.createIntent((Context) this.context, path));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps;
    }

    @Override
    protected void initViews() {
        // Without a picture nothing is wired and recordPath stays empty.
        if (isPictureMissing()) return;

        registerSaveResult();
        ((QMUITopBarLayout) findViewByIdCached(R.id.top_bar)).setTitle("\u56fe\u7247\u7f8e\u5316");
        ((QMUITopBarLayout) findViewByIdCached(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(
                (new View.OnClickListener() {
                    public final void onClick(View it) {
                        PsActivity.this.onBackPressed();
                    }
                }));
        ((QMUITopBarLayout) findViewByIdCached(R.id.top_bar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(
                (new View.OnClickListener() {
                    public final void onClick(View it) {
                        // Save works on the entry currently shown, which after stepping back is
                        // not the newest one.
                        ActivityResultLauncher launcher = PsActivity.this.getSaveTurnLauncher();
                        Context context = PsActivity.getHostContext(PsActivity.this);
                        Object recordFilePath = PsActivity.getRecordPath(PsActivity.this).get(PsActivity.getCurrentPosition(PsActivity.this));
                        Intrinsics.checkNotNullExpressionValue(recordFilePath, "mRecordPath[mCurrentPosition]");
                        launcher.launch(PsSaveActivity.createIntent(context, (String) recordFilePath));
                    }
                }));
        // The opening picture becomes history entry 0 before any listener can read recordPath.
        this.recordPath.add(this.getPicturePath());
        // The decoded picture fills both the original and the edited image view; a decode failure
        // shows an error tip on the top bar instead.
        loadPictureBitmap(new ShowBitmapCallback(), new ShowErrorCallback());
        this.adapter = new PsAdapter(this.getToolIcons());
        // The field is re-read and null-checked before each use, although it was just assigned.
        PsAdapter psAdapter = this.adapter;
        if (psAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPsAdapter");
        }

        // Only taps on an item's qib_item child reach the listener below, which passes the item
        // position as the tool index.
        psAdapter.addChildClickViewIds(R.id.qib_item);
        psAdapter = this.adapter;
        if (psAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPsAdapter");
        }

        psAdapter.setOnItemChildClickListener((new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            public final void onItemChildClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, int position) {
                Intrinsics.checkNotNullParameter(quickAdapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(itemView, "<anonymous parameter 1>");
                PsActivity.openToolFromActivity(PsActivity.this, position);
            }
        }));
        RecyclerView recyclerView = (RecyclerView) this.findViewByIdCached(R.id.recycler_ps);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_ps");
        // Tools are laid out in a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView = (RecyclerView) this.findViewByIdCached(R.id.recycler_ps);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_ps");
        psAdapter = this.adapter;
        if (psAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPsAdapter");
        }

        recyclerView.setAdapter(psAdapter);
        psAdapter = this.adapter;
        if (psAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPsAdapter");
        }

        psAdapter.initInterval(20);
        // Registers turnLauncher, which launchTool needs, and starts both history buttons
        // disabled.
        this.setupControls();
        this.showBanner((FrameLayout) this.findViewByIdCached(R.id.ad_container_first), (FrameLayout) this.findViewByIdCached(R.id.ad_container_second));
    }

    /**
     * Caches each view by id on its first lookup. A null result is stored but reads as absent, so
     * a missing id is looked up again each time.
     */
    public View findViewByIdCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Decode callback: the same bitmap goes into image_original, which the compare button shows,
     * and into image_update, which later history loads replace.
     */
    final class ShowBitmapCallback extends Lambda implements kotlin.jvm.functions.Function1 {
        ShowBitmapCallback() {
            super(1);
        }

        public final void a(Bitmap it) {
            Intrinsics.checkNotNullParameter(it, "it");
            ((ImageView) PsActivity.this.findViewByIdCached(R.id.image_original)).setImageBitmap(it);
            ((PhotoView) PsActivity.this.findViewByIdCached(R.id.image_update)).setImageBitmap(it);
        }

        @Override
        public Object invoke(final Object p1) {
            a((Bitmap) p1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Failure callback: shows an error tip anchored on the top bar.
     */
    final class ShowErrorCallback extends Lambda implements kotlin.jvm.functions.Function0 {
        ShowErrorCallback() {
            super(0);
        }

        public final void a() {
            PsActivity activity = PsActivity.this;
            PsActivity.showErrorTip(activity, (QMUITopBarLayout) activity.findViewByIdCached(R.id.top_bar), "图片错误");
        }

        @Override
        public Object invoke() {
            a();
            return Unit.INSTANCE;
        }
    }

    /**
     * Builds the launch of this activity for other screens.
     */
    public static final class Starter {
        private Starter() {
        }

        /**
         * Starts PsActivity with the picture path under the "Picture" extra. A null context does
         * nothing, while a null picture fails the non-null check first.
         */
        public final void start(Context context, String picture) {
            Intrinsics.checkNotNullParameter(picture, "picture");
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PsActivity.class, new kotlin.Pair[]{TuplesKt.to("Picture", picture)});
            }

        }

        public Starter(DefaultConstructorMarker marker) {
            this();
        }
    }
}
