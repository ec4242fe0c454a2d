/*
 * Stand-in for the collage library's PuzzleLayout (com.xiaopo.flying.puzzle is not served): a collage
 * template, made of convex areas (polygons in the unit square, x and y from 0 to 1) that PuzzleView
 * scales to its own size and fills with one picture each.
 */
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    /** Each area: x0, y0, x1, y1, ... in unit coordinates, clockwise on screen. */
    protected final List<float[]> areas = new ArrayList<>();

    public int getAreaCount() {
        return areas.size();
    }

    float[] getArea(int index) {
        return areas.get(index);
    }

    /**
     * Cells of equal size by rows (counts[i] cells in row i), or by columns when byColumns; the inner
     * separators lean by hSlant (across) and vSlant (along), the outer border stays straight.
     */
    protected static List<float[]> grid(int[] counts, boolean byColumns, float hSlant, float vSlant) {
        List<float[]> cells = new ArrayList<>();
        int rows = counts.length;
        for (int r = 0; r < rows; r++) {
            // top and bottom separators: y = b + s * (x - 0.5); the outer borders are straight
            float topB = (float) r / rows, topS = r == 0 ? 0 : hSlant;
            float botB = (float) (r + 1) / rows, botS = r == rows - 1 ? 0 : hSlant;
            float midY = (topB + botB) / 2;
            int n = counts[r];
            for (int c = 0; c < n; c++) {
                // left and right separators: x = a + s * (y - midY)
                float leftA = (float) c / n, leftS = c == 0 ? 0 : vSlant;
                float rightA = (float) (c + 1) / n, rightS = c == n - 1 ? 0 : vSlant;
                float[] p = new float[8];
                meet(leftA, leftS, midY, topB, topS, p, 0);
                meet(rightA, rightS, midY, topB, topS, p, 2);
                meet(rightA, rightS, midY, botB, botS, p, 4);
                meet(leftA, leftS, midY, botB, botS, p, 6);
                if (byColumns) {
                    for (int k = 0; k < 8; k += 2) {
                        float t = p[k];
                        p[k] = p[k + 1];
                        p[k + 1] = t;
                    }
                    // keep the winding order after swapping the axes
                    float[] q = {p[0], p[1], p[6], p[7], p[4], p[5], p[2], p[3]};
                    p = q;
                }
                cells.add(p);
            }
        }
        return cells;
    }

    /** Crossing of x = a + vs * (y - midY) and y = b + hs * (x - 0.5). */
    private static void meet(float a, float vs, float midY, float b, float hs, float[] out, int at) {
        // x = a + vs * (b + hs * (x - 0.5) - midY)  =>  x * (1 - vs * hs) = a + vs * (b - 0.5 * hs - midY)
        float x = (a + vs * (b - 0.5f * hs - midY)) / (1 - vs * hs);
        float y = b + hs * (x - 0.5f);
        out[at] = x;
        out[at + 1] = y;
    }
}
