/*
 * Keeps the plugin's app records in step with the system's package added, removed and replaced
 * broadcasts. An add marks the matching app bean installed and records its version. It then
 * reports the install in the background, refreshes the main view, rebroadcasts a 100 percent
 * download status and deletes the downloaded APK. A removal is queued on the static handler, and a
 * later add or replace for any package cancels every queued removal. The static mContext holds the
 * latest receiver context for the handler to use when a removal fires.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppHttpDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager3;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

public class PackageInstalledReceiver extends BroadcastReceiver implements
		ConstantUtils {

	/**
	 * Overwritten on each broadcast, and read by the handler when a delayed removal runs.
	 */
	private static Context mContext = null;

	// Removal is handled after a delay so that a following PACKAGE_ADDED or
	// PACKAGE_REPLACED (an update) can cancel it; the system makes a new receiver for each
	// broadcast, so the pending removal is kept by the class
	private static Handler removedPackagehandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				// msg.obj is the package name queued by the PACKAGE_REMOVED branch.
				String pkgName = msg.obj.toString();
				AppBean appBean;

				// With the store visible the bean is looked up in the database by package name;
				// otherwise it comes from ViewDataManager3.getAppBeanFromDelNativeAppMap.
				if (EUExAppStoreMgr.isVisibleAppStroe) {

					appBean = new AppBeanDao(mContext)
							.getAppByPkgName(pkgName);

				} else {

					appBean = ViewDataManager3
							.getAppBeanFromDelNativeAppMap(pkgName);
				}

				// The bean is passed as found, including null when no lookup matched.
				ViewDataManager.removeNativeApp(mContext, appBean);

				break;
			}

		}

	};

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;

		LogUtils.logDebug(true,
				new StringBuilder(String.valueOf(intent.getAction())).append(" ")
						.append(intent.getDataString()).toString());

		if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {

			// Cancels pending removals, so an uninstall closely followed by an install keeps the
			// app's record.
			removedPackagehandler.removeMessages(0);

			LogUtils.logDebug(true,
					"android.intent.action.PACKAGE_ADDED ");

			final AppBean appBean;
			String pkgName = getPkgNameFromIntent(intent);

			if (EUExAppStoreMgr.isVisibleAppStroe) {

				appBean = new AppBeanDao(context).getAppByPkgName(pkgName);

			} else {

				AppBean currentBean = ViewDataManager3.getInstance().getAppBean();
				// In the hidden-store case only the app currently held by ViewDataManager3 can
				// match; any other package yields null and the add is ignored.
				appBean = TextUtils.equals(pkgName, currentBean.getPackageName()) ? currentBean
						: null;

			}

			if (appBean != null) {

				// Database and in-memory bean are updated together, so readers of either see state
				// 4, the installed version name and new-app value 3.
				new AppBeanDao(context).updateAppState(appBean.getAppId(),
						4, null);
				appBean.setState(4);

				String version = AppUtils.gatNativeAppLocalVersionName(context,
						pkgName);

				new AppBeanDao(context).updateAppVer(appBean, version);
				appBean.setInstallVersion(version);

				new AppBeanDao(context).updateNewAppState(appBean.getAppId(),
						3);

				appBean.setNewApp(3);

				// The install report runs off the main thread; appBean is final so the anonymous
				// task can capture it.
				new AsyncTask<Object, Void, Void>() {

					@Override
					protected Void doInBackground(Object... arg0) {
						AppHttpDataManager.appInstallReport(context, appBean,
								EUExAppStoreMgr.getRootWData());
						return null;
					}
				}.execute();

				LogUtils.logDebug(true,
						"ANDROID_PACKAGE_ADDED pkgName:" + pkgName + " "
								+ appBean.getNewApp());

				AppStoreMainView mMyAppActivity = AppStoreMainView
						.getInstance();
				if (mMyAppActivity != null) {
					mMyAppActivity.refreshLocalAppData();
				}

				// The broadcast carries progress 100 for this app id. List receivers refresh on
				// it, and info receivers reread the stored progress for the id.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair(
						"plugin_appstore_notify_download_status_progress", String
								.valueOf(100)));
				nameValuePairs.add(new BasicNameValuePair(
						"plugin_appstore_notify_download_status_appId", appBean.getAppId()));

				mContext.sendBroadcast(AppStoreUtils.getIntent(
						mContext.getPackageName(),
						"plugin_appstore_notify_download_status",
						nameValuePairs));

				// The downloaded APK for this app id is deleted in the background; the result of
				// delete is ignored.
				new AsyncTask<Object, Void, Void>() {
					@Override
					protected Void doInBackground(Object... arg0) {

						String apkPath = AppLocalDataManager.getApkPath(
								context, appBean.getAppId());
						File file = new File(apkPath);
						file.delete();
						return null;
					}
				}.execute();

				// When the store is not visible, the load-widget callback fires with code 1 for
				// ViewDataManager3's current app.
				if (!EUExAppStoreMgr.isVisibleAppStroe) {
					EUExAppStoreMgr.cbLoadWidget(1, ViewDataManager3
							.getInstance().getAppBean(), null);
				}
			}
		} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
			LogUtils.logDebug(true,
					"android.intent.action.PACKAGE_REMOVED");
			String packageName = getPkgNameFromIntent(intent);

			// An empty name, from a missing data string or one with no colon, queues nothing.
			if (!TextUtils.isEmpty(packageName)) {
				Message msg = new Message();
				msg.what = 0;

				msg.obj = packageName;
				// The delay is 3 * 1000 = 3000 ms.
				removedPackagehandler.sendMessageDelayed(msg, 3 * 1000);
			}

		} else if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
			removedPackagehandler.removeMessages(0);
		}
	}

	/**
	 * Returns the second colon-separated part of the intent's data string, so
	 * "package:com.example.app" gives "com.example.app". An empty or colon-free data string gives
	 * "".
	 */
	private String getPkgNameFromIntent(Intent intent) {
		String packageInfo = intent.getDataString();

		LogUtils.logDebug(true, "packageInfo:"
				+ packageInfo);

		String pkgName = "";

		if (!TextUtils.isEmpty(packageInfo)) {
			String[] arr = packageInfo.split(":");

			if (arr != null && arr.length > 1) {
				pkgName = arr[1];
			}
		}

		return pkgName;
	}
}
