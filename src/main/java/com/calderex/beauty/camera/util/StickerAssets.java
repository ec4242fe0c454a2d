/*
 * Holds static sticker data: a lazily built list of the 25 sticker drawable ids, a public static
 * bitmap slot, and a reader that returns an asset text file as one string.
 */
package com.calderex.beauty.camera.util;

import android.graphics.Bitmap;

import com.calderex.beauty.camera.App;

import com.calderex.beauty.camera.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StickerAssets
{
    public static Bitmap bitmap;

    /**
     * Filled on the first getStickerIds call and shared by every caller afterwards.
     */
    private static final ArrayList<Integer> stickerIds = new ArrayList<>();

    public static ArrayList<Integer> getStickerIds() {
        // The list is filled only while empty and the same object is returned, so a caller that
        // modifies it changes what later callers see, and a caller that clears it causes a refill
        // with all 25 ids.
        if (stickerIds.isEmpty()) {
            stickerIds.add(R.mipmap.ic_sticker01);
            stickerIds.add(R.mipmap.ic_sticker02);
            stickerIds.add(R.mipmap.ic_sticker03);
            stickerIds.add(R.mipmap.ic_sticker04);
            stickerIds.add(R.mipmap.ic_sticker05);
            stickerIds.add(R.mipmap.ic_sticker06);
            stickerIds.add(R.mipmap.ic_sticker07);
            stickerIds.add(R.mipmap.ic_sticker08);
            stickerIds.add(R.mipmap.ic_sticker09);
            stickerIds.add(R.mipmap.ic_sticker10);
            stickerIds.add(R.mipmap.ic_sticker11);
            stickerIds.add(R.mipmap.ic_sticker12);
            stickerIds.add(R.mipmap.ic_sticker13);
            stickerIds.add(R.mipmap.ic_sticker14);
            stickerIds.add(R.mipmap.ic_sticker15);
            stickerIds.add(R.mipmap.ic_sticker16);
            stickerIds.add(R.mipmap.ic_sticker17);
            stickerIds.add(R.mipmap.ic_sticker18);
            stickerIds.add(R.mipmap.ic_sticker19);
            stickerIds.add(R.mipmap.ic_sticker20);
            stickerIds.add(R.mipmap.ic_sticker21);
            stickerIds.add(R.mipmap.ic_sticker22);
            stickerIds.add(R.mipmap.ic_sticker23);
            stickerIds.add(R.mipmap.ic_sticker24);
            stickerIds.add(R.mipmap.ic_sticker25);
        }
        return stickerIds;
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them; on any
     * exception the text read so far, possibly empty, is returned.
     */
    public static String readAssetText(String filePath)
    {
        StringBuffer text = new StringBuffer();
        try
        {
            InputStreamReader isr = new InputStreamReader(App.getInstance().getAssets().open(filePath));

            BufferedReader br = new BufferedReader(isr);
            String tempSt;
            while ((tempSt = br.readLine()) != null)
            {
                text.append(tempSt);
            }
            br.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return text.toString();
    }
}
