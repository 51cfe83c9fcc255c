/*
 * Holds the parameters of a QR-based authentication step: an optional nested user record, a QR
 * number and a binding type, all as public fields with accessors. The argument constructor sets
 * only userInfo and qrNum, so deviceBindType stays null unless set afterwards. toString reports
 * userInfo and qrNum, and the nested record's own toString prints four of its five fields.
 */
package com.garvotor.eaccount3.bean;

import android.support.annotation.NonNull;

public class QrAuthPara {
    public UserInfoBean userInfo;
    public String qrNum;
    /**
     * No constructor sets it and it has no default, so it is null until setDeviceBindType or a
     * direct assignment.
     */
    public String deviceBindType;

    public QrAuthPara() {
    }

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getQrNum() {
        return qrNum;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setQrNum(String qrNum) {
        this.qrNum = qrNum;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Prints userInfo as "null" while it is unset, as after the no-argument constructor.
     */
    @Override
    @NonNull
    public String toString() {
        // deviceBindType is not included in the output.
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", qrNum='" + qrNum + '\'' +
                '}';
    }

    /**
     * deviceBindType stays null.
     */
    public QrAuthPara(UserInfoBean userInfo, String qrNum) {
        this.userInfo = userInfo;
        this.qrNum = qrNum;
    }

    public static class UserInfoBean {
        /**
         * userId
         */
        public String userId;
        /**
         * loginName
         */

        public String loginName;
        /**
         * email
         */

        public String email;
        /**
         * mobileNum
         */

        public String mobileNum;

        /**
         * No constructor sets it, and the record's toString does not print it.
         */
        public String macAddress;

        /**
         * email and macAddress stay null until their setters are called.
         */
        public UserInfoBean(String userId, String loginName, String mobileNum) {
            this.userId = userId;
            this.loginName = loginName;
            this.mobileNum = mobileNum;
        }

        public String getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }


        @Override
        @NonNull
        public String toString() {
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", email='" + email + '\'' +
                    ", mobileNum='" + mobileNum + '\'' +
                    '}';
        }

        public UserInfoBean() {
        }
    }
}
