/*
 * Builds and sends HTTP requests through one shared HttpUtils. get and post go through the array
 * overload of sent, which makes relative paths absolute, turns a flat key/value array into body
 * parameters and logs the request before the RequestParams overload sends it. When a callback is
 * given, its previous unfinished request is cancelled and the new handler stored on it, so each
 * callback tracks one request at a time.
 */
package com.yj.yb.kit;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yj.yb.ui.listener.ApiCallBack;

/**
 * API调用工具 <br/>
 */
public final class ApiKit {

    /**
     * Shared by every request from this class.
     */
    private static final HttpUtils HTTP = new HttpUtils();

    public static String getUrl(String api) {
        // For example "user/login" and "/user/login" both become DOMAIN + "/user/login"; null,
        // empty and absolute addresses are returned unchanged.
        if (api != null && api.length() > 0
                && !api.startsWith(ConfigKit.DOMAIN)
                && !api.startsWith("http://") && !api.startsWith("https://")) {
            if (api.startsWith("/")) {
                return ConfigKit.DOMAIN + api;
            } else {
                return ConfigKit.DOMAIN + "/" + api;
            }
        }
        return api;
    }

    public static HttpHandler sent(HttpRequest.HttpMethod method, String api, RequestParams params, ApiCallBack callback) {
        if (callback != null) {
            HttpHandler handler = callback.getHttpHandler();
            // Without this, two responses could reach the same callback in either order.
            if (handler != null && !handler.isCancelled()) {
                handler.cancel(); // 上次API请求没完成，取消上次请求
            }
            // Storing the new handler on the callback lets the next send cancel it.
            return callback.setHttpHandler(HTTP.send(method, api, params, callback));
        } else {
            // With no callback there is nothing to cancel and no one receives the response.
            return HTTP.send(method, api, params, null);
        }
    }

    /**
     * 发送API请求
     *
     * @param method 请求类型
     * @param api    地址（会把相对地址转换为绝对地址）
     * @param params 参数列表（key/value，必须是偶数，否则抛出IllegalArgumentException）
     * @return {@link HttpHandler}
     */
    public static HttpHandler sent(HttpRequest.HttpMethod method, String api, Object[] params, ApiCallBack callback) {
        api = getUrl(api);
        RequestParams rp = null;
        StringBuilder sb = null;
        // A null or empty array sends no parameters, leaving rp null.
        if (params != null && params.length != 0) {
            if (params.length % 2 == 0) {
                rp = new RequestParams();
                sb = new StringBuilder();
                for (int i = 0; i < params.length; i += 2) {
                    Object key = params[i];
                    Object value = params[i + 1];
                    // Pairs with a null key or value are left out of both body and log; for
                    // example {"page", 1, "q", null} sends only page=1 and logs "GET：url?page=1".
                    if (key != null && value != null) {
                        rp.addBodyParameter(key.toString(), value.toString());
                        if (sb.length() > 0) {
                            sb.append("&");
                        }
                        sb.append(key);
                        sb.append("=");
                        sb.append(value);
                    }
                }
            } else {
                throw new IllegalArgumentException();
            }
        }
        // The log uses query-string form for every method, POST included.
        if (sb != null && sb.length() > 0) {
            LogKit.i(ApiKit.class, String.format("%s：%s?%s", method, api, sb));
        } else {
            LogKit.i(ApiKit.class, method + "：" + api);
        }
        return ApiKit.sent(method, api, rp, callback);
    }

    /**
     * 发送API请求
     *
     * @param api    地址（会把相对地址转换为绝对地址）
     * @param params 参数列表（key/value，必须是偶数，否则抛出IllegalArgumentException）
     * @return {@link HttpHandler}
     */
    public static HttpHandler get(String api, Object[] params, ApiCallBack callback) {
        return sent(HttpRequest.HttpMethod.GET, api, params, callback);
    }

    /**
     * 发送API请求
     *
     * @param api    地址（会把相对地址转换为绝对地址）
     * @param params 参数列表（key/value，必须是偶数，否则抛出IllegalArgumentException）
     * @return {@link HttpHandler}
     */
    public static HttpHandler post(String api, Object[] params, ApiCallBack callback) {
        return sent(HttpRequest.HttpMethod.POST, api, params, callback);
    }
}
