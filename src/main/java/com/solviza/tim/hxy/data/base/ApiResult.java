package com.solviza.tim.hxy.data.base;

import com.solviza.tim.hxy.util.Status;

/** The outcome of a repository call: its status, the data on success or the message on error. */
public class ApiResult<T> {

    public final Status status;
    public final T data;
    public final String message;

    public ApiResult(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(Status.SUCCESS, data, null);
    }

    public static <T> ApiResult<T> error(String message) {
        return new ApiResult<>(Status.ERROR, null, message);
    }
}
