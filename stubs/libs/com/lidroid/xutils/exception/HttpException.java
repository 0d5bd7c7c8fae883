// Stand-in for xUtils 2 HttpException: a network or HTTP status failure (not the real SDK).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
