/*
 * Carries one picker outcome: the request code fixed at construction, a list of chosen media, and
 * a flag that addData turns on. The flag and the list are set separately, so setPicker can change
 * the flag without touching the list.
 */
package com.welrira.media.picker.result;

import com.welrira.media.picker.model.MediaModel;

import java.util.ArrayList;

/**
 * 类的介绍:
 * 安卓数据结果
 */
public final class MediaPickerResult {
    private final int requestCode;
    /**
     * The reference is final but the contents are not. addData clears and refills this list, and
     * getData hands out this same list, so any edits a caller makes show up here.
     */
    private final ArrayList<MediaModel> resultData;
    private boolean isPicker;

    public MediaPickerResult(int requestCode) {
        this.requestCode = requestCode;
        this.resultData = new ArrayList<>();
    }

    /**
     * Replaces rather than appends, and marks the result as picked even when the given list is
     * empty.
     */
    public void addData(ArrayList<MediaModel> data) {
        isPicker = true;
        resultData.clear();
        resultData.addAll(data);
    }

    /**
     * 获取request code
     */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 获取结果
     */
    public ArrayList<MediaModel> getData() {
        return resultData;
    }

    /**
     * 获取结果数目
     */
    public int size() {
        return resultData.size();
    }

    /**
     * 获取第一个
     */
    public MediaModel getFirst() {
        // Needs at least one item, since ArrayList.get(0) throws IndexOutOfBoundsException on an
        // empty list; check size() first.
        return resultData.get(0);
    }

    /**
     * 获取第一个路径
     */
    public String getFirstPath() {
        return resultData.get(0).getPath();
    }

    /**
     * 是否返回了选项
     */
    public boolean isPicker() {
        return isPicker;
    }

    /**
     * 获取所有结果集合PathList
     */
    public ArrayList<String> getPathData() {
        ArrayList<String> list = new ArrayList<>();
        for (MediaModel media : resultData) {
            list.add(media.getPath());
        }
        return list;
    }

    public void setPicker(boolean isPicker) {
        this.isPicker = isPicker;
    }
}
