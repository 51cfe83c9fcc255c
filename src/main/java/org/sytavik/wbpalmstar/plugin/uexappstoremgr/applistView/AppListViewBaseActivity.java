package org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver.DownloadStateAppListReceiver;

/** A store screen of its own whose list follows the download broadcasts while it lives. */
public class AppListViewBaseActivity extends Activity {

    protected DownloadStateAppListReceiver downloadStateRcv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadStateRcv = new DownloadStateAppListReceiver();
        IntentFilter filter = new IntentFilter("plugin_appstore_notify_download_status");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(downloadStateRcv, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadStateRcv, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadStateRcv);
        super.onDestroy();
    }
}
