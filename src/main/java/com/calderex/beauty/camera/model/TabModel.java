/*
 * Pairs an image resource id with a title. getData returns a new empty list on every call and adds
 * no tabs.
 */
package com.calderex.beauty.camera.model;

import java.util.ArrayList;
import java.util.List;

public class TabModel {
    public int img;
    public String title;

    public TabModel(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public static List<TabModel> getData(){
        List<TabModel> tabModels = new ArrayList<>();
        return tabModels;
    }
}
