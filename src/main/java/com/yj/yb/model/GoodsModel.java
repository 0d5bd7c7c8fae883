/*
 * Holds one goods item as a plain bean with a name, price, cover, pics, url and content, each read
 * and written through its own accessor without checks.
 */
package com.yj.yb.model;

/**
 * Model-商品
 */
public class GoodsModel extends BaseModel {

    private String name;
    private double price;
    private String cover;
    /**
     * pics is one string, and nothing here splits it into separate images.
     */
    private String pics;
    private String url;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
