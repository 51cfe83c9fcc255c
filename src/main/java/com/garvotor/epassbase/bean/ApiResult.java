/*
 * Generic envelope for server responses that accepts several field-naming schemes. Success may be
 * signalled by status, code or msg, and the readable text may arrive in message, msg or
 * errorMessage. String fields start as empty strings, so their getters return "" rather than null
 * until something assigns them.
 */
package com.garvotor.epassbase.bean;

/**
 * @Description:业务请求返回数据格式化
 */
public class ApiResult<T> {

    public String code = "";
    public String message = "";
    public String errorMessage = "";
    public String msg = "";
    public T data;
    public String status = "";
    public String success = "";
    public String second = "";


    public boolean isSuccess(){
        // True if status is "success" or "200", if code is "200", or if msg is "success"; e.g.
        // code "200" with status "fail" still counts as success, and the success field is never
        // consulted.
        return "success".equals(getStatus())||"200".equals(getStatus())||"200".equals(getCode())||"success".equals(getMsg());
    }
    public String getCode() {
        return code;
    }

    public T getData() {
        // A null payload comes back as an empty String cast to T; the unchecked cast only fails
        // where a caller uses it as a non-String type, with a ClassCastException there.
        return data==null ? (T) "" : data;
    }

    public String getErrorMessage() {

        return errorMessage;
    }

    public String getMessage() {

        // Returns the first non-empty value among message, msg and errorMessage; if all are empty
        // or null, it returns message itself, which may be null.
        if (null != message && message.length()>0){
            return message;
        }else if(null != msg && msg.length()>0){
            return msg;
        }else if(null != errorMessage && errorMessage.length()>0){
            return errorMessage;
        }
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getSecond() {
        return second;
    }

    public String getStatus() {
        return status;
    }

    public String getSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", status='" + status + '\'' +
                ", success='" + success + '\'' +
                ", second='" + second + '\'' +
                '}';
    }
}
