/*
 * Background thread that copies an asset directory into a destination directory through the data
 * manager, then records in shared preferences that the copy finished.
 */
package org.sytavik.wbpalmstar.widgetone.dataservice;

import android.content.SharedPreferences;

import org.sytavik.wbpalmstar.base.BDebug;

final class CopyAssetsThread extends Thread {
    final WDataManager dataManager;
    final String assetDir;
    final String destDir;

    CopyAssetsThread(WDataManager manager, String name, String assetDir, String destDir) {
        super(name);
        this.dataManager = manager;
        this.assetDir = assetDir;
        this.destDir = destDir;
    }

    public final void run() {
        try {
            WDataManager.access$4000(this.dataManager, this.assetDir, this.destDir);
            // The finished flag is written only when the copy returns without throwing; on any
            // exception the flag stays unset and the thread ends quietly.
            SharedPreferences.Editor edit = WDataManager.preferences.edit();
            edit.putBoolean(WDataManager.copyFinishedKey, true);
            // commit writes the preference synchronously on this worker thread.
            edit.commit();
            BDebug.i("copyAssetsThread", "finish");
        } catch (Exception e) {
        }
    }
}
