/*
 * Carries a message and a code plus either a value or an error string. of fills the value and
 * ofError fills the error, leaving the other null. copy and clone return a shallow copy of the
 * fields, and equals and hashCode use all four fields.
 */
package com.garrolia.response;

import java.util.Objects;

public class Result<T> implements Cloneable {

    private String message;
    private int code;

    private T value;
    private String error;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    private Result(String message, int code, T value){
        this.message = message;
        this.code = code;
        this.value = value;
    }

    private Result(String message, int code, String error){
        this.message = message;
        this.code = code;
        this.error = error;
    }

    public String getMessage() {return message;}
    public int getCode() {return code;}

    public T getValue() {return value;}
    public String getError() {return error;}

    public static <T> Result<T> of(String message, int code, T body){
        // body has static type T here, so the value constructor is chosen even when T is String.
        return new Result<>(message, code, body);
    }

    public static <T> Result<T> ofError(String message, int code, String error){
        return new Result<>(message, code, error);
    }

    protected Result<?> copy() throws CloneNotSupportedException {
        return (Result<?>) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses and ignores the type argument, so only the four fields
        // decide equality.
        if (!(o instanceof Result)) return false;
        Result<?> result = (Result<?>) o;
        return getCode() == result.getCode() &&
                Objects.equals(getMessage(), result.getMessage()) &&
                Objects.equals(getValue(), result.getValue()) &&
                Objects.equals(getError(), result.getError());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMessage(), getCode(), getValue(), getError());
    }
}
