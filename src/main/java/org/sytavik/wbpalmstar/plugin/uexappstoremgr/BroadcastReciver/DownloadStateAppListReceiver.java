/*
 * Refreshes whichever list adapters are registered whenever the plugin's download-status broadcast
 * reaches this app. A flat adapter, an expandable adapter or both can be set through the two
 * updateAdapter overloads.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;

public class DownloadStateAppListReceiver extends BroadcastReceiver implements
		ConstantUtils {

	private BaseAdapter adapter;

	private BaseExpandableListAdapter expandAdapter;

	/**
	 * A later call replaces the earlier adapter, and passing null stops refreshes for that kind of
	 * list.
	 */
	public void updateAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void updateAdapter(BaseExpandableListAdapter adapter) {
		this.expandAdapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context.getPackageName().equals(intent.getPackage())) {
			if (intent.getAction().equals("plugin_appstore_notify_download_status")) {
				// The null checks let the receiver run before any adapter is registered.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (expandAdapter != null) {
					expandAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
