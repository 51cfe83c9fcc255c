package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

import android.database.DatabaseUtils;

/**
 * The signed-in user the store's local rows and caches belong to: tenant, domain and login name
 * ("" each until the plug-in is told them).
 */
public class UserInfoVO {
    private static String userName = "";
    private static String tenantAccount = "";
    private static String domainName = "";

    public static void setUserInfo(String user, String tenant, String domain) {
        userName = user == null ? "" : user;
        tenantAccount = tenant == null ? "" : tenant;
        domainName = domain == null ? "" : domain;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getTenantAccount() {
        return tenantAccount;
    }

    public static String getDomainName() {
        return domainName;
    }

    /** The where-part that keeps to the user's rows; the values are quoted as SQL literals. */
    public static String toDbSqlString() {
        return "tenantAccount=" + DatabaseUtils.sqlEscapeString(tenantAccount)
                + " and domainName=" + DatabaseUtils.sqlEscapeString(domainName)
                + " and loginName=" + DatabaseUtils.sqlEscapeString(userName);
    }

    /** A prefix that keeps one user's cached entries apart from another's. */
    public static String toSpKeyString() {
        return tenantAccount + "_" + domainName + "_" + userName + "_";
    }
}
