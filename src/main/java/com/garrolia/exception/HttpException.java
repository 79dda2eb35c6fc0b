/*
 * Checked exception that carries an int error code along with the usual message or cause;
 * constructors that take no code store zero.
 */
package com.garrolia.exception;

/**
 * Exception carrying an error code.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 647946546917050370L;

    /* Error Code */
    private int errorCode;

    /**
     * Sets only the code, widened from short to int; message and cause stay unset.
     */
    public HttpException(short errorCode) {
        this.errorCode = errorCode;
    }

    public HttpException(String detailMessage) {
        this(0, detailMessage);
    }

    public HttpException(Throwable throwable) {
        this(0, throwable);
    }

    public HttpException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public HttpException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
