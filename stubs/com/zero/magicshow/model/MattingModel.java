/*
 * Stand-in for magicshow's matting mode item (the magicshow library is not served): getType() is the
 * mode, -2 erases the selection, -1 paints it, 0 and up choose the brush size; getModels() lists the
 * modes (index 1, painting, is the default).
 */
package com.zero.magicshow.model;

import java.util.Arrays;
import java.util.List;

public class MattingModel {
    private final int mode;
    private final String name;

    private MattingModel(int mode, String name) {
        this.mode = mode;
        this.name = name;
    }

    public int getType() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public static List<MattingModel> getModels() {
        return Arrays.asList(new MattingModel(-2, "橡皮"), new MattingModel(-1, "画笔"), new MattingModel(0, "细笔"), new MattingModel(1, "中笔"), new MattingModel(2, "粗笔"));
    }
}
