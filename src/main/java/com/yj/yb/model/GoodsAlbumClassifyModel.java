/*
 * Holds one goods album category as a plain bean with an id, a name and a cover path, each stored
 * and returned unchanged by its accessors.
 */
package com.yj.yb.model;

/**
 * Model-商品专辑分类
 */
public class GoodsAlbumClassifyModel extends BaseModel {

    private int id;
    private String name;
    private String cover;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
