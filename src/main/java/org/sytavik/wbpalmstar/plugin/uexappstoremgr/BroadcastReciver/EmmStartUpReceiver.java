/*
 * Hands the widget-update event's payload to the view data manager that holds the currently shown
 * app. EUExAppStoreMgr.isVisibleAppStroe picks the manager: ViewDataManager2 when it is set,
 * ViewDataManager3 otherwise. The update runs only when the intent's updateAppId equals the
 * manager's current app id. Every exception is logged and swallowed, so the broadcast never
 * propagates a failure.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager3;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

public class EmmStartUpReceiver extends BroadcastReceiver implements
		ConstantUtils {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context.getPackageName().equals(intent.getPackage())) {
			if (intent == null) {
				return;
			}
			try {

				LogUtils.logDebug(
						true,
						"mEmmStartUpReceiver action:" + intent.getAction()
								+ " appId:"
								+ intent.getStringExtra("updateAppId")
								+ " widgetStartup msg: "
								+ intent.getStringExtra("updateInfo"));

				// Every action is logged above, but only this action goes on to the update logic.
				if ("org.sytavik.emm.widgetupdate.event.action".equals(intent.getAction())) {

					// start update Logic

					ViewDataManager mViewDataManager = null;

					if (EUExAppStoreMgr.isVisibleAppStroe) {
						mViewDataManager = ViewDataManager2.getInstance();
					} else {
						mViewDataManager = ViewDataManager3.getInstance();
					}

					// A null bean means the manager holds no current app, so the event is only
					// logged.
					AppBean mAppBean = mViewDataManager.getAppBean();

					if (mAppBean != null) {

						// An event whose updateAppId names any other app is dropped without
						// logging.
						if (mAppBean.getAppId().equals(
								intent.getStringExtra("updateAppId"))) {

							// isCheckAppStatus defaults to true when the sender leaves the extra
							// out.
							boolean isCheckAppStatus = intent.getBooleanExtra(
									"isCheckAppStatus", true);
							String updateJson = intent
									.getStringExtra("updateInfo");

							// The manager's own context and callback are passed back into it, so
							// the result goes to whatever callback that manager holds at this
							// moment.
							mViewDataManager.checkUpdate(
									mViewDataManager.getContext(), mAppBean,
									updateJson, isCheckAppStatus,
									EUExAppStoreMgr.isVisibleAppStroe,
									mViewDataManager.getViewDataMgrCallBack());
						}

					} else {
						LogUtils.logDebugO(true,
								"ViewDataManager2 mEmmStartUpReceiver mAppBean is null");
					}

				}

			} catch (Exception e) {
				// Exceptions from the lookup or from checkUpdate end here with a logged stack
				// trace.
				LogUtils.oe("EmmStartUpReceiver, 这是个非常危险的异常，会导致子应用不能升级", e);
				e.printStackTrace();
			}
		}
	}

}
