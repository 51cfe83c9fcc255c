/*
 * Feeds a HeaderGridView with app cells built from AppBean entries. A blank placeholder bean
 * stands for an "add app" cell when AppStoreOptionVO enables one, placed first or last. getView
 * binds each recycled cell using stored state from AppBeanDao and progress from
 * AppLocalDataManager, and records appId-to-cell pairs that indexOfBindView and getBindViewByAppId
 * read. Taps dispatch on the bean's type to open, install, unzip or download through
 * ViewDataManager2. A long press sets the shared delete-mode flag, and CompleteClick, attached to
 * the main view's OK button, clears it.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sytavik.wbpalmstar.base.ResoureFinder;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppDownLoadDb;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppDownTask;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTaskList;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.imageloader.ImageLoaderManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.NetworkUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.Arcs;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.HeaderGridView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppStoreOptionVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

public class AppGridViewAdapter extends BaseAdapter implements ConstantUtils{
	/**
	 * Owned copy built by setAppList, so the caller's list is never held. It may include the
	 * placeholder bean for the add cell.
	 */
	private List<AppBean> list = new ArrayList<AppBean>();
	private Context mContext;
	public LayoutInflater inflater;
	private ImageLoaderManager loaderManager;
	public  static final String TAG = "AppsListAdapter";
    /**
     * Maps an appId to the cell that last displayed it. Add cells are never registered.
     */
    private Map<String, View> ViewMap = new HashMap<String, View>();
    private HeaderGridView mGridView = null;
    private ResoureFinder finder;
    /**
     * Delete-mode flag, changed only through chengeViewStatus. It is read while binding cells and
     * when handling taps.
     */
    private boolean isShowDeleteView = false;
    private WWidgetData mWgtData;
	public int mChildsInParent;
	private Drawable grayCover;
	private Drawable defaultItemBg;
	private AppStoreMainView mAppStoreMainView;
	private AppTaskList mAppTaskList;
	/**
	 * Cached result of AppUtils.checkNewApp, refreshed only in the constructor and refresh. It
	 * decides whether the add cell shows its badge.
	 */
	private boolean containNewApp;
	private ViewDataManager2 viewDataManager;

	/**
	 * mainView must be non-null, since its OK button is wired to CompleteClick here and again on
	 * every refresh.
	 */
	public AppGridViewAdapter(Context context,List<AppBean> list, HeaderGridView gridView, WWidgetData mWData, AppStoreMainView mainView) {
		mWgtData = mWData;
		mContext = context;
		inflater = LayoutInflater.from(context);
		finder = ResoureFinder.getInstance(context);
		grayCover = finder.getDrawable("platform_myspace_grid_item_cover");
		defaultItemBg = finder.getDrawable("plugin_appstoremgr_icon_bg");
		loaderManager = ImageLoaderManager.initImageLoaderManager(mContext);
		mGridView = gridView;
		setAppList(list);
		mAppStoreMainView = mainView;
		mAppTaskList = ViewDataManager2.getAppTaskList();
		mAppStoreMainView.getDeltetAppOkButton().setOnClickListener(new CompleteClick());
		containNewApp = AppUtils.checkNewApp(mContext);
		viewDataManager = ViewDataManager2.getInstance();
	}

	/**
	 * Rebuilds the owned list. Example: add button shown first with 3 apps gives size 4 and the
	 * placeholder at index 0; shown last puts it at index 3. A null or empty input yields just the
	 * placeholder, or an empty list when no add button is configured.
	 */
	private void setAppList(List<AppBean> list) {
		this.list.clear();
		if(AppStoreOptionVO.isShowAddBtn()){
			if(AppStoreOptionVO.isShowAddBtnFirst()){
				this.list.add(new AppBean());
				if (list != null && list.size() > 0) {
					this.list.addAll(list);
				}
			}else{
				if (list != null && list.size() > 0) {
					this.list.addAll(list);
				}
				this.list.add(new AppBean());
			}
		} else {
			if (list != null && list.size() > 0) {
				this.list.addAll(list);
			}
		}
	}
	/**
	 * Re-reads the shared task list and the new-app flag before redrawing, so later taps and
	 * badges use current values.
	 */
	public void refresh(List<AppBean> list) {
		setAppList(list);
		mAppTaskList = ViewDataManager2.getAppTaskList();
		mAppStoreMainView.getDeltetAppOkButton().setOnClickListener(new CompleteClick());
		containNewApp = AppUtils.checkNewApp(mContext);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AppBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are removed.
		return position;
	}
	
	/**
	 * Out-of-range positions are ignored. With 4 items, 4 and -1 both return without change.
	 */
	public void removeItemAtPostion(int postion) {
		if (postion < 0 || postion > (getCount() - 1)) {
			return;
		}
		list.remove(postion);
		notifyDataSetChanged();
	}

	/**
	 * Finds the appId mapped to this view, then returns the first list index with that id. Returns
	 * -1 for unregistered views such as the add cell, or for apps no longer in the list.
	 */
	public int indexOfBindView(View view) {
		for (Map.Entry<String, View> entry : ViewMap.entrySet()) {
			if (entry.getValue() == view) {
				for (int i = 0; i < list.size(); i++) {
					if (TextUtils.equals(entry.getKey(), list.get(i).getAppId())) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	public View getBindViewByAppId(String appid) {
		// A null id returns null without touching the map.
		return appid == null ? null : ViewMap.get(appid);
	}
	

	/**
	 * Cached in each cell's tag so recycled cells skip repeated findViewById calls.
	 */
	public static class ViewHolder {
		  public ImageView ivIcon;
		  public TextView tvLabel;
		  public Arcs rbPercent;
		  public ImageView delIcon;
		  public ImageView newAppIcon;
		  public TextView pushIcon;
		  public ImageView updateIcon;
	}

	/**
	 * Mirrors the placement in setAppList. Example: add button last with size 4 means only
	 * position 3 is the add cell. This always returns false when the add button is disabled.
	 */
	private boolean isAddAppIcon(int pos){
		boolean isAdd = false;
		if(AppStoreOptionVO.isShowAddBtn()){
			if(AppStoreOptionVO.isShowAddBtnFirst()){
				if(pos == 0){
					isAdd = true;
				}else{
					isAdd = false;
				}
			}else{
				if( list.size() - 1 == pos){
					isAdd = true;
				}else{
					isAdd = false;
				}
			}
		}
		return isAdd;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppBean myApp = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(EUExUtil.getResLayoutID("plugin_appstoremgr_grid_item"), null);
			holder.ivIcon = (ImageView) convertView.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_app_icon"));
			holder.tvLabel = (TextView) convertView.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_app_name"));
			holder.rbPercent = (Arcs) convertView.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_app_download_indicator"));
			holder.delIcon = (ImageView) convertView.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_del_app_icon"));
			holder.newAppIcon = (ImageView) convertView.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_new_app_icon"));
			holder.pushIcon = (TextView) convertView.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_push_icon"));
			holder.updateIcon = (ImageView) convertView.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_app_update_icon"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Listeners are rebuilt on every bind because they capture the position. A recycled cell
		// must answer for its current position, not its old one.
		final GrideItemClickListener clickListener = new GrideItemClickListener(list, holder.delIcon, position);

		convertView.setOnClickListener(clickListener);

		convertView.setOnLongClickListener(new OnLongClick(position));


		// Drops the recycled cell's old entry first, so a stale appId no longer resolves to a cell
		// now showing another app.
		ViewMap.values().remove(convertView);
		boolean isAdd = isAddAppIcon(position);
		// The add cell clears the icon image and uses a background drawable. It hides delete,
		// push, update and progress indicators.
		if(isAdd){
			//add app
			holder.ivIcon.setBackgroundDrawable(finder.getDrawable("plugin_appstoremgr_add_app"));
			holder.ivIcon.setImageDrawable(null);
			holder.tvLabel.setText(EUExUtil.getString("plugin_appstore_add_app"));
			holder.delIcon.setVisibility(View.GONE);
			holder.pushIcon.setVisibility(View.INVISIBLE);
			holder.updateIcon.setVisibility(View.INVISIBLE);
			holder.newAppIcon.setVisibility(containNewApp ? View.VISIBLE : View.GONE);
			holder.rbPercent.setVisibility(View.GONE);
		}else{

			String appid = myApp.getAppId();
	 		// A fresh database read on each bind. The stored row, not the list bean, decides the
	 		// update badge; a missing row means no badge.
	 		AppBean appBeanTmp = new AppBeanDao(mContext).getAppBean(appid);

			if(appBeanTmp != null){
				if(appBeanTmp.getNewApp()==2
						&&appBeanTmp.getState()==4) {//if is update mode
					holder.updateIcon.setVisibility(View.VISIBLE);
				}else{
					holder.updateIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.updateIcon.setVisibility(View.INVISIBLE);
			}

			if (isShowDeleteView) {
				holder.delIcon.setVisibility(View.VISIBLE);
			} else {
				holder.delIcon.setVisibility(View.GONE);
			}
			// The new-app badge belongs only to the add cell, so it is hidden when a recycled add
			// cell shows an app.
			if(holder.newAppIcon.getVisibility() == View.VISIBLE){
				holder.newAppIcon.setVisibility(View.GONE);
			}

			// The gray cover stays unless the app is installed with state 4. Type 1 beans always
			// count as installed.
			boolean isInstall = false;
	 		if(myApp.getState() == 4
	 				&&AppUtils.isAppInstalled(mContext,myApp)){
	 			isInstall = true;
	 		}else if(myApp.getType() == 1){
	 			isInstall = true;
	 		}
	 		if (isInstall) {
				holder.ivIcon.setImageDrawable(null);
			}else{
				holder.ivIcon.setImageDrawable(grayCover);
			}
			int percent = AppLocalDataManager.getProgress(mContext, myApp.getAppId());
			// While a download task runs and progress is below 100, the arc shows progress and is
			// forced out of the paused look.
			if (ViewDataManager.downloadTaskRun(myApp)) {
				if (percent < 100) {
					holder.rbPercent.setVisibility(View.VISIBLE);
					holder.rbPercent.setProgress(AppLocalDataManager.getProgress(mContext, myApp.getAppId()));
					if (holder.rbPercent.getPause()) {
						holder.rbPercent.setPause(false);
					}
				}
			} else {
				// Apps in APP_PAUSE_LIST below 100 percent keep a visible arc drawn as paused.
				if (AppStoreMainView.APP_PAUSE_LIST.indexOf(myApp)>-1 && percent< 100) {
					holder.rbPercent.setVisibility(View.VISIBLE);
					holder.rbPercent.setPause(true);
				} else {
					// With no running or paused download, stored progress is cleared for apps not
					// installed. A list bean with newApp 2 whose stored state is not 4 has state 4
					// written, then triggers a redraw. The next bind reads state 4 and does not
					// write again.
					if (!AppUtils.isAppInstalled(mContext, myApp)) {
						AppLocalDataManager.removeProgress(mContext, myApp.getAppId());
					}
					if (myApp.getNewApp() == 2 && appBeanTmp != null && appBeanTmp.getState() != 4) {
						new AppBeanDao(mContext).updateAppState(myApp.getAppId(), 4, myApp.getInstallPath());
						notifyDataSetChanged();
					}
					holder.rbPercent.setVisibility(View.GONE);
					holder.rbPercent.setPause(false);
				}
			}
			String imageUrl = null;
			imageUrl = myApp.getIconLoc();
			// Loads the icon from getIconLoc asynchronously, with defaultItemBg passed to the
			// image loader.
			NetworkUtils.asyncLoadImage(mContext, holder.ivIcon, imageUrl, defaultItemBg, loaderManager);

	 		// Only app cells are registered, after the old entry for this cell was removed above.
	 		ViewMap.put(myApp.getAppId(), convertView);
	 		holder.tvLabel.setText(myApp.getAppName());


	 		// Bound to the bean and icon of this bind, so a recycled cell deletes the app it
	 		// currently shows.
	 		DeleteClick click = new DeleteClick(myApp, holder.ivIcon);
	 		holder.delIcon.setOnClickListener(click);

		}
		return convertView;
	}
	
	/**
	 * Does nothing without a grid. Otherwise it sets the flag, shows the OK button only in delete
	 * mode, and redraws every cell so delete icons appear or vanish.
	 */
	private void chengeViewStatus(boolean isShow) {
		if(mGridView == null) return ;
		isShowDeleteView = isShow;
		mAppStoreMainView.getDeltetAppOkButton().setVisibility(isShow ? View.VISIBLE : View.GONE);
		notifyDataSetChanged();
	}
	
	class DeleteClick implements View.OnClickListener {
        AppBean appBean;
        ImageView appIcon;
        int position;
        View convertView;

		public DeleteClick(AppBean appBean, ImageView appIcon) {
            this.appBean = appBean;
            this.appIcon = appIcon;
        }

		/**
		 * Cancels every queued task whose id equals this appId, then deletes the app only if the
		 * database still has a row for it.
		 */
		@Override
		public void onClick(View v) {
			// cancel running download tasks of this app
			int len = mAppTaskList.size();
			for(int i = 0; i < len; i++) {
				AppDownTask downTask = mAppTaskList.getTask(i);
				if(downTask != null && appBean.getAppId().equals(downTask.getTaskId())) {
					mAppTaskList.getTask(i).cancel(true);
				}
			}
    		String appId = appBean.getAppId();

    		AppBean appBean2 = new AppBeanDao(mContext).getAppBean(appId);
    		if (appBean2 == null) {
    			Log.i(TAG, appId+"应用已经不存在");
    			return;
    		}
    		
    		AppUtils.deleteApp(mContext, mWgtData, appBean);
			// Only non-native types are removed from the grid here. For native types the list is
			// left unchanged.
			if (!AppUtils.isNativeApp(appBean.getType())) {
				list.remove(appBean);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the adapter's own list object, so the bean is looked up by the stored position at tap
	 * time.
	 */
	class GrideItemClickListener implements View.OnClickListener {

		private ImageView deleteView;
		private int position;
		private List<AppBean> appBeans;

		public GrideItemClickListener(List<AppBean> appBeans, ImageView deleteView, int position) {
			this.appBeans = appBeans;
			this.deleteView = deleteView;
			this.position = position;
			
		}
		@Override
		public void onClick(View v) {
			// Any exception, including a bad recorded length, is printed and the tap is ignored.
			try {
				// A visible delete icon means delete mode, so plain taps do nothing and deletion
				// happens through the icon.
				if( deleteView != null && deleteView.getVisibility() == View.VISIBLE ){
					return;
				}
				LogUtils.logDebug(true, "GrideItemClickListener App Name: " + appBeans.get(position).getAppName());
				// The add cell opens the store, except in delete mode.
				if(isAddAppIcon(position)){
					if(!isShowDeleteView) {
						mAppStoreMainView.getEUExAppStoreMgrInstance().enterAppStore(new String[]{});
					}
					return;
				}
				AppTaskList appsTaskList = ViewDataManager2.getAppTaskList();
	    		AppBean tempAppBean = appBeans.get(position);
	        	String appId = tempAppBean.getAppId();
				if(tempAppBean != null){
					switch(tempAppBean.getType()){
					case 1:
				        	viewDataManager.onWebAppClicked(mContext, mWgtData, tempAppBean);
						break;
					case 2:
					// If the package is installed, it opens when the stored state is 4; otherwise
					// it is marked installed and redrawn. If not installed and no task exists, a
					// recorded download whose file length equals the recorded total is installed.
					// Example: total 1048576 with file 1048576 installs, while 512000 falls
					// through to launch with mode 0.
					case 4: {
						AppBean appBean2 = new AppBeanDao(mContext).getAppBean(appId);
						int state = 0;
						if (appBean2 != null) {
							state = appBean2.getState();
						}
						if (AppUtils.isNativeAppInstalled(mContext, tempAppBean.getPackageName())) {
							if (4 == state) {
								AppUtils.openApp(mContext, tempAppBean,
										AppStoreUtils.getOpenSubAppInfo(mContext, appId), true);
								break;
							}
							AppUtils.changeAppStateToInstall(mContext, mWgtData, tempAppBean);
							AppGridViewAdapter.this.notifyDataSetChanged();
							break;
						}
						if (!appsTaskList.isExistTask(appId, mContext)) {
							String[] info = AppDownLoadDb.getFilePathFromDownload(mContext, tempAppBean.getDownloadUrl());
							if (info != null) {
								String filePath = info[0];
								String totalLength = info[1];
								if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(totalLength)) {
									int fileSize = Integer.parseInt(totalLength);
									File file = new File(filePath);
									// install the already downloaded, complete package
									if (file.exists() && file.length() == fileSize) {
										AppUtils.installApp(mContext, file);
										AppLocalDataManager.saveApkPath(mContext, tempAppBean.getAppId(), file.getAbsolutePath());
										// After handing the file to the installer, the apk path is
										// saved and progress cleared, so the cell stops showing
										// the arc.
										AppLocalDataManager.removeProgress(mContext, tempAppBean.getAppId());
										break;
									}
								}
							}
							viewDataManager.launch(mContext, tempAppBean, 0);
						}
						break;
					}
					// Unless the stored state is 1 or 4 and the widget is installed, this follows
					// the download path. A complete recorded file is unzipped with mode 0 instead
					// of installed.
					case 3: {
						if ((1 != tempAppBean.getState() && 4 != tempAppBean.getState())
								|| !AppUtils.isWidgetInstalled(tempAppBean.getAppId())) {
							LogUtils.logDebug(true, "尚未下载，开始下载");
							if (!appsTaskList.isExistTask(appId, mContext)) {
								String[] info = AppDownLoadDb.getFilePathFromDownload(mContext, tempAppBean.getDownloadUrl());
								if (info != null) {
									String filePath = info[0];
									String totalLength = info[1];
									if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(totalLength)) {
										int fileSize = Integer.parseInt(totalLength);
										File file = new File(filePath);
										// unzip the already downloaded, complete package
										if (file.exists() && file.length() == fileSize) {
											viewDataManager.unzip(mContext, tempAppBean, filePath, 0);
											break;
										}
									}
								}
								viewDataManager.launch(mContext, tempAppBean, 0);
							}
							break;
						}
						// For an installed widget, a pending update record with an existing .zip
						// file and a version is unzipped with mode 1. Otherwise a missing file's
						// record is deleted, and launch runs with mode 1.
						AppBeanDao appBeanDao = new AppBeanDao(mContext);
	            		String[] data = appBeanDao.getUpdate(tempAppBean.getAppId());
	            		if(data != null){
	            			String filePath = data[0];
	            			String curVer = data[1];
	            			if(!TextUtils.isEmpty(filePath)&&filePath.endsWith(".zip")
	            					&&!TextUtils.isEmpty(curVer)){
	            				File file = new File(filePath);
	            				if(file.exists()){
	            					// appBean3 is the same object as the list bean, so
	            					// setCurVersion changes the bean shown in the grid.
	            					AppBean appBean3 = tempAppBean;
	            					appBean3.setCurVersion(curVer);
	            					viewDataManager.unzip(mContext, appBean3, filePath, 1);
	    							break;
	            				}else{
	            					new AppBeanDao(mContext).deleteUpdate(tempAppBean.getAppId());
	            				}
	            			}
	            		}
	                	AppGridViewAdapter.this.notifyDataSetChanged();
						viewDataManager.launch(mContext, tempAppBean, 1);
						break;
					}
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Leaves delete mode when the main view's OK button is pressed.
	 */
	class CompleteClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			chengeViewStatus(false);
		}
	}
	
	/**
	 * Consumes long presses on app cells when deletion is allowed, entering delete mode if needed.
	 * It returns false otherwise so the press is not treated as handled.
	 */
	class OnLongClick implements View.OnLongClickListener{

		private int pos;

		public OnLongClick(int pos){
			this.pos = pos;
		}

		@Override
		public boolean onLongClick(View v) {
			if(!AppStoreOptionVO.isCanDelApp()){
				LogUtils.logDebugO(true,"canDelAddAppIcon: do not allow del app icon");
				return false;
			}
			if(!isAddAppIcon(pos)){
				if(!isShowDeleteView) {
					chengeViewStatus(true);
				}
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Returns the live internal list, placeholder included. Changes made through it are not
	 * followed by notifyDataSetChanged.
	 */
	public List<AppBean>  getData() {
		return list;
	}
}
