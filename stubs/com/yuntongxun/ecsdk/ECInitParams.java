package com.yuntongxun.ecsdk;

/** Stand-in for the IM SDK: what a sign-in needs. */
public class ECInitParams {

    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    public enum LoginAuthType {
        NORMAL_AUTH, PASSWORD_AUTH
    }

    private String userId;
    private String nickName;
    private String appKey;
    private String token;
    private LoginMode mode = LoginMode.AUTO;
    private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public String getUserid() {
        return userId;
    }

    public void setUserid(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginMode getMode() {
        return mode;
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }

    public LoginAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(LoginAuthType authType) {
        this.authType = authType;
    }

    /** A sign-in needs an account and the application's key. */
    public boolean validate() {
        return userId != null && !userId.isEmpty() && appKey != null && !appKey.isEmpty();
    }
}
