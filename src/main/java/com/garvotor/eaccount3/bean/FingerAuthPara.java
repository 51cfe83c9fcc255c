/*
 * Holds the parameters of an authentication step built around a model id: an optional nested user
 * record, a device MAC value, a login name and a binding type, all as public fields with
 * accessors. Each of the four argument constructors sets a different subset of these fields.
 * loginName and deviceBindType start as empty strings, so a constructor that skips them leaves
 * them empty, while userInfo, macAddress and modelId stay null when skipped. toString reports only
 * userInfo and modelId.
 */
package com.garvotor.eaccount3.bean;

import android.support.annotation.NonNull;

public class FingerAuthPara {
    public UserInfoBean userInfo;
    public String macAddress;
    public String modelId;
    /**
     * Starts empty; the constructors that take userInfo never set it, so they leave it as an empty
     * string rather than null.
     */
    public String loginName = "";
    /**
     * Starts empty; only the three-string constructor, the setter or a direct assignment changes
     * it.
     */
    public String deviceBindType="";

    public FingerAuthPara() {
    }

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelId() {
        return modelId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Prints userInfo as "null" while userInfo is null. That
     * is the case after the no-argument constructor and the (modelId, loginName) and (modelId,
     * deviceBindType, loginName) forms.
     */
    @Override
    @NonNull
    public String toString() {
        // macAddress, loginName and deviceBindType do not appear in the output.
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", modelId='" + modelId + '\'' +
                '}';
    }

    /**
     * macAddress stays null, and loginName and deviceBindType stay empty.
     */
    public FingerAuthPara(UserInfoBean userInfo, String modelId) {
        this.userInfo = userInfo;
        this.modelId = modelId;
    }

    /**
     * userInfo and macAddress stay null; passing a null loginName replaces the empty default with
     * null.
     */
    public FingerAuthPara(String modelId, String loginName) {
        this.modelId = modelId;
        this.loginName = loginName;
    }

    /**
     * loginName and deviceBindType stay empty.
     */
    public FingerAuthPara(UserInfoBean userInfo, String modelId,String macAddress) {
        this.userInfo = userInfo;
        this.modelId = modelId;
        this.macAddress = macAddress;
    }

    /**
     * loginName comes third here but second in the two-string form; all three parameters are
     * String, so a mixed-up order compiles and stores values in the wrong fields.
     */
    public FingerAuthPara(String modelId, String deviceBindType, String loginName) {
        this.modelId = modelId;
        this.deviceBindType = deviceBindType;
        this.loginName = loginName;
    }

    /**
     * The three-argument constructor sets userId, loginName and modelId, and leaves email null
     * until setEmail is called.
     */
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
         * modelId
         */

        public String modelId;

        public UserInfoBean(String userId, String loginName, String modelId) {
            this.userId = userId;
            this.loginName = loginName;
            this.modelId = modelId;
        }

        public String getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getModelId() {
            return modelId;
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

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }


        @Override
        @NonNull
        public String toString() {
            // email prints as null when it was never set.
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", email='" + email + '\'' +
                    ", mobileNum='" + modelId + '\'' +
                    '}';
        }

        public UserInfoBean() {
        }
    }
}
