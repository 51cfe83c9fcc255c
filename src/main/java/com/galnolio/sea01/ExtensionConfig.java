package com.galnolio.sea01;

/**
 * Settings of the SDK's extensions; disabled makes ExtensionManager skip the remote copies.
 */
public class ExtensionConfig {
    public boolean disabled;
}
