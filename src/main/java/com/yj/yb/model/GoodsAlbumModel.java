/*
 * Holds one goods album as a plain bean with an id, a title and a cover path, each stored and
 * returned unchanged by its accessors.
 */
package com.yj.yb.model;

/**
 * Model-商品专辑
 */
public class GoodsAlbumModel extends BaseModel {

    private int id;
    private String title;
    private String cover;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
