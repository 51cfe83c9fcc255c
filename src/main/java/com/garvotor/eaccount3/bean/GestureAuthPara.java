/*
 * Holds the parameters of an authentication step built around a model id: an optional nested user
 * record, a device MAC value, a login name and a binding type, as public fields with accessors.
 * Each of the four argument constructors sets a different subset of these fields. Only
 * deviceBindType has a default, an empty string. Every other skipped field stays null, and
 * toString reports only userInfo and modelId. The nested record carries a mobile number where the
 * sibling class carries a model id.
 */
package com.garvotor.eaccount3.bean;

import io.reactivex.annotations.NonNull;

public class GestureAuthPara {
    public UserInfoBean userInfo;
    public String macAddress;
    public String modelId;
    /**
     * Has no initializer, so it is null after every constructor except the two that take
     * loginName.
     */
    public String loginName;
    /**
     * Starts empty; only the three-string constructor, the setter or a direct assignment changes
     * it.
     */
    public String deviceBindType="";

    public GestureAuthPara() {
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
     * Prints "null" for userInfo whenever userInfo was never set.
     */
    @Override
    @NonNull
    public String toString() {
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", modelId='" + modelId + '\'' +
                '}';
    }

    /**
     * macAddress and loginName stay null, and deviceBindType stays empty.
     */
    public GestureAuthPara(UserInfoBean userInfo, String modelId) {
        this.userInfo = userInfo;
        this.modelId = modelId;
    }

    /**
     * userInfo and macAddress stay null, and deviceBindType stays empty.
     */
    public GestureAuthPara(String modelId, String loginName) {
        this.modelId = modelId;
        this.loginName = loginName;
    }

    /**
     * loginName stays null, and deviceBindType stays empty.
     */
    public GestureAuthPara(UserInfoBean userInfo, String modelId,String macAddress) {
        this.userInfo = userInfo;
        this.modelId = modelId;
        this.macAddress = macAddress;
    }

    /**
     * loginName is third here but second in the two-string form; all three parameters are String,
     * so a swapped order compiles silently.
     */
    public GestureAuthPara(String modelId, String deviceBindType, String loginName) {
        this.modelId = modelId;
        this.deviceBindType = deviceBindType;
        this.loginName = loginName;
    }

    /**
     * Unlike the user record of the model-id sibling class, this one stores mobileNum, and its
     * toString prints all four fields.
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
         * mobileNum
         */

        public String mobileNum;

        /**
         * email stays null until setEmail is called.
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
