/*
 * Base address that ApiKit.getUrl puts in front of relative API paths.
 */
package com.yj.yb.kit;

/**
 * 配置 <br/>
 */
public interface ConfigKit {

    String DOMAIN = "http://site.example";
}
