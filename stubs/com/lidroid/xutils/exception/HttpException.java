// Stand-in for xUtils' com.lidroid.xutils.exception.HttpException: why a download failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
