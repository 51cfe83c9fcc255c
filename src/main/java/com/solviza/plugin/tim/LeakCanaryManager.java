package com.solviza.plugin.tim;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * Installs LeakCanary, skipping its separate heap-analysis process. The static init only installs.
 * setupLeakCanary also keeps the returned RefWatcher for getRefWatcher.
 */
public class LeakCanaryManager {

    private static LeakCanaryManager leakCanaryManager;

    public static LeakCanaryManager getInstance() {
        if (leakCanaryManager == null) {
            leakCanaryManager = new LeakCanaryManager();
        }
        return leakCanaryManager;
    }

    private LeakCanaryManager() {
    }

    public static void init(Application application) {
        if (!LeakCanary.isInAnalyzerProcess(application)) {
            LeakCanary.install(application);
        }
    }

    private RefWatcher refWatcher;

    /**
     * Returns RefWatcher.DISABLED in the analyzer process without storing it, so getRefWatcher
     * then still returns null.
     */
    public RefWatcher setupLeakCanary(Application application) {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            return RefWatcher.DISABLED;
        } else {
            refWatcher = LeakCanary.install(application);
            return refWatcher;
        }
    }

    /**
     * Returns null until setupLeakCanary has run outside the analyzer process.
     */
    public RefWatcher getRefWatcher() {
        return getInstance().refWatcher;
    }



}
