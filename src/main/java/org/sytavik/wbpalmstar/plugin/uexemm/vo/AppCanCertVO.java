package org.sytavik.wbpalmstar.plugin.uexemm.vo;

/** A client certificate: its PKCS#12 file and password. */
public class AppCanCertVO {
    public String certPwd;
    public String certPath;
}
