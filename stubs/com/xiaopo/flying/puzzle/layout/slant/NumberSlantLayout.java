/*
 * Stand-in for the collage library's NumberSlantLayout (com.xiaopo.flying.puzzle is not served): the
 * slanted templates numbered by piece count (2..9) and theme (0..2).
 */
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    /** THEMES[pieceCount][theme]: cells per row. */
    static final int[][][] THEMES = {
            {}, {},
            {{2}, {1, 1}},
            {{3}, {1, 2}, {2, 1}},
            {{2, 2}, {1, 3}, {3, 1}},
            {{2, 3}, {3, 2}, {1, 2, 2}},
            {{3, 3}, {2, 2, 2}, {1, 2, 3}},
            {{3, 4}, {2, 3, 2}, {1, 3, 3}},
            {{4, 4}, {2, 2, 2, 2}, {3, 2, 3}},
            {{3, 3, 3}, {2, 3, 4}, {4, 1, 4}},
    };

    private final int theme;

    public NumberSlantLayout(int pieceCount, int theme) {
        this.theme = theme;
        areas.addAll(grid(THEMES[pieceCount][theme], false, 0.12f, 0.12f));
    }

    public static int getThemeCount(int pieceCount) {
        return THEMES[pieceCount].length;
    }

    public int getTheme() {
        return theme;
    }
}
