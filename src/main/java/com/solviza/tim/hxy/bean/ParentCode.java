/*
 * Holds three parent code strings, which start empty, and is Serializable. Each getter swaps in a
 * fixed fallback string when the stored value is null or empty; setters store their argument as
 * is.
 */
package com.solviza.tim.hxy.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ParentCode implements Serializable {

    String JTParentCode = "";
    String GSParentCode = "";
    String BMParentCode = "";

    public ParentCode() {
    }

    public ParentCode(String JTParentCode, String GSParentCode, String BMParentCode) {
        this.JTParentCode = JTParentCode;
        this.GSParentCode = GSParentCode;
        this.BMParentCode = BMParentCode;
    }

    public String getJTParentCode() {
        // TextUtils.isEmpty treats null and "" alike, so setting either one makes this getter
        // return the fallback. The other two getters follow the same rule.
        return TextUtils.isEmpty( JTParentCode ) ? "hrmsubcompany61" : JTParentCode;
    }

    public void setJTParentCode(String JTParentCode) {
        this.JTParentCode = JTParentCode;
    }

    public String getGSParentCode() {
        return TextUtils.isEmpty( GSParentCode ) ? "hrmsubcompany18661" : GSParentCode;
    }

    public void setGSParentCode(String GSParentCode) {
        this.GSParentCode = GSParentCode;
    }

    public String getBMParentCode() {
        return TextUtils.isEmpty( BMParentCode ) ? "hrmdepartment295776" : BMParentCode;
    }

    public void setBMParentCode(String BMParentCode) {
        this.BMParentCode = BMParentCode;
    }

    /**
     * Prints the raw fields rather than calling the getters, so an empty value shows as empty and
     * not as its fallback.
     */
    @Override
public String toString() {
    return "ParentCode{" +
            "JTParentCode='" + JTParentCode + '\'' +
            ", GSParentCode='" + GSParentCode + '\'' +
            ", BMParentCode='" + BMParentCode + '\'' +
            '}';
    }
}
