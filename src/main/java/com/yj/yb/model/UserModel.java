/*
 * Holds a user as a bean whose only field is a uuid string.
 */
package com.yj.yb.model;

/**
 * Model-用户
 */
public class UserModel extends BaseModel {

    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
