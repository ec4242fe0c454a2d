/*
 * Holds a video's title, duration, image and url. Each setter returns this so updates can be
 * chained, as in model.setTitle(a).setUrl(b).
 */
package com.calderex.beauty.camera.model;

public class VideoModel1 {
    private String title;
    private String duration;
    private String img;
    private String url;

    /**
     * There is no no-arg constructor, so every instance starts with the four values given here,
     * any of which may be null.
     */
    public VideoModel1(String title, String duration, String img, String url) {
        this.title = title;
        this.duration = duration;
        this.img = img;
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public VideoModel1 setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public VideoModel1 setImg(String img) {
        this.img = img;
        return this;
    }

    public VideoModel1 setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoModel1 setUrl(String url) {
        this.url = url;
        return this;
    }
}
