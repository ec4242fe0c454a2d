/*
 * A video row that LitePal can store, plus a helper that parses a JSON array into a list of these
 * beans with Gson.
 */
package com.calderex.beauty.camera.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class TiktokBean extends LitePalSupport {
    public String title;
    public String img;
    public String duration;
    public String url;

    public static List<TiktokBean> arrayTiktokBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // TiktokBean objects rather than maps. Null or empty input gives null, and malformed JSON
        // throws.
        Type listType = new TypeToken<ArrayList<TiktokBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }
}
