/*
 * Records gray-release upgrade strategy IDs per app in shared preferences and reports them to the
 * upgrade strategy server so they can be released. Two preference stores, named by app ID, mirror
 * each other: "isInstallGrayReleaseApp" plus the app ID holds the version as key and the strategy
 * ID as value, and "upgradeStrategyId" plus the app ID holds the reverse.
 * checkGrayReleaseNewVersion clears the pair for the installed version, then passes every
 * remaining strategy ID to freeGrayReleaseVersion. That method posts a report in the background
 * and deletes the pair only when the server answers with status "ok".
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.DataParserUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.StringUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.EMMStartUpVO;

/**
 * 灰度升级相关处理类
 */
public class GrayRelease implements ConstantUtils{
	/**
	 * 保存，灰度升级版本的策略ID
	 * @param context
	 * @param mEmmStartUpInfo 运营管理器升级信息
	 * @param curAppId		  应用的AppId
	 */
	public static void saveGrayReleaseStrategyId(Context context, EMMStartUpVO mEmmStartUpInfo, String curAppId) {
		String strategyId = mEmmStartUpInfo.getStrategyId();
		// An empty strategy ID means the update is not a gray release, so nothing is stored.
		if(!TextUtils.isEmpty(strategyId)) {
			//新版本版本号
			String version = mEmmStartUpInfo.getNewVersion();
			/**
			 * 以AppId作为Key的一部分，区分不同应用记录的灰度升级策略ID。
			 */
			SharedPrefUtils.putString(context, "isInstallGrayReleaseApp" + curAppId, version, strategyId);
			// The reverse mapping lets getAll later list every pending strategy ID for this app.
			SharedPrefUtils.putString(context, "upgradeStrategyId" + curAppId, strategyId, version);
		}
	}

	/**
	 * 删除策略Id
	 * @param context
	 * @param mEmmStartUpInfo 运营管理器升级信息
	 * @param curAppId		  应用的AppId
	 */
	private static void delGrayReleaseStrategyId(Context context, EMMStartUpVO mEmmStartUpInfo, String curAppId) {
		// Both directions are removed using the version and strategy ID carried in the value
		// object, so these must match what was saved.
		SharedPrefUtils.remove(context, "isInstallGrayReleaseApp" + curAppId, mEmmStartUpInfo.getNewVersion());
		SharedPrefUtils.remove(context, "upgradeStrategyId" + curAppId, mEmmStartUpInfo.getStrategyId());
	}

	/**
	 * 释放灰度升级版本。该灰度版本本已安装，又没有在升级策略服务器上面删除该灰度升级版本，或者没有被灰度升级策略分配到。
     * 此时应该上报给升级策略服务器，把该灰度升级版本从版本库中删除。
	 * @param context
     * @param mAppBena
     * @param mEmmStartUpInfo
     */
	public static void freeGrayReleaseVersion(final Context context, final AppBean mAppBena, final EMMStartUpVO mEmmStartUpInfo) {
		if(mEmmStartUpInfo == null) {
			return;
		}

		// Without a strategy ID there is nothing to report or remove.
		if(TextUtils.isEmpty(mEmmStartUpInfo.getStrategyId())) {
			return;
		}

		// The network report runs off the calling thread, and the result is handled afterwards in
		// onPostExecute.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				//向服务器报告，释放灰度升级的版本
				return freeGrayReleaseVersionReport(context, mAppBena, mEmmStartUpInfo.getStrategyId());
			}

			@Override
			protected void onPostExecute(String result) {
				// An empty or non-"ok" result keeps the stored pair, so a later check reports it
				// again.
				if (!TextUtils.isEmpty(result)) {
					String status = StringUtils.getString(result, "status");
					if ("ok".equals(status)) {
						// The app bean's ID must equal the curAppId used when saving, or the
						// preference names will not match.
						delGrayReleaseStrategyId(context, mEmmStartUpInfo, mAppBena.getAppId());
					}
				}
			}
		}.execute();
	}

    /**
	 * 向升级策略服务器报告，删除灰度升级版本
	 *
     * @param context
     * @param appBean          		需要升级的应用
     * @param strategyId       		当服务器要删除灰度升级策略的执行策略ID
     */
    public static String freeGrayReleaseVersionReport(Context context, AppBean appBean, String strategyId){
        // This stays empty when strategyId is empty, which the caller treats as no response.
        String result = "";
        if (!TextUtils.isEmpty(strategyId)) {

            // The strategy ID fills the "{strategyId}" placeholder in the upgrade strategy URL
            // template.
            String url = HttpURLConnectionUtils.getUrlUpgradeStrategy().replace("{strategyId}", strategyId);
            JSONObject json = new JSONObject();
            try {
                json.put("appId", appBean.getAppId());
                json.put("softToken", AppStoreTokenUtils.getSoftToken(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

			result = HttpURLConnectionUtils.sendHttpRequestByPost(context,
					EUExAppStoreMgr.getCurrentWidget(),
					url, DataParserUtils.jsonToNameValueString(json),
					"application/x-www-form-urlencoded")
					.getResult();
        }
        LogUtils.logDebugO(true, "updateStrategyReport appId:" + appBean.getAppId() + " strategyId:" + strategyId
                + " result:" + result );
		return result;
    }


	/**
	 * 迟检查灰度升级版本，如果该灰度升级版本已安装，则清除该版本所有的策略id。避免在其他版本的地方，重复进行灰度版本的上报。
	 * @param context
     * @param appBean
     */
	public static void checkGrayReleaseNewVersion(Context context, AppBean appBean) {
		String appId = appBean.getAppId();
		String version = appBean.getInstallVersion();
		//检查当前的版本还在灰度升级的状态
		String strategyId = SharedPrefUtils.getString(context, "isInstallGrayReleaseApp" + appId, version, "");
		if(!TextUtils.isEmpty(strategyId)) {
			/**
			 * 清除灰度升级的标识，已安装的灰度升级版本，需要清除灰度升级的标识。
			 */
			SharedPrefUtils.remove(context, "isInstallGrayReleaseApp" + appId, version);
			// This pair is removed before getAll, so the installed version's own strategy is not
			// reported for release.
			SharedPrefUtils.remove(context, "upgradeStrategyId" + appId, strategyId);
		}

		// Whatever remains are strategies saved for versions other than the installed one.
		Map<String, String> strategyIdMaps = SharedPrefUtils.getAll(context, "upgradeStrategyId" + appId);
		if(strategyIdMaps != null) {
			Set<Map.Entry<String, String>> set = strategyIdMaps.entrySet();
			Iterator<Map.Entry<String, String>> iterator = set.iterator();
			// Each report starts its own background task, so removals happen later rather than
			// during this loop.
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String strategyId1 = entry.getKey();
				if(!TextUtils.isEmpty(strategyId1)) {
					// A value object is rebuilt from the stored entry so that a successful report
					// can delete both keys.
					EMMStartUpVO startUpInfo = new EMMStartUpVO();
					startUpInfo.setStrategyId(strategyId1);
					startUpInfo.setNewVersion(entry.getValue());

					/**
					 * 上报策略升级服务器，释放该策略。
					 */
					freeGrayReleaseVersion(context, appBean, startUpInfo);
				}
			}
		}

	}
}
