/*
 * Carries one login-authentication step as public fields: chain and module codes, the step-one lck
 * value, a request number and type, the user id, and a nested bag of credential values. It is
 * filled either by the seven-argument constructor or by the no-argument constructor plus setters.
 * requestType alone has a default, an empty string; every other field starts null. The nested
 * holder has a sixteen-argument constructor and a no-argument one, and fields not given stay null.
 */
package com.garvotor.eaccount3.bean;

public class LoginAuthReq {
    public String  authChainCode;//认证项编码
    public String  authModuleCode;//认证处理类型编码
    public AuthParaBean authPara;//授权信息
    public String lck;//"lck"是用户第一步登录时获取；
    public String  requestNumber;//请求号
    /**
     * Starts empty rather than null; the seven-argument constructor overwrites it, even with null.
     */
    public String requestType = "";//业务类型
    public String  entityId;//用户唯一标识 （可以是动态二维码状态码或者手机号或者userId等）

    /**
     * Leaves requestType empty and every other field null.
     */
    public LoginAuthReq() {
    }

    public String getAuthChainCode() {
        return authChainCode;
    }

    public String getAuthModuleCode() {
        return authModuleCode;
    }

    public AuthParaBean getAuthPara() {
        return authPara;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getLck() {
        return lck;
    }

    public String getRequestNumber() {
        return requestNumber;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setAuthChainCode(String authChainCode) {
        this.authChainCode = authChainCode;
    }

    public void setAuthModuleCode(String authModuleCode) {
        this.authModuleCode = authModuleCode;
    }

    public void setAuthPara(AuthParaBean authPara) {
        this.authPara = authPara;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setLck(String lck) {
        this.lck = lck;
    }

    public void setRequestNumber(String requestNumber) {
        this.requestNumber = requestNumber;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * The order differs from AuthExecuteReq: chain code comes before module code, and requestType
     * comes last after entityId; every parameter except authPara is a String, so a mismatch
     * compiles silently.
     */
    public LoginAuthReq(String authChainCode, String authModuleCode, AuthParaBean authPara, String lck, String requestNumber, String entityId, String requestType) {
        this.authChainCode = authChainCode;
        this.authModuleCode = authModuleCode;
        this.authPara = authPara;
        this.lck = lck;
        this.requestNumber = requestNumber;
        this.entityId = entityId;
        this.requestType = requestType;
    }

    /**
     * One holder for every credential kind the step can carry; each field left unset stays null.
     */
    public static class AuthParaBean {
        public  String loginName;
        public  String password;
        public  String  verifyCode;
        public  String smsCode;
        public  String otpCode;
        /**
         * Separate from the outer entityId; the two are set independently and nothing here keeps
         * them equal.
         */
        public String entityId;
        public String faceKey;
        public String gestureKey;
        public String voiceKey;
        public String newPassword;
        public String isPassRemind;
        public  String temporaryCheck;
        public String account;
        public String bizToken;
        public String usk;
        public String smsToken;

        /**
         * The sixteen String parameters follow field order, so a value in the wrong position
         * compiles silently; for filling a few fields, the no-argument constructor with setters
         * avoids positional mistakes.
         */
        public AuthParaBean(String loginName, String password, String verifyCode, String smsCode, String otpCode, String entityId, String faceKey, String gestureKey, String voiceKey, String newPassword, String isPassRemind, String temporaryCheck, String account, String bizToken, String usk, String smsToken) {
            this.loginName = loginName;
            this.password = password;
            this.verifyCode = verifyCode;
            this.smsCode = smsCode;
            this.otpCode = otpCode;
            this.entityId = entityId;
            this.faceKey = faceKey;
            this.gestureKey = gestureKey;
            this.voiceKey = voiceKey;
            this.newPassword = newPassword;
            this.isPassRemind = isPassRemind;
            this.temporaryCheck = temporaryCheck;
            this.account = account;
            this.bizToken = bizToken;
            this.usk = usk;
            this.smsToken = smsToken;
        }

        public String getAccount() {
            return account;
        }

        public String getBizToken() {
            return bizToken;
        }

        public String getEntityId() {
            return entityId;
        }

        public String getFaceKey() {
            return faceKey;
        }

        public String getGestureKey() {
            return gestureKey;
        }

        public String getIsPassRemind() {
            return isPassRemind;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public String getOtpCode() {
            return otpCode;
        }

        public String getPassword() {
            return password;
        }

        public String getSmsCode() {
            return smsCode;
        }

        public String getSmsToken() {
            return smsToken;
        }

        public String getTemporaryCheck() {
            return temporaryCheck;
        }

        public String getUsk() {
            return usk;
        }

        public String getVerifyCode() {
            return verifyCode;
        }

        public String getVoiceKey() {
            return voiceKey;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }

        public void setFaceKey(String faceKey) {
            this.faceKey = faceKey;
        }

        public void setGestureKey(String gestureKey) {
            this.gestureKey = gestureKey;
        }

        public void setIsPassRemind(String isPassRemind) {
            this.isPassRemind = isPassRemind;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        public void setOtpCode(String otpCode) {
            this.otpCode = otpCode;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSmsCode(String smsCode) {
            this.smsCode = smsCode;
        }

        public void setSmsToken(String smsToken) {
            this.smsToken = smsToken;
        }

        public void setTemporaryCheck(String temporaryCheck) {
            this.temporaryCheck = temporaryCheck;
        }

        public void setUsk(String usk) {
            this.usk = usk;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        public void setVoiceKey(String voiceKey) {
            this.voiceKey = voiceKey;
        }

        /**
         * Leaves all sixteen fields null.
         */
        public AuthParaBean() {
        }
    }
}
