/*
 * Holds one topic category as a plain bean with an id, a name, an info text and a cover path, each
 * stored and returned unchanged.
 */
package com.yj.yb.model;

/**
 * Model-帖子分类
 */
public class TopicClassifyModel extends BaseModel {

    /**
     * id stays 0 until it is set or parsed.
     */
    private int id;
    private String name;
    private String info;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
