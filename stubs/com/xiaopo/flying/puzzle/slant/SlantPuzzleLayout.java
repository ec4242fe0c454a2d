/*
 * Stand-in for the collage library's SlantPuzzleLayout (com.xiaopo.flying.puzzle is not served): a
 * template whose inner separators lean, so its areas are quadrilaterals.
 */
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {
}
