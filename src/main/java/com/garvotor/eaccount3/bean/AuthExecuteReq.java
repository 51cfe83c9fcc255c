/*
 * Carries the inputs of one authentication-execution request as public fields with matching
 * getters and setters, plus a nested holder for per-method credential values. A caller fills it
 * through one of the two argument constructors, or through the no-argument constructor followed by
 * setters or direct field writes; both routes have the same effect because every field is public.
 * The six-argument form leaves epSessionKey and loginEntityId null, while the eight-argument form
 * sets all eight fields. No member checks or transforms a value, so the object holds exactly the
 * references it was given.
 */
package com.garvotor.eaccount3.bean;

public class AuthExecuteReq {
    public String  authModuleCode; //认证处理类型编码
    public  String authChainCode ; //认证项编码 authChainCode
    public  String entityId; //用户唯一标识
    public  String requestType;//业务请求类型
    public  String requestNumber;//请求号
    /**
     * Holds the credential values; it is null after the no-argument constructor until setAuthPara
     * or a direct assignment fills it, so readers of getAuthPara() must handle null.
     */
    public AuthParaBean authPara;
    public String epSessionKey;//云端session标识
    public String loginEntityId;//用于登录时的用户唯一标识

    /**
     * Leaves all eight fields null until setters or direct assignments fill them.
     */
    public AuthExecuteReq() {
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

    public String getEpSessionKey() {
        return epSessionKey;
    }

    public String getLoginEntityId() {
        return loginEntityId;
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

    public void setEpSessionKey(String epSessionKey) {
        this.epSessionKey = epSessionKey;
    }

    public void setLoginEntityId(String loginEntityId) {
        this.loginEntityId = loginEntityId;
    }

    public void setRequestNumber(String requestNumber) {
        this.requestNumber = requestNumber;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * Leaves epSessionKey and loginEntityId null; use the eight-argument form when those two
     * values are needed.
     */
    public AuthExecuteReq(String authModuleCode, String authChainCode, String entityId, String requestType, String requestNumber, AuthParaBean authPara) {
        this.authModuleCode = authModuleCode;
        this.authChainCode = authChainCode;
        this.entityId = entityId;
        this.requestType = requestType;
        this.requestNumber = requestNumber;
        this.authPara = authPara;
    }

    /**
     * Argument order matches field order, and the two trailing parameters are both String, so
     * swapping the session key and the login id compiles and silently stores each in the other's
     * field.
     */
    public AuthExecuteReq(String authModuleCode, String authChainCode, String entityId, String requestType, String requestNumber, AuthParaBean authPara, String epSessionKey, String loginEntityId) {
        this.authModuleCode = authModuleCode;
        this.authChainCode = authChainCode;
        this.entityId = entityId;
        this.requestType = requestType;
        this.requestNumber = requestNumber;
        this.authPara = authPara;
        this.epSessionKey = epSessionKey;
        this.loginEntityId = loginEntityId;
    }

    /**
     * Holds one value per credential kind; it has only the implicit no-argument constructor, so
     * each field stays null until its setter runs or it is assigned directly.
     */
    public static class AuthParaBean {
        public  String loginName;
        public  String  signCode;
        public String gestureKey;
        public  String faceKey;
        public  String fingerKey;
        public String voiceKey;
        public String bizToken;

        public String getBizToken() {
            return bizToken;
        }

        public String getFaceKey() {
            return faceKey;
        }

        public String getFingerKey() {
            return fingerKey;
        }

        public String getGestureKey() {
            return gestureKey;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getSignCode() {
            return signCode;
        }

        public String getVoiceKey() {
            return voiceKey;
        }

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }

        public void setFaceKey(String faceKey) {
            this.faceKey = faceKey;
        }

        public void setFingerKey(String fingerKey) {
            this.fingerKey = fingerKey;
        }

        public void setGestureKey(String gestureKey) {
            this.gestureKey = gestureKey;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setSignCode(String signCode) {
            this.signCode = signCode;
        }

        public void setVoiceKey(String voiceKey) {
            this.voiceKey = voiceKey;
        }
    }
}
