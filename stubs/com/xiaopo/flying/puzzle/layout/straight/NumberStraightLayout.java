/*
 * Stand-in for the collage library's NumberStraightLayout (com.xiaopo.flying.puzzle is not served): the
 * straight templates numbered by piece count (1..9) and theme, rectangles made by rows or by columns.
 */
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class NumberStraightLayout extends PuzzleLayout {
    /** THEMES[pieceCount][theme]: cells per row, or per column when the first number is negative. */
    static final int[][][] THEMES = {
            {},
            {{1}},
            {{2}, {1, 1}},
            {{3}, {1, 1, 1}, {1, 2}, {-1, 2}},
            {{2, 2}, {1, 3}, {-1, 3}, {1, 1, 1, 1}},
            {{2, 3}, {3, 2}, {-2, 3}, {1, 2, 2}},
            {{3, 3}, {2, 2, 2}, {1, 2, 3}, {-3, 3}},
            {{3, 4}, {2, 3, 2}, {-2, 3, 2}, {1, 3, 3}},
            {{4, 4}, {2, 2, 2, 2}, {3, 2, 3}, {-3, 2, 3}},
            {{3, 3, 3}, {2, 3, 4}, {-2, 3, 4}, {4, 1, 4}},
    };

    private final int theme;

    public NumberStraightLayout(int pieceCount, int theme) {
        this.theme = theme;
        int[] counts = THEMES[pieceCount][theme].clone();
        boolean byColumns = counts[0] < 0;
        counts[0] = Math.abs(counts[0]);
        areas.addAll(grid(counts, byColumns, 0, 0));
    }

    public static int getThemeCount(int pieceCount) {
        return THEMES[pieceCount].length;
    }

    public int getTheme() {
        return theme;
    }
}
