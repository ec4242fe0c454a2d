/*
 * Stand-in for magicshow's matting mode item (the magicshow library is not served), under the
 * obfuscated name its callers use: a() is the mode, -2 erases the selection, -1 paints it, 0 and up
 * choose the brush size; c() lists the modes (index 1, painting, is the default).
 */
package com.zero.magicshow.c;

import java.util.Arrays;
import java.util.List;

public class b {
    private final int mode;
    private final String name;

    private b(int mode, String name) {
        this.mode = mode;
        this.name = name;
    }

    public int a() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public static List<b> c() {
        return Arrays.asList(new b(-2, "橡皮"), new b(-1, "画笔"), new b(0, "细笔"), new b(1, "中笔"), new b(2, "粗笔"));
    }
}
