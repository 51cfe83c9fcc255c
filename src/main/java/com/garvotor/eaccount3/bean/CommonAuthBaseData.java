/*
 * Pairs a credential payload, kept as already-serialized text, with a type label as two mutable
 * strings; toString renders both values inside single quotes.
 */
package com.garvotor.eaccount3.bean;

public class CommonAuthBaseData<T> {
    public String authPara;//json
    public String authType;//String

    /**
     * Sole constructor, so both values are given at creation; a null argument is stored as is and
     * toString then prints null inside the quotes.
     */
    public CommonAuthBaseData(String authPara, String authType) {
        this.authPara = authPara;
        this.authType = authType;
    }

    public String getAuthPara() {
        return authPara;
    }

    public  String getAuthType() {
        return authType;
    }

    public void setAuthPara(String authPara) {
        this.authPara = authPara;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    @Override
    public String toString() {
        return "CommonAuthBaseData{" +
                "authPara='" + authPara + '\'' +
                ", authType='" + authType + '\'' +
                '}';
    }
}
