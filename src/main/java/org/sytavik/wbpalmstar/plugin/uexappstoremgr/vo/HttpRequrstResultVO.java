package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

/** A store request's answer: body ("" when none) and status code (-1 when none was read). */
public class HttpRequrstResultVO {
    private String result = "";
    private int statusCode = -1;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
