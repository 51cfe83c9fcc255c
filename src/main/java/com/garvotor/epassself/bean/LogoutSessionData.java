/*
 * Wraps a single usk string, given at construction or by setter; toString prints it in quotes,
 * showing null when unset.
 */
package com.garvotor.epassself.bean;

public class LogoutSessionData {
    /**
     * usk : string
     */

    public String usk;

    public LogoutSessionData(String usk) {
        this.usk = usk;
    }

    public String getUsk() {
        return usk;
    }

    public void setUsk(String usk) {
        this.usk = usk;
    }

    @Override
    public String toString() {
        return "LogoutSessionData{" +
                "usk='" + usk + '\'' +
                '}';
    }
}
