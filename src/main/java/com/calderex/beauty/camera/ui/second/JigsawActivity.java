/*
 * Builds a photo collage screen. The launching intent supplies a layout type, piece count, theme
 * id and the picked media. From these it makes a puzzle layout and loads every picture with Glide
 * into one shared list. That list goes to the square puzzle view once it holds as many bitmaps as
 * the layout has areas. Toolbar buttons act on the selected piece (replace, rotate, mirror, flip),
 * share one degree seek bar between line width and corner radius, or open a background color
 * panel. Saving renders the view to a bitmap, writes it as JPG off the main thread and opens the
 * save screen. Views come from a lazily filled id-to-view cache.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.calderex.beauty.camera.util.PermissionUtils;
import com.calderex.beauty.camera.view.ColorPickerView;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.welrira.media.picker.model.MediaModel;
import com.welrira.media.picker.model.MediaPickerParameter;
import com.welrira.media.picker.result.MediaPickerResult;
import com.welrira.media.picker.result.contract.MediaPickerContract;
import com.xiaopo.flying.puzzle.DegreeSeekBar;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import org.jetbrains.anko.internals.AnkoInternals;

import com.calderex.beauty.camera.R;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class JigsawActivity extends PsBaseActivity implements View.OnClickListener{
    /**
     * Static entry point that other screens use to open this activity with the intent extras that
     * initViews expects.
     */
    public static final Starter Companion = new Starter();
    /**
     * Starting background of the puzzle view and the middle entry of the color list, until the
     * user picks another color.
     */
    private final int defaultColor = Color.rgb(0, 125, 125);
    /**
     * Set in initViews only when every intent extra is valid. loadImages compares its loaded count
     * against this layout's area count.
     */
    private PuzzleLayout mPuzzleLayout;
    /**
     * Registered in initViews. The replace button (qtv_puzzle1) launches it when a piece is
     * selected.
     */
    private ActivityResultLauncher<MediaPickerParameter> mPickerImg;
    /**
     * Lazily created in _$_findCachedViewById. It maps boxed view ids to the views found for them.
     */
    private HashMap viewCache;


    public static final class Starter {
        private Starter() {
        }

        /**
         * Does nothing for a null context. The extra keys "Type", "PieceSize", "ThemeId" and
         * "MediaModel" must match the keys initViews reads back.
         */
        public final void start(@Nullable Context context, int type, int pieceSize, int themeId, ArrayList<MediaModel> model) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, JigsawActivity.class, new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("PieceSize", pieceSize), TuplesKt.to("ThemeId", themeId), TuplesKt.to("MediaModel", model)});
            }
        }
    }

    /**
     * Wires the seven tool buttons to onClick and links the two color pickers. The big picker
     * refills color_list, and color_list sets the puzzle background. Background and list are
     * seeded with defaultColor before the list's listener is attached.
     */
    private final void bindClickListeners() {
        ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle1)).setOnClickListener(this);
        ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle2)).setOnClickListener(this);
        ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle3)).setOnClickListener(this);
        ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle4)).setOnClickListener(this);
        ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle5)).setOnClickListener(this);
        ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle6)).setOnClickListener(this);
        ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle7)).setOnClickListener(this);
        ((ColorPickerView) _$_findCachedViewById(R.id.color_picker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(@Nullable ColorPickerView picker, int color) {
                ((ColorPickerView) JigsawActivity.this._$_findCachedViewById(R.id.color_list)).setColors(Color.BLACK, color, Color.WHITE);
                ((SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view)).setBackgroundColor((((ColorPickerView) JigsawActivity.this._$_findCachedViewById(R.id.color_list)).getColor()));
            }

            @Override
            public void onStartTrackingTouch(@Nullable ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(@Nullable ColorPickerView picker) {
            }
        });
        ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).setBackgroundColor(defaultColor);
        ((ColorPickerView) _$_findCachedViewById(R.id.color_list)).setColors(Color.BLACK, defaultColor, Color.WHITE);
        ((ColorPickerView) _$_findCachedViewById(R.id.color_list)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(@Nullable ColorPickerView picker, int color) {
                ((SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view)).setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(@Nullable ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(@Nullable ColorPickerView picker) {
            }
        });
    }

    /**
     * Starts one Glide request per model, and every success or failure appends one bitmap to the
     * shared list. Glide delivers target callbacks on the main thread, so the list is only touched
     * there. The list is handed over once, when its size equals the layout's area count. Entries
     * therefore arrive in completion order, not model order. Example: three models and a
     * three-area layout, so the third callback to finish calls addPieces.
     */
    private final void loadImages(final ArrayList<MediaModel> models) {
        this.showLoading("正在加载图片...");
        final ArrayList bitmaps = new ArrayList();
        Iterator it = models.iterator();
        while (it.hasNext()) {
            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
            builder.load(((MediaModel) it.next()).getPath());
            builder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed load adds a placeholder bitmap, so one bad file still lets the
                    // count reach the area count and close the loading dialog.
                    bitmaps.add(BitmapFactory.decodeResource(JigsawActivity.this.getResources(), R.mipmap.ic_picture_error));
                    if (bitmaps.size() == JigsawActivity.this.mPuzzleLayout.getAreaCount()) {
                        JigsawActivity.this.dismissLoadingDialog();
                        ((SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view)).addPieces(bitmaps);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Same hand-off check as the failure path. Whichever callback brings the size
                    // to the area count triggers addPieces.
                    bitmaps.add(resource);
                    if (bitmaps.size() == JigsawActivity.this.mPuzzleLayout.getAreaCount()) {
                        JigsawActivity.this.dismissLoadingDialog();
                        ((SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view)).addPieces(bitmaps);
                    }
                }
            });
        }
    }

    /**
     * Drops the selection highlight and redraws, so no handle is baked into the output. The view
     * is then drawn into an ARGB_8888 bitmap of its current size on the main thread.
     * Bitmap.createBitmap throws if the width or height is zero, so this relies on the view
     * already being laid out.
     */
    private final void saveJigsaw() {
        ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).clearHandling();
        ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).invalidate();
        View puzzleView = _$_findCachedViewById(R.id.puzzle_view);
        int width = puzzleView.getWidth();
        View puzzleView2 = _$_findCachedViewById(R.id.puzzle_view);
        final Bitmap puzzleBitmap = Bitmap.createBitmap(width, puzzleView2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(puzzleBitmap);
        ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).draw(canvas);
        this.showLoadingDefault();
        // Saves the rendered bitmap on a background thread, then opens the save screen
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Context context = JigsawActivity.this.context;
                App app = App.getInstance();
                // Writes the rendered bitmap as JPG into the app's cache temp directory. The
                // returned path is what the save screen receives.
                final String picture = BitmapUtils.saveJpgToDir(context, puzzleBitmap, app.getCacheTempPath());
                // Dialogs and activity launches must run on the main thread, so the result is
                // handed back through runOnUiThread.
                JigsawActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        JigsawActivity.this.dismissLoadingDialog();
                        ActivityResultLauncher<Intent> launcher = JigsawActivity.this.getSaveTurnLauncher();
                        launcher.launch(PsSaveActivity.createIntent(JigsawActivity.this.context, picture));
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Reads the four extras with -1 as the "missing" value. The activity finishes if any extra is
     * missing or the media list is null or empty. Otherwise it registers the picker launcher, sets
     * the puzzle layout, defers image loading, configures the seek bar, then registers the save
     * result and click listeners. AndroidX requires registerForActivityResult to be called before
     * the activity reaches STARTED, which holds because this runs during setup.
     */
    @Override
    protected void initViews(){
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar)).setTitle("拼图");
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JigsawActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JigsawActivity.this.proceedWithAd();
            }
        });
        int type = getIntent().getIntExtra("Type", -1);
        int pieceSize = getIntent().getIntExtra("PieceSize", -1);
        int themeId = getIntent().getIntExtra("ThemeId", -1);
        final ArrayList pickedModels = getIntent().getParcelableArrayListExtra("MediaModel");
        if (pickedModels!= null &&
                !pickedModels.isEmpty() &&
                type != -1 &&
                pieceSize != -1 &&
                themeId != -1) {
            this.showBanner((FrameLayout) _$_findCachedViewById(R.id.banner_container), (FrameLayout) _$_findCachedViewById(R.id.banner_view));
            // After a pick, loads only the first returned path and replaces the currently selected
            // piece with it, using an empty tag.
            ActivityResultLauncher launcher = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
                @Override
                public final void onActivityResult(@NonNull MediaPickerResult result) {
                    if (result.isPicker()) {
                        RequestBuilder<Bitmap> builder = Glide.with(JigsawActivity.this).asBitmap();
                        builder.load(result.getFirstPath());
                        builder.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ((SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view)).replace(resource, "");
                            }
                        });
                    }

                }
            });
            this.mPickerImg = launcher;
            // The layout is chosen from the type, piece count and theme id. Its area count decides
            // how many bitmaps loadImages waits for.
            PuzzleLayout puzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId);
            this.mPuzzleLayout = puzzleLayout;
            PuzzleView puzzleView = (SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view);
            puzzleView.setPuzzleLayout(this.mPuzzleLayout);
            ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).post(new Runnable() {
                @Override
                public final void run() {
                    JigsawActivity.this.loadImages(pickedModels);
                }
            });
            ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setCurrentDegrees(puzzleView.getLineSize());
            ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setDegreeRange(0, 30);
            ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setScrollingListener(new DegreeSeekBar.ScrollingListener() {
                // Negative values clamp to 0. In line mode (qtv_puzzle5 selected), any value above
                // 0 turns on inner and outer lines at that width, and 0 turns both off. Example:
                // 12 draws lines of size 12, while -3 becomes 0 and hides them. In radius mode
                // (qtv_puzzle6 selected), the value sets the piece corner radian. onClick keeps
                // the two modes from being selected together.
                @Override
                public void onScroll(int degree) {
                    boolean needDrawLine = false;
                    if (degree < 0) {
                        degree = 0;
                    }
                    View qtvPuzzle5 = JigsawActivity.this._$_findCachedViewById(R.id.qtv_puzzle5);
                    if (qtvPuzzle5.isSelected()) {
                        if (degree > 0) {
                            needDrawLine = true;
                        }
                        PuzzleView puzzleView = (SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view);
                        puzzleView.setNeedDrawLine(needDrawLine);
                        puzzleView = (SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view);
                        puzzleView.setNeedDrawOuterLine(needDrawLine);
                        puzzleView = (SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view);
                        puzzleView.setLineSize(degree);
                    }

                    qtvPuzzle5 = JigsawActivity.this._$_findCachedViewById(R.id.qtv_puzzle6);
                    if (qtvPuzzle5.isSelected()) {
                        PuzzleView puzzleView = (SquarePuzzleView) JigsawActivity.this._$_findCachedViewById(R.id.puzzle_view);
                        puzzleView.setPieceRadian(degree);
                    }

                }

                @Override
                public void onScrollEnd() {
                }

                @Override
                public void onScrollStart() {
                }
            });
            // The save launcher is registered during setup, alongside the picker launcher.
            this.registerSaveResult();
            this.bindClickListeners();
            return;
        } else {
            // Any missing or empty extra closes the screen before a layout is created, so
            // mPuzzleLayout and mPickerImg stay unset.
            this.finish();
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                PermissionUtils.requestPermissions(JigsawActivity.this, new PermissionUtils.PermissionCallback() {
                    @Override
                    public final void onPermissionGranted() {
                        JigsawActivity.this.saveJigsaw();
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });

    }

    /**
     * Fills the cache on first use. A null result from findViewById is stored too, but a stored
     * null reads as a miss, so that id is searched again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jigsaw;
    }

    /**
     * Buttons 1 to 4 act on the selected piece (replace, rotate 90 degrees, mirror horizontally,
     * flip vertically). With no piece selected, each falls through with a tip asking the user to
     * select a picture first. Buttons 5 and 6 switch the shared seek bar between line width and
     * corner radius. Button 7 toggles the background color panel.
     */
    @Override
    public void onClick(@Nullable View view) {
        QMUITopBarLayout topBar;
        String tip;
        if (Intrinsics.areEqual(view, _$_findCachedViewById(R.id.qtv_puzzle1))) {
            if (((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).getHandlingPiece() != null) {
                this.mPickerImg.launch(new MediaPickerParameter());
                return;
            }
            topBar = (QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar);
            tip = "请先选中要替换的图片";
        } else if (Intrinsics.areEqual(view, _$_findCachedViewById(R.id.qtv_puzzle2))) {
            if (((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).getHandlingPiece() != null) {
                ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).rotate(90.0F);
                return;
            }
            topBar = (QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar);
            tip = "请先选中要旋转的图片";
        } else if (Intrinsics.areEqual(view, _$_findCachedViewById(R.id.qtv_puzzle3))) {
            if (((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).getHandlingPiece() != null) {
                ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).flipHorizontally();
                return;
            }
            topBar = (QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar);
            tip = "请先选中要镜像的图片";
        } else if (Intrinsics.areEqual(view, _$_findCachedViewById(R.id.qtv_puzzle4))) {
            if (((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).getHandlingPiece() != null) {
                ((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).flipVertically();
                return;
            }
            topBar = (QMUITopBarLayout) _$_findCachedViewById(R.id.top_bar);
            tip = "请先选中要翻转的图片";
        } else if (Intrinsics.areEqual(view, _$_findCachedViewById(R.id.qtv_puzzle5))) {
            ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle6)).setSelected(false);

            // Entering or leaving a seek bar mode closes the color panel if it is open, so only
            // one tool area shows at a time.
            if (((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle7)).isSelected()) {
                ViewGroup clJigsaw = (ConstraintLayout) _$_findCachedViewById(R.id.cl_jigsaw);
                clJigsaw.setVisibility(View.GONE);
                ((QMUIAlphaTextView) this._$_findCachedViewById(R.id.qtv_puzzle7)).setSelected(false);
            }

            // A second tap on active line mode hides the seek bar (INVISIBLE, so it keeps its
            // space) and clears the mode.
            if (((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle5)).isSelected()) {
                View seekBar = _$_findCachedViewById(R.id.degree_seek_bar);
                if (seekBar.getVisibility() == View.VISIBLE) {
                    seekBar = (DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar);
                    seekBar.setVisibility(View.INVISIBLE);
                    TextView qtvPuzzle5 = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle5);
                    qtvPuzzle5.setSelected(false);
                    return;
                }
            }

            // Otherwise this shows the bar in line mode, taking its value from the view's line
            // size on a 0 to 30 range.
            View seekBar = _$_findCachedViewById(R.id.degree_seek_bar);
            seekBar.setVisibility(View.VISIBLE);
            ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setCurrentDegrees(((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).getLineSize());
            ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setDegreeRange(0, 30);
            TextView qtvPuzzle5 = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle5);
            qtvPuzzle5.setSelected(true);
            return;
        } else if (Intrinsics.areEqual(view, _$_findCachedViewById(R.id.qtv_puzzle6))) {
            ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle5)).setSelected(false);

            if (((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle7)).isSelected()) {
                ViewGroup clJigsaw = (ConstraintLayout) _$_findCachedViewById(R.id.cl_jigsaw);
                clJigsaw.setVisibility(View.GONE);
                ((QMUIAlphaTextView) this._$_findCachedViewById(R.id.qtv_puzzle7)).setSelected(false);
            }

            TextView qtvPuzzle6 = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle6);
            // A second tap on active radius mode hides the bar and clears the mode, mirroring the
            // line-mode branch.
            if (qtvPuzzle6.isSelected()) {
                View seekBar = _$_findCachedViewById(R.id.degree_seek_bar);
                if (seekBar.getVisibility() == View.VISIBLE) {
                    seekBar = (DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar);
                    seekBar.setVisibility(View.INVISIBLE);
                    qtvPuzzle6 = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle6);
                    qtvPuzzle6.setSelected(false);
                    return;
                }
            }

            ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setCurrentDegrees((int)((SquarePuzzleView) _$_findCachedViewById(R.id.puzzle_view)).getPieceRadian());
            View seekBar = _$_findCachedViewById(R.id.degree_seek_bar);
            seekBar.setVisibility(View.VISIBLE);
            ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setDegreeRange(0, 100);
            qtvPuzzle6 = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle6);
            qtvPuzzle6.setSelected(true);
            return;
        } else {
            // Opening the color panel hides the seek bar with GONE and clears both seek modes.
            // Button 7 then toggles its own selection, and the panel is shown only while it is
            // selected.
            if (Intrinsics.areEqual(view, _$_findCachedViewById(R.id.qtv_puzzle7))) {
                View seekBar = _$_findCachedViewById(R.id.degree_seek_bar);
                if (seekBar.getVisibility() == View.VISIBLE) {
                    ((DegreeSeekBar) _$_findCachedViewById(R.id.degree_seek_bar)).setVisibility(View.GONE);
                    ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle5)).setSelected(false);
                    ((QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle6)).setSelected(false);
                }

                TextView qtvPuzzle7 = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle7);
                TextView current = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle7);
                qtvPuzzle7.setSelected(!current.isSelected());
                ViewGroup clJigsaw = (ConstraintLayout) _$_findCachedViewById(R.id.cl_jigsaw);
                current = (QMUIAlphaTextView) _$_findCachedViewById(R.id.qtv_puzzle7);
                clJigsaw.setVisibility(current.isSelected() ? View.VISIBLE : View.GONE);
            }

            // Views that match no button end here without any effect.
            return;
        }

        // Reached only from the first four buttons when no piece is selected. It shows the chosen
        // tip anchored to the top bar.
        showErrorTip(topBar, tip);
    }
}
