// Stand-in for xUtils 2 DbException: a local database failure (not the real SDK).
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
