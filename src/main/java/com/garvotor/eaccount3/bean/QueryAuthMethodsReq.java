/*
 * Holds the three strings of a query for the authentication methods of an account: the account id,
 * the request purpose and the chain scope. The only constructor takes all three, and the setters
 * allow changing them afterwards.
 */
package com.garvotor.eaccount3.bean;

public class QueryAuthMethodsReq {
    public String entityId;       //多种登录方式下的登录账号（已加密）
    public String requestType;   //用于获取认证链信息，登录时传 'LOGIN'， 静默登录时传 'SLIENT_LOGIN'   获取EKEY信息传 'SECRETKEY'
    public String chainType; //1表示不传获取全部； 2表示登录认证方式

    /**
     * No value is checked here; chainType and requestType are passed on as given, including null.
     */
    public QueryAuthMethodsReq(String entityId, String requestType, String chainType) {
        this.entityId = entityId;
        this.requestType = requestType;
        this.chainType = chainType;
    }

    public String getChainType() {
        return chainType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setChainType(String chainType) {
        this.chainType = chainType;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }
}
