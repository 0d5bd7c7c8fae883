package com.yj.yb.model;

/**
 * 可扩展列表Model<br/>
 * 索引值=组，value=子组
 */
public interface ExpandableModel<C> {

    /**
     * 获取子组个数
     */
    int getChildrenCount();

    /**
     * 获取子组
     */
    C getChild(int groupPosition);
}
