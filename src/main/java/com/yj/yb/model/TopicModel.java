/*
 * Holds one topic as a plain bean with an id, title, content, a cover and a separate banner image,
 * and every accessor stores or returns its field unchanged.
 */
package com.yj.yb.model;

/**
 * Model-帖子
 */
public class TopicModel extends BaseModel {

    private int id;
    private String title;
    private String content;
    /**
     * cover and banner are separate fields, so one topic can carry two different images.
     */
    private String cover;
    private String banner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
