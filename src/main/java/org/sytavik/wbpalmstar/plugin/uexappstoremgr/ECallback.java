package org.sytavik.wbpalmstar.plugin.uexappstoremgr;

/** Told when a piece of work ends. */
public interface ECallback {
    void callback(Object info);
}
