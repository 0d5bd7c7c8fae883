/*
 * Holds one goods category as a plain bean with an id and a name.
 */
package com.yj.yb.model;

/**
 * Model-商品分类
 */
public class GoodsClassifyModel extends BaseModel {

    private int id;
    private String name;

    /**
     * For JSON parsing.
     */
    public GoodsClassifyModel() {
    }

    /**
     * Sets both fields in one call, while the no-argument constructor leaves id at 0 and name
     * null.
     */
    public GoodsClassifyModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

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
}
