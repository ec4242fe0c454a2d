/*
 * One bundled article. getData reads every HTML file under assets/article, in file-name order:
 * the page title, its description (title2), the first picture as an asset URI for Glide, and the
 * asset path of the file for DetailActivity.
 */
package com.calderex.beauty.camera.model;

import android.content.res.AssetManager;

import com.calderex.beauty.camera.App;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleModel implements Serializable {
    private static final String DIR = "article";

    public String title;
    public String title2;
    public String img;
    public String filePath;

    public static List<ArticleModel> getData() {
        List<ArticleModel> list = new ArrayList<>();
        AssetManager assets = App.getInstance().getAssets();
        try {
            String[] names = assets.list(DIR);
            Arrays.sort(names);
            for (String name : names) {
                if (!name.endsWith(".html")) continue;
                ArticleModel model = new ArticleModel();
                model.filePath = DIR + "/" + name;
                try (InputStream in = assets.open(model.filePath)) {
                    Document doc = Jsoup.parse(in, "UTF-8", "");
                    model.title = doc.title();
                    model.title2 = doc.select("meta[name=description]").attr("content");
                    model.img = "file:///android_asset/" + DIR + "/" + doc.select("img").attr("src");
                }
                list.add(model);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
