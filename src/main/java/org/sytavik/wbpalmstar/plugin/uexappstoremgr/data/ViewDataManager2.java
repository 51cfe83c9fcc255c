/*
 * Loads app store data from the server and drives downloading, unpacking and opening of store apps
 * on top of ViewDataManager. The first instance built becomes a shared singleton that holds the
 * list view and a callback; the callback handles download failure, unzip completion and unzip
 * failure by updating the stored app state and broadcasting the button status. The static loaders
 * run AsyncTasks that show a loading dialog, fetch over HTTP, parse with DataParserUtils and pass
 * the result to a caller's callback. autoDownloadApp waits on the static isInitData flag, which
 * every finished list load sets, before it queues downloads through downLoadApp; removeTask
 * cancels those downloads by app id.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppListBaseView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.upgrade.GrayRelease;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.NetworkUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ViewUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.DialogView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.EMMStartUpVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

public class ViewDataManager2 extends ViewDataManager implements ConstantUtils {
	
	/**
	 * List view that unzipPostExecute refreshes when actionType is 0; each later constructor call
	 * replaces it on the singleton.
	 */
	private AppListBaseView mAppListView;
	
	private static ViewDataManager2 mViewDataManager2;
	/**
	 * Set to true on every path that ends a list load (offline, cancelled, finished);
	 * autoDownloadApp polls it before it parses. The code here never sets it back to false.
	 */
	private static boolean isInitData = false;

	/**
	 * Only the first call sets up the singleton and its callback. Later calls copy the new context
	 * and list view onto that first instance, and the new object itself is not registered.
	 */
	public ViewDataManager2(Context context, WWidgetData mWidgetData, EUExAppStoreMgr mAppStoreMgr, AppListBaseView appListView){
		super(context, mWidgetData);
		if (null == mViewDataManager2) {
			EUExUtil.init(context);
			mViewDataManager2 = this;
			mAppListView = appListView;
			mViewDataMgrCallBack = new ViewDataMgrCallBack() {

				@Override
				public void openWidget(Context context, AppBean appBean) {
					AppUtils.openApp(context, appBean, null, true);
				}

				@Override
				public void downAppFail(Context context, AppBean appBean, EMMStartUpVO startUpInfo, boolean isUpdate) {
					// Whether the failure toast appears is left to isShowPrompt, using the update
					// flag and the startup info.
					if (isShowPrompt(isUpdate, startUpInfo)) {
						ViewUtils.showToast(context, EUExUtil.getString("plugin_appstore_download_fail"), Toast.LENGTH_SHORT);
					}
					// Resets the stored state to 0, then broadcasts a status so any listener shows
					// the button as not installed.
					new AppBeanDao(context).updateAppState(appBean.getAppId() , 0 , null);
					List<NameValuePair> valueList = new ArrayList<NameValuePair>();
					valueList.add(new BasicNameValuePair("plugin_appstore_download_btn_status", EUExUtil.getString("plugin_appstore_not_install")));
					Intent intent = AppStoreUtils.getIntent(context.getPackageName(), "plugin_appstore_notify_download_status", valueList);
					context.sendBroadcast(intent);
					
					// Called here whether or not startUpInfo is null, whereas unzipFail calls it
					// only for a non-null startUpInfo.
					GrayRelease.freeGrayReleaseVersion(context, appBean, startUpInfo);
				}

				@Override
				public void unzipPostExecute(Context context, AppBean appBean, String unzipResult, String filePath, Dialog dialog,
						int actionType, boolean isUpdate, EMMStartUpVO startUpInfo) {
					// The archive is deleted before the result is checked, so it is removed after
					// both a successful and a failed unzip.
					File file = new File(filePath);
					file.delete();
					if (dialog != null) {
						dialog.dismiss();
					}
					// A null unzipResult means no broadcast and no follow-up action; only the
					// dialog is dismissed.
					if (unzipResult != null) {
						List<NameValuePair> valueList = new ArrayList<NameValuePair>();
						valueList.add(new BasicNameValuePair("plugin_appstore_download_btn_status", EUExUtil.getString("plugin_appstore_installed")));
						valueList.add(new BasicNameValuePair("plugin_appstore_notify_download_status_appId", appBean.getAppId()));
						Intent intent = AppStoreUtils.getIntent(context.getPackageName(), "plugin_appstore_notify_download_status", valueList);
						context.sendBroadcast(intent);
						// actionType 0 reloads the local list, 1 opens the app, and any other
						// value does nothing further.
						switch (actionType) {
						case 0:
							mAppListView.refreshLocalData();
							break;
						case 1:
							AppUtils.openApp(context, appBean, null, true);
							break;

						default:
							break;
						}
					}
				}

				@Override
				public void unzipFail(Context context, AppBean appBean, EMMStartUpVO startUpInfo, boolean isUpdate) {
					LogUtils.logDebug(true, "unzip failed");
					
					if (startUpInfo != null) {
						GrayRelease.freeGrayReleaseVersion(context, appBean, startUpInfo);
					}
				}
			};
		} else {
			// Writes to the singleton's fields, so getInstance() and its callback see the newest
			// context and view.
			mViewDataManager2.mContext = context;
			mViewDataManager2.mAppListView = appListView;
		}
	}
	
	/**
	 * Returns null until the constructor has run once; downLoadApp calls unzip through it, so that
	 * precondition matters there.
	 */
	public static ViewDataManager2 getInstance(){
		return mViewDataManager2;
	}
	
	
	public void launch(Context context, AppBean appBean, int type) {
		// Fills in defaults: not an update, "upgrade" as the mode, no startup info, the flag true
		// and the singleton's callback.
		launch(context, appBean, type, false, "upgrade", null, true, mViewDataMgrCallBack);
	}
	
	public void unzip(Context context, AppBean appBean, String filePath, int type) {
		unzip(context, appBean, filePath, type, false, null, mViewDataMgrCallBack);
	}
	
	public interface AppDetailDataCallback{
		void callBackRes(AppBean resultBean);
	}
	
	/**
	 * Result of one list load. adList, mcmTitleList and tileList stay null when their request
	 * flags are false.
	 */
	public static class AppStoreData{
		public AppStoreData(List<AppBean> appList, List<AppBean> adList, List<AppBean> mcmTitleList, List<AppTileBean> tileList) {
			super();
			this.appList = appList;
			this.adList = adList;
			this.mcmTitleList = mcmTitleList;
			this.tileList = tileList;
		}
		public List<AppBean> appList;
		public List<AppBean> adList;
		public List<AppBean> mcmTitleList;
		public List<AppTileBean> tileList;
	}
	
	public interface AppStoreDataCallback{
		void callBackAllRes(AppStoreData resultData);
	}
	
	public static void performLoadAppDetailDataAction(final Context context, final WWidgetData mWidgetData, final AppDetailDataCallback dataCallback, final String appId){

		// When offline, only a toast is shown and dataCallback is never invoked.
		if (!NetworkUtils.isOnline(context)) {
			ViewUtils.showToast(context, EUExUtil.getString("plugin_appstore_not_force"), Toast.LENGTH_SHORT);
		}else {
			new AsyncTask<Object, Void, AppBean>() {
				Dialog progressDialog = null;
				@Override
				protected void onPreExecute() {
					progressDialog = DialogView.showLoadingDialog(context, EUExUtil.getString("plugin_appstore_load_app_detail"));
					progressDialog.show();
				}

				@Override
				protected AppBean doInBackground(Object... params) {
					// Checks again on the worker thread because the network can drop after the
					// first check.
					if (!NetworkUtils.isOnline(context)) {
						LogUtils.logDebug(true, "No Network!");
						return null;
					}else {
						// http interaction
						String responseAppDetail = AppHttpDataManager.getAppDetail(appId, context, mWidgetData);
						AppBean appBean= DataParserUtils.parseAppDetailData("appDetail", responseAppDetail);
						return appBean;
					}

				}
				
				@Override
				protected void onCancelled() {
					super.onCancelled();
					if (isCancelled()) {
						Toast.makeText(context, EUExUtil.getString("plugin_appstore_cancel_request"), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				protected void onPostExecute(AppBean appBean) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// A null bean, from no network or a failed parse, shows an error toast instead
					// of calling back.
					if (appBean == null) {
						Toast.makeText(context, EUExUtil.getString("plugin_appstore_net_data_abnomal"), Toast.LENGTH_SHORT).show();
					}else {
						dataCallback.callBackRes(appBean);
					}
					
				}
			}.execute();
		}
		
	}
	
	public static void performAsyncLoadMyAppListDataAction(final Context mContext,
			final WWidgetData mWData, final String appListDownloadUrl,
			final AppStoreDataCallback dataCallback, final boolean isMCMExist, final boolean isShowAdView, final boolean isWantTile) {

		// Even offline, the callback gets null and isInitData is set, so a waiting autoDownloadApp
		// can go on.
		if (!NetworkUtils.isOnline(mContext)) {
			dataCallback.callBackAllRes(null);
			isInitData = true;
			ViewUtils.showToast(mContext, EUExUtil.getString("plugin_appstore_not_force"), Toast.LENGTH_SHORT);
		} else {
			new AsyncTask<Object, Void, AppStoreData>() {
				Dialog progressDialog = null;
				@Override
				protected void onPreExecute() {
					progressDialog = DialogView.showLoadingDialog(mContext, EUExUtil.getString("plugin_appstore_load_app_list"));
					progressDialog.show();
				}

				@Override
				protected AppStoreData doInBackground(Object... params) {
					if (!NetworkUtils.isOnline(mContext)) {
						LogUtils.logDebug(true, "No Network!");
						return null;
					} else {
						AppStoreData mAppStoreData;
						// getAppList
						JSONObject jsonParams = new JSONObject();
						try {
							// If the put fails, the stack trace is printed and the request goes
							// out without the token.
							jsonParams.put("softToken", AppStoreTokenUtils.getSoftToken(mContext));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String responseAppList = HttpURLConnectionUtils.downLoadAppList(appListDownloadUrl, mContext, mWData, jsonParams).getResult();
						List<AppBean> installedApps = DataParserUtils.parseAppListWithKey("appList", responseAppList);

						// get mcmDocumentList
						String responseMCMList;
						List<AppBean> mcmList = null;
						if (isMCMExist) {
							// The MCM URL is the base URL with the soft token appended directly.
							String mcmUrl = HttpURLConnectionUtils.getUrlMcmAd() + AppStoreTokenUtils.getSoftToken(mContext);
							responseMCMList = HttpURLConnectionUtils.sendHttpRequestByGet(mContext, mWData, mcmUrl).getResult();
							mcmList = DataParserUtils.parseMCMDocumentInfoJsonArray(responseMCMList);
						}
						
						//  get AD
						List<AppBean> adsList = null;
						if (isShowAdView) {
							String adUrl = HttpURLConnectionUtils.getUrlGreatAppList();
							String responseAdList = HttpURLConnectionUtils.downLoadAppList(adUrl, mContext, mWData, DataParserUtils.changeSoftTokenToJson(mContext)).getResult();
							adsList = DataParserUtils.parseAdJsonArray(responseAdList);
						}

						// get Tile
						List<AppTileBean> tileList = null;
						// Asks the search list endpoint with iswantTiles "F", keeps only apps
						// installed on the device, then turns those into tiles.
						if (isWantTile) {
							JSONObject getTileJsonParams = new JSONObject();
							try {
								getTileJsonParams.put("softToken", AppStoreTokenUtils.getSoftToken(mContext));
								getTileJsonParams.put("iswantTiles", "F");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String resultContainTile = HttpURLConnectionUtils.downLoadAppList(HttpURLConnectionUtils.getUrlSearchList(), mContext, mWData, getTileJsonParams).getResult();
							ArrayList<AppBean> listContainTile = DataParserUtils.parseAppListWithKey("appList", resultContainTile);
							List<AppBean> installListinstallList = AppBean.filterInstallApp(mContext, listContainTile);
							tileList = AppTileBean.getTileListFromAppList(installListinstallList);
						}
						// Argument order is app list, ads, MCM list, tiles, which matches the
						// fields and not the order they were fetched.
						mAppStoreData = new AppStoreData(installedApps, adsList, mcmList, tileList);
						return mAppStoreData;
					}
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					if (isCancelled()) {
						dataCallback.callBackAllRes(null);
						isInitData = true;
					}
				}

				@Override
				protected void onPostExecute(AppStoreData storeData) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// storeData can be null here if the network dropped before doInBackground ran.
					dataCallback.callBackAllRes(storeData);
					isInitData = true;
				}

			}.execute();
		}

	}
	
	public static void autoDownloadApp(final Context mContext, final WWidgetData mWgtData, final boolean isWantTile){
		// Runs on the thread pool rather than through execute(), so its polling loop does not hold
		// up the serial executor that the list-load task uses.
		new AsyncTask<Void, Void, List<AppBean>>() {

			@Override
			protected List<AppBean> doInBackground(Void... params) {
				
				// http interaction
				JSONObject json = DataParserUtils.changeSoftTokenToJson(mContext);
				// Adds the tile flag only when tiles are wanted; otherwise the body holds just the
				// soft token.
				if (isWantTile) {
					try {
						json.put("iswantTiles", "F");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String appListResult = HttpURLConnectionUtils.downLoadAppList(HttpURLConnectionUtils.getUrlSearchList(), mContext, mWgtData, json).getResult();
				// wait until the app list view has finished loading its data
				while(true){
					if (isInitData) {
						break;
					}else {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				List<AppBean> appList = DataParserUtils.parseAppListWithKey("appList", appListResult);
				return appList;
			}
			@Override
			protected void onPostExecute(List<AppBean> appList) {
				if (appList !=null) {
					
					for (AppBean bean : appList) {
						boolean isInstall = AppUtils.isAppInstalled(mContext, bean);
						String appID = bean.getAppId();
						AppBean localAppBean = new AppBeanDao(mContext).getAppBean(appID);
						ArrayList<AppTileBean> tileList = bean.getTilesList();
						//做一些数据库操作 && 判断是否自动下载
						if (localAppBean == null) {
							// Inserted only when no local record exists, so an existing record
							// keeps its stored newApp value.
							new AppBeanDao(mContext).addAppBean("app_list", bean);
						}
						// Tiles are added on every pass, whether or not the app record already
						// existed.
						new AppTileBeanDao(mContext).addTileList("app_tile_list", tileList);
							
						// Downloads when no task exists for the id and the app is either not
						// installed, or installed with a local record whose newApp is 2. Example:
						// installed with newApp 2 gives !(true && false), which is true, so it
						// downloads; installed with no local record gives !(true && true), which
						// is false, so it skips.
						if (!(isInstall && (localAppBean == null || localAppBean.getNewApp() != 2)) && !getAppTaskList().isExistTask(appID, mContext)) {
							downLoadApp(mContext, bean, mWgtData);
						}
					}
				}
				
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private static void downLoadApp(final Context mContext, final AppBean mAppBean, final WWidgetData mWidgetData){
		
		String appId = mAppBean.getAppId();
		// Offline, the method silently does nothing and the state stays as it was.
		if (NetworkUtils.isOnline(mContext)) {
			new AppBeanDao(mContext).updateAppState(appId, 2 , null);
			
		// A running download for this id, as reported by AppStoreMainView, is left alone and no
		// second task is started.
		if (AppStoreMainView.isDownloadRunning(appId)) {
			LogUtils.logDebugO(true, "update downloadTask is Running: " + appId);
		}else {
			AppDownTask appDownTask = new AppDownTask(mContext, mAppBean, 0, true, true) {
				@Override
				protected Object doInBackground(Object... params) {
					// Sends the install report before the download begins, then hands the URL, "0"
					// and "upgrade" to the base task.
					AppHttpDataManager.appInstallReport(mContext, mAppBean, mWidgetData);
					return super.doInBackground(mAppBean.getDownloadUrl(), "0", "upgrade");
				}
	
				@Override
				public void handleOnCanceled(MyAsyncTask task) {
					super.handleOnCanceled(task);
					// Cancelled and completed tasks remove themselves from the shared list so that
					// isExistTask stops matching their id.
					getAppTaskList().removeTask(this);
					LogUtils.logDebug(true, "handleOnCanceled " + getStatus());
				}
	
				@Override
				public void handleOnCompleted(MyAsyncTask task, Object result) {
					super.handleOnCompleted(task, result);
					getAppTaskList().removeTask(this);
					LogUtils.logDebug(true, "handleOnCompleted " + getStatus());
					// A null result counts as failure: toast, state reset to 0, and the pending
					// download record deleted by URL.
					if (result == null) {
						ViewUtils.showToast(mContext, mAppBean.getAppName() + " " + EUExUtil.getString("plugin_appstore_download_fail"), Toast.LENGTH_LONG);
						new AppBeanDao(mContext).updateAppState(mAppBean.getAppId() , 0 , null);
						//已经完成就删除数据库中对应下载任务的记录
						AppDownLoadDb.deleteUpdateFromDb(mContext, appBean.getDownloadUrl());
					} else {
						if (AppUtils.isNativeApp(appBean.getType())) {
							if (result instanceof File) {
								File dest = (File) result;
	
								// The APK is installed and its path saved only when the file
								// exists; otherwise the state is left unchanged.
								if (dest != null && dest.exists()) {
									new AppBeanDao(mContext).updateAppState(mAppBean.getAppId() , 1 , null);
									AppUtils.installApp(mContext, dest);
									AppLocalDataManager.saveApkPath(mContext, mAppBean.getAppId(), dest.getAbsolutePath());
									AppLocalDataManager.removeProgress(mContext, mAppBean.getAppId());
								}
							}
						} else {
							if (result instanceof File) {
								File dest = (File) result;
								new AppBeanDao(mContext).updateAppState(mAppBean.getAppId() , 1 , null );
								// Non-native apps are unpacked with type 0 through the singleton,
								// so its callback does the cleanup after unzip.
								getInstance().unzip(mContext, mAppBean, dest.getAbsolutePath(), 0);
							}
						}
					}
				}
			};

			// Registered before execution so isExistTask and removeTask can find the task as soon
			// as it starts.
			getAppTaskList().addTask(appDownTask);
			appDownTask.execute();
		}
		}
	}
	
	/**
	 * Does nothing if there is no task list; otherwise it handles every task whose id matches the
	 * app.
	 */
	public static void removeTask(AppBean appBean){
		AppTaskList appTaskList = getAppTaskList();
		if (appTaskList != null) {
			int count = appTaskList.size();
			for (int i = 0; i < count; i++) {
				AppDownTask task = appTaskList.getTask(i);
				if (task != null && appBean.getAppId().equals(task.getTaskId())) {
					// Clears the wait flag before cancel(true), which may interrupt a running
					// download.
					appTaskList.getTask(i).setWait(false);
					appTaskList.getTask(i).cancel(true);
				}
			}
		}
	}
	
}
