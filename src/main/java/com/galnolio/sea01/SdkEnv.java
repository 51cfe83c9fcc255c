package com.galnolio.sea01;

import android.content.Context;

import java.util.List;

/**
 * The running SDK's settings, as its start-up gives them: context, extension settings, key,
 * extension URLs and the version tag of the extension files. setVersions records the versions of
 * the extension in use.
 */
public class SdkEnv {
    public static SdkEnv instance;

    public final Context context;
    public final ExtensionConfig config;
    private final String key;
    private final List<String> urls;
    private final String versionTag;
    private int dexVersion;
    private int soVersion;

    public SdkEnv(Context context, ExtensionConfig config, String key, List<String> urls, String versionTag) {
        this.context = context;
        this.config = config;
        this.key = key;
        this.urls = urls;
        this.versionTag = versionTag;
    }

    public static String getVersionTag() {
        return instance.versionTag;
    }

    public String getKey() {
        return key;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setVersions(int dexVersion, int soVersion) {
        this.dexVersion = dexVersion;
        this.soVersion = soVersion;
    }
}
