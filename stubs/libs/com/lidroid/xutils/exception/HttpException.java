// Stand-in for xUtils 2 HttpException: a network or HTTP status failure (not the real SDK).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status code, or 0 for an IO error. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
