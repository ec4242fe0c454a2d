/*
 * Stand-in for magicshow's sticker extension (the magicshow library is not served): adds a picture
 * resource as a sticker in the middle of the view.
 */
package com.zero.magicshow.stickers

import androidx.core.content.ContextCompat

fun StickerView.addSticker(resId: Int) {
    addSticker(Sticker(ContextCompat.getDrawable(context, resId)!!))
}
