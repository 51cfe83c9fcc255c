package org.sytavik.wbpalmstar.plugin.uexemm.privatevo;

/** A grid (server group) entry; its url is the host to use. */
public class GridVO {
    public String url;
}
