/*
 * Stand-in for magicshow's text-sticker helper (the magicshow library is not served): puts a new text
 * sticker in the middle of a StickerView.
 */
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

public final class TextStickerHelper {

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        TextSticker sticker = new TextSticker(view.getContext(), text);
        sticker.setTypeface(typeface);
        sticker.resizeText();
        sticker.setTextColor(color);
        sticker.setTextAlpha(alpha);
        view.addSticker(sticker);
    }
}
