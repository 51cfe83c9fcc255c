package org.sytavik.wbpalmstar.plugin.uexemm.privatevo;

/** Extra request headers of an EMM request. */
public class HttpRequestHeadVO {
    public String jwtkey;
    public String userId;
}
