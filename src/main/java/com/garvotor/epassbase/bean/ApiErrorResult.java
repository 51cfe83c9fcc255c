package com.garvotor.epassbase.bean;

/**
 * A request that failed before the server answered, handed to ApiResultCallBack.error.
 */
public class ApiErrorResult {

    public String code = "";
    public String message = "";
    public String success = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
