/*
 * Holds a count and a list of device records, each a RowsBean describing one bound device. Fields
 * are public and also reachable through plain getters and setters that only read or write the
 * field, with no checks.
 */
package com.garvotor.epassself.bean;

import java.util.List;

public class GetTrustDeviceResponse {

    /**
     * Nothing ties total to rows.size(); an unset total stays 0, and unset rows stays null rather
     * than empty.
     */
    public int total;
    public List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested class, so rows can be created without an outer GetTrustDeviceResponse
     * instance.
     */
    public static class RowsBean {

        public int id;
        /**
         * Typed as Object, so it holds whatever value is assigned, and toString prints it through
         * that value's own toString.
         */
        public Object mac;
        public String fUser;
        public String remarks;
        public int deviceType;
        public String userId;
        /**
         * Times and dates are plain strings here; no parsing or format check is done.
         */
        public String bindTime;
        public String deviceFingerprint;
        public String expireDate;

        public String getBindTime() {
            return bindTime;
        }

        public String getDeviceFingerprint() {
            return deviceFingerprint;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getFUser() {
            return fUser;
        }

        public int getId() {
            return id;
        }

        public Object getMac() {
            return mac;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getUserId() {
            return userId;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public void setDeviceFingerprint(String deviceFingerprint) {
            this.deviceFingerprint = deviceFingerprint;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public void setFUser(String fUser) {
            this.fUser = fUser;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMac(Object mac) {
            this.mac = mac;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Numbers and mac print bare while string fields print in single quotes, e.g. id=3,
         * remarks='x'; a null string prints as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "RowsBean{" +
                    "id=" + id +
                    ", mac=" + mac +
                    ", fUser='" + fUser + '\'' +
                    ", remarks='" + remarks + '\'' +
                    ", deviceType=" + deviceType +
                    ", userId='" + userId + '\'' +
                    ", bindTime='" + bindTime + '\'' +
                    ", deviceFingerprint='" + deviceFingerprint + '\'' +
                    ", expireDate='" + expireDate + '\'' +
                    '}';
        }
    }
}
