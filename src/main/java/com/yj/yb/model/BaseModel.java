package com.yj.yb.model;

import java.io.Serializable;

/**
 * PO基类
 *
 */
public abstract class BaseModel implements Serializable {

}
