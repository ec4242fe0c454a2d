/*
 * Stand-in for magicshow's text sticker (the magicshow library is not served): one or more lines of text
 * with a typeface, colour and alpha, placed like any sticker.
 */
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final String[] lines;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor;
    private int textAlpha = 255;
    private int width, height;

    public TextSticker(Context context, String text) {
        super(null);
        lines = text.split("\n");
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, context.getResources().getDisplayMetrics()));
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
        paint.setTypeface(this.typeface);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** Measures the text again (after a typeface change), keeping the sticker's centre where it is. */
    public void resizeText() {
        int oldWidth = width, oldHeight = height;
        width = 1;
        for (String line : lines) width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        height = (int) Math.ceil(lineHeight() * lines.length);
        if (oldWidth > 0) matrix.preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setColor(textColor);
        paint.setAlpha(textAlpha);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight() - metrics.ascent, paint);
        }
    }

    private float lineHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }
}
