package com.solviza.tim.hxy.data.base;

/** The IM REST envelope: statusCode ("000000" is success), statusMsg and the result. */
public class ApiResponse<T> {

    private String statusCode;
    private String statusMsg;
    private T result;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
