/*
 * Holds the three string fields of a first-step QR authorization reply: a response type, a state
 * code and a redirect URI. The fields and accessors keep the underscore form, so getters read as
 * getRedirect_uri and not in camel case.
 */
package com.garvotor.eaccount3.bean;

public class QrAuthFirstRsp {
    public  String response_type; // 响应类型
    public String state; //返回码
    public  String redirect_uri;//回调地址

    /**
     * Argument order is type, state, URI; all are String, so swapped arguments compile silently.
     */
    public QrAuthFirstRsp(String response_type, String state, String redirect_uri) {
        this.response_type = response_type;
        this.state = state;
        this.redirect_uri = redirect_uri;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public String getResponse_type() {
        return response_type;
    }

    public String getState() {
        return state;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public QrAuthFirstRsp() {
    }
}
