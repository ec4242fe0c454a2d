/*
 * Stand-in for the collage library's PuzzleView (com.xiaopo.flying.puzzle is not served). It lays one
 * bitmap into each area of its PuzzleLayout (centre-crop), selects the piece under a touch, drags and
 * pinch-zooms it, and replaces, rotates and flips the selected piece. The lines are gaps of lineSize px
 * between the pieces (needDrawLine) and around them (needDrawOuterLine), through which the view's
 * background colour shows; pieceRadian rounds the pieces' corners. Areas without a picture are grey.
 */
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {
    private PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private PuzzlePiece handlingPiece;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private boolean touchEnable = true;
    private int lineSize = 4;
    private float pieceRadian;

    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private float lastX, lastY, lastSpan;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyPaint.setColor(Color.rgb(224, 224, 224));
        handlePaint.setColor(Color.rgb(255, 193, 7));
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        pieces.clear();
        handlingPiece = null;
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        int count = puzzleLayout == null ? 0 : puzzleLayout.getAreaCount();
        for (Bitmap bitmap : bitmaps) {
            if (pieces.size() < count) {
                pieces.add(new PuzzlePiece(bitmap));
            }
        }
        invalidate();
    }

    /** Puts the bitmap into the selected piece, with the piece's transformations reset. */
    public void replace(Bitmap bitmap, String path) {
        if (handlingPiece != null) {
            handlingPiece.replace(bitmap);
            invalidate();
        }
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    public void clearHandling() {
        handlingPiece = null;
        invalidate();
    }

    public void rotate(float degrees) {
        if (handlingPiece != null) {
            handlingPiece.rotation = (handlingPiece.rotation + degrees) % 360;
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (handlingPiece != null) {
            handlingPiece.flipHorizontal = !handlingPiece.flipHorizontal;
            invalidate();
        }
    }

    public void flipVertically() {
        if (handlingPiece != null) {
            handlingPiece.flipVertical = !handlingPiece.flipVertical;
            invalidate();
        }
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float pieceRadian) {
        this.pieceRadian = pieceRadian;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) {
            return;
        }
        CornerPathEffect corners = pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null;
        piecePaint.setPathEffect(corners);
        emptyPaint.setPathEffect(corners);
        handlePaint.setPathEffect(corners);
        for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
            Path path = areaPath(i, true, bounds);
            if (i < pieces.size()) {
                PuzzlePiece piece = pieces.get(i);
                piece.fill(bounds, matrix);
                BitmapShader shader = new BitmapShader(piece.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(matrix);
                piecePaint.setShader(shader);
                canvas.drawPath(path, piecePaint);
                if (piece == handlingPiece) {
                    canvas.drawPath(path, handlePaint);
                }
            } else {
                canvas.drawPath(path, emptyPaint);
            }
        }
        piecePaint.setShader(null);
    }

    /** The area in view pixels, shrunk by the line gaps when inset; its bounds go to boundsOut. */
    private Path areaPath(int index, boolean inset, RectF boundsOut) {
        float[] unit = puzzleLayout.getArea(index);
        int n = unit.length / 2;
        float[] p = new float[unit.length];
        for (int k = 0; k < n; k++) {
            p[2 * k] = unit[2 * k] * getWidth();
            p[2 * k + 1] = unit[2 * k + 1] * getHeight();
        }
        if (inset) {
            p = shrink(unit, p, needDrawLine ? lineSize / 2f : 0, needDrawOuterLine ? lineSize : 0);
        }
        Path path = new Path();
        boundsOut.set(p[0], p[1], p[0], p[1]);
        for (int k = 0; k < n; k++) {
            if (k == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[2 * k], p[2 * k + 1]);
            }
            boundsOut.union(p[2 * k], p[2 * k + 1]);
        }
        path.close();
        return path;
    }

    /** Moves each edge inwards (outer edges by outer, inner edges by inner) and meets the moved edges. */
    private static float[] shrink(float[] unit, float[] p, float inner, float outer) {
        int n = p.length / 2;
        float signedArea = 0;
        for (int k = 0; k < n; k++) {
            int m = (k + 1) % n;
            signedArea += p[2 * k] * p[2 * m + 1] - p[2 * m] * p[2 * k + 1];
        }
        float side = Math.signum(signedArea);
        float[] lines = new float[4 * n]; // per edge: a point on the moved edge and its direction
        for (int k = 0; k < n; k++) {
            int m = (k + 1) % n;
            float ex = p[2 * m] - p[2 * k], ey = p[2 * m + 1] - p[2 * k + 1];
            float len = (float) Math.hypot(ex, ey);
            float d = onBorder(unit, k, m) ? outer : inner;
            lines[4 * k] = p[2 * k] - side * ey / len * d;
            lines[4 * k + 1] = p[2 * k + 1] + side * ex / len * d;
            lines[4 * k + 2] = ex;
            lines[4 * k + 3] = ey;
        }
        float[] out = new float[p.length];
        for (int k = 0; k < n; k++) {
            int prev = (k + n - 1) % n;
            float px = lines[4 * prev], py = lines[4 * prev + 1], ex = lines[4 * prev + 2], ey = lines[4 * prev + 3];
            float qx = lines[4 * k], qy = lines[4 * k + 1], fx = lines[4 * k + 2], fy = lines[4 * k + 3];
            float cross = ex * fy - ey * fx;
            float t = cross == 0 ? 1 : ((qx - px) * fy - (qy - py) * fx) / cross;
            out[2 * k] = px + t * ex;
            out[2 * k + 1] = py + t * ey;
        }
        return out;
    }

    private static boolean onBorder(float[] unit, int k, int m) {
        float x1 = unit[2 * k], y1 = unit[2 * k + 1], x2 = unit[2 * m], y2 = unit[2 * m + 1];
        return (x1 == 0 && x2 == 0) || (x1 == 1 && x2 == 1) || (y1 == 0 && y2 == 0) || (y1 == 1 && y2 == 1);
    }

    private PuzzlePiece pieceAt(float x, float y) {
        for (int i = 0; i < pieces.size(); i++) {
            float[] unit = puzzleLayout.getArea(i);
            boolean inside = false;
            int n = unit.length / 2;
            for (int k = 0, m = n - 1; k < n; m = k++) {
                float xk = unit[2 * k] * getWidth(), yk = unit[2 * k + 1] * getHeight();
                float xm = unit[2 * m] * getWidth(), ym = unit[2 * m + 1] * getHeight();
                if ((yk > y) != (ym > y) && x < (xm - xk) * (y - yk) / (ym - yk) + xk) {
                    inside = !inside;
                }
            }
            if (inside) {
                return pieces.get(i);
            }
        }
        return null;
    }

    /**
     * Touches here only select, drag and pinch-zoom a piece, whereas the collage library's
     * PuzzleView also lets the user drag the separating lines to resize areas and swap two pieces.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || puzzleLayout == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Selecting a piece notifies no one in this stub, whereas the collage library's
                // PuzzleView reports the selection to its piece-selected listener.
                handlingPiece = pieceAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingPiece == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        handlingPiece.zoom = Math.max(1f, Math.min(4f, handlingPiece.zoom * span / lastSpan));
                    }
                    lastSpan = span;
                } else {
                    handlingPiece.offsetX += event.getX() - lastX;
                    handlingPiece.offsetY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
