/*
 * Mutable bean with a request type, lck, entity id and a list of AuthListBean entries, each
 * holding a chain code, chain name and module code. Both classes offer an empty constructor with
 * setters as well as a full constructor.
 */
package com.valnovik.component.iam.bean;

import java.util.List;

public class GetAuthChainType {

    /**
     * The empty default holds only after the no-arg constructor; the full constructor stores
     * whatever it is given, null included.
     */
    private String requestType = "";
    private String lck;
    private String entityId;
    /**
     * Starts null; the getter and setter hand over the list reference itself, so changes made
     * through it show in this bean.
     */
    private List<AuthListBean> authList;


    public GetAuthChainType() {
    }

    public GetAuthChainType(
            String requestType,
            String lck,
            String entityId,
            List<AuthListBean> authList) {
        this.requestType = requestType;
        this.lck = lck;
        this.entityId = entityId;
        this.authList = authList;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getLck() {
        return lck;
    }

    public void setLck(String lck) {
        this.lck = lck;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public List<AuthListBean> getAuthList() {
        return authList;
    }

    public void setAuthList(List<AuthListBean> authList) {
        this.authList = authList;
    }

    /**
     * One entry of authList; its fields are private and reached only through its getters and
     * setters.
     */
    public static class AuthListBean {

        private String authChainCode;
        private String chainName;
        private String moduleCode;

        public String getAuthChainCode() {
            return authChainCode;
        }

        public void setAuthChainCode(String authChainCode) {
            this.authChainCode = authChainCode;
        }

        public String getChainName() {
            return chainName;
        }

        public void setChainName(String chainName) {
            this.chainName = chainName;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public AuthListBean(String authChainCode,
                            String chainName, String moduleCode) {
            this.authChainCode = authChainCode;
            this.chainName = chainName;
            this.moduleCode = moduleCode;
        }

        /**
         * Leaves all three fields null until the setters run.
         */
        public AuthListBean() {
        }
    }
}
