/*
 * Updates one app's progress bar and percent label whenever the plugin's download-status broadcast
 * reaches this app. The constructor fixes which app and which widgets this receiver serves.
 * onReceive drops broadcasts for other packages or other app ids. For a matching app it reads the
 * current percentage from local storage rather than from the intent.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

public class DownloadStateAppInfoReceiver extends BroadcastReceiver implements
		ConstantUtils {

	private Context mContext;
	private AppBean mAppBean;
	private ProgressBar mProgressBar;
	private TextView downloadPercent;
	private int percent;

	public DownloadStateAppInfoReceiver(Context context, AppBean appBean,
			ProgressBar progressBar, TextView textView) {
		this.mContext = context;
		this.mAppBean = appBean;
		this.mProgressBar = progressBar;
		this.downloadPercent = textView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only intents explicitly addressed to this app's package are handled.
		if (context.getPackageName().equals(intent.getPackage())) {
			if (intent.getAction().equals("plugin_appstore_notify_download_status")) {
				try {
					String appId = intent
							.getStringExtra("plugin_appstore_notify_download_status_appId");
					// A missing appId extra makes appId null, which throws here and ends in the
					// catch below.
					if (appId.equals(mAppBean.getAppId())) {
						// The percent comes from AppLocalDataManager, so the progress extra
						// carried by the intent is never read here.
						percent = AppLocalDataManager.getProgress(mContext,
								mAppBean.getAppId());
						// At 100 or more the bar resets to 0 and the label shows the
						// install-complete text instead of a number.
						if (percent >= 100) {
							mProgressBar.setProgress(0);
							mProgressBar.setClickable(false);
							downloadPercent
									.setText(EUExUtil
											.getString("plugin_appstore_install_complete"));
						} else if (percent != 0
								|| new AppBeanDao(mContext).getAppBean(appId)
										.getState() == 2) {
							// Reached when the percent is nonzero, or is 0 while the stored bean
							// has state 2. A zero percent in any other state leaves both widgets
							// unchanged.
							mProgressBar.setProgress(percent);
							downloadPercent.setText(percent + "%");
						}
					}

				} catch (Exception e) {
					// Any failure, such as the null appId above, is only printed.
					e.printStackTrace();
				}
			}
		}
	}

}
