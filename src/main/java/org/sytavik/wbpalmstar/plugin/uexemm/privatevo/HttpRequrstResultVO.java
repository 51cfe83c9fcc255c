package org.sytavik.wbpalmstar.plugin.uexemm.privatevo;

/** The answer of an EMM request: body and status code (-1 when none was read). */
public class HttpRequrstResultVO {
    private String result = "";
    private int responseCode = -1;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
