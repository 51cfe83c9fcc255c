/*
 * Records a firstInvite flag, a free-text reason and a fromChannel string. Setters store values as
 * given, so an unset flag reads false and unset strings read null.
 */
package com.solviza.tim.hxy.bean;

public class JoinGroupReason {
    private boolean firstInvite;
    private String reason;
    private String fromChannel;

    public boolean isFirstInvite() {
        return firstInvite;
    }

    public void setFirstInvite(boolean firstInvite) {
        this.firstInvite = firstInvite;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getFromChannel() {
        return fromChannel;
    }

    public void setFromChannel(String fromChannel) {
        this.fromChannel = fromChannel;
    }
}
