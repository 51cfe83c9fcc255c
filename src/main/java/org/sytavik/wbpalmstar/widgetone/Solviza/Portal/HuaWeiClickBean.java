/*
 * Serializable data holder for a nested notification payload: alert text with title, subtitle and
 * body, a cust block of three strings, a sound string, and an xg block of three ints. There are
 * only fields with plain getters and setters and no logic, so any checks on the values are up to
 * the caller.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import java.io.Serializable;

public class HuaWeiClickBean implements Serializable {
    private AlertBean alert;
    private CustBean cust;
    private String sound;
    private XgBean xg;

    public XgBean getXg() {
        return xg;
    }

    public void setXg(XgBean xg) {
        this.xg = xg;
    }

    public CustBean getCust() {
        return cust;
    }

    public void setCust(CustBean cust) {
        this.cust = cust;
    }

    public AlertBean getAlert() {
        return alert;
    }

    public void setAlert(AlertBean alert) {
        this.alert = alert;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
    /**
     * The nested classes also implement Serializable. Without that, Java serialization of a
     * HuaWeiClickBean with a non-null alert, cust or xg would fail with NotSerializableException.
     */
    public static class AlertBean implements Serializable{
        private String body;
        private String subtitle;
        private String title;

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    /**
     * Holds the strings aaaa, ccc and vvvv as they stand; all three are null until set.
     */
    public static class CustBean implements Serializable{
        private String aaaa;
        private String ccc;
        private String vvvv;

        public String getAaaa() {
            return aaaa;
        }

        public void setAaaa(String aaaa) {
            this.aaaa = aaaa;
        }

        public String getCcc() {
            return ccc;
        }

        public void setCcc(String ccc) {
            this.ccc = ccc;
        }

        public String getVvvv() {
            return vvvv;
        }

        public void setVvvv(String vvvv) {
            this.vvvv = vvvv;
        }
    }

    /**
     * Three int fields that default to 0 when the payload never sets them, so 0 cannot be told
     * apart from a missing value.
     */
    public static class XgBean implements Serializable{
        private int bid;
        private int msgid;
        private int ts;

        public int getBid() {
            return bid;
        }

        public void setBid(int bid) {
            this.bid = bid;
        }

        public int getMsgid() {
            return msgid;
        }

        public void setMsgid(int msgid) {
            this.msgid = msgid;
        }

        public int getTs() {
            return ts;
        }

        public void setTs(int ts) {
            this.ts = ts;
        }
    }

}
