/*
 * Stand-in for the collage library's PuzzleUtils (com.xiaopo.flying.puzzle is not served): every
 * template, and the one template named by type (0 slant, 1 straight), piece count and theme.
 */
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {
    private static final int MAX_PIECES = 9;

    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (int pieces = 1; pieces <= MAX_PIECES; pieces++) {
            for (int theme = 0; theme < NumberStraightLayout.getThemeCount(pieces); theme++) {
                layouts.add(new NumberStraightLayout(pieces, theme));
            }
            for (int theme = 0; theme < NumberSlantLayout.getThemeCount(pieces); theme++) {
                layouts.add(new NumberSlantLayout(pieces, theme));
            }
        }
        return layouts;
    }

    public static PuzzleLayout getPuzzleLayout(int type, int pieceSize, int themeId) {
        return type == 0 ? new NumberSlantLayout(pieceSize, themeId) : new NumberStraightLayout(pieceSize, themeId);
    }
}
