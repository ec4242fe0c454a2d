/*
 * A list row that LitePal can store and that can be serialized. Its item type for a multi-type
 * adapter is the pos field, so setting pos picks the row's view type.
 */
package com.calderex.beauty.camera.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport implements Serializable, MultiItemEntity {
    public long id;
    public String img;
    public String locationName;
    public String title;
    public String movieContentType;
    public String rating;
    public String directors;
    public String actors;
    public String des;
    public String content;
    public String movieType;
    public int pos;

    @Override
    public int getItemType() {
        // pos控制数据的展示
        return pos;
    }
}
