// Stand-in for xUtils 2 ResponseInfo: carries the response body (not the real SDK).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
