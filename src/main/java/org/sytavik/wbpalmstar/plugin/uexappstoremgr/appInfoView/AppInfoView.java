/*
 * Builds an app detail screen with a title bar, a download progress bar with percentage text, and
 * a ViewPager of two pages (details and discussion) linked to a horizontal tab strip. The
 * constructor inflates the layout and wires the tabs to the pager. It then fills the progress and
 * status text from saved progress and the app database, and registers a broadcast receiver that
 * later writes to the same progress bar and text. Tapping the progress bar runs AddAppListener,
 * which records the app and then installs, unpacks or starts a download, depending on app type and
 * the files already on disk. Detaching unregisters the receiver and asks the plugin to close the
 * detail view.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver.DownloadStateAppInfoReceiver;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppDownLoadDb;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTaskList;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.MyHorizontalScrollView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppStoreOptionVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

public class AppInfoView extends AppInfoBaseView implements ConstantUtils {
	private ViewPager mViewPager;
	private TextView title, downloadPercent;
	private ImageView back;
	private ProgressBar appState;
	private Context mContext;
	private ArrayList<AppInfoBaseView> fragmentsList;
	private EUExAppStoreMgr mEuExAppStoreMgr;
	private WWidgetData mWgtData;
	private AppBean mAppBean;
	public static final String TAG = "AppInfoActivityTAG";
	private DownloadStateAppInfoReceiver downloadStatusRcv;
	private MyHorizontalScrollView scrollView;
	private ArrayList<String> myTitleList = new ArrayList<String>();
	private View titleLayout;

	public AppInfoView(Context context, EUExAppStoreMgr appStoreMgr,
			WWidgetData widgetData, AppBean appBean) {
		super(context);
		mContext = context;
		mEuExAppStoreMgr = appStoreMgr;
		mWgtData = widgetData;
		mAppBean = appBean;
		LayoutInflater.from(mContext).inflate(
				EUExUtil.getResLayoutID("plugin_appstoremgr_app_info_main"),
				this, true);
		mViewPager = (ViewPager) findViewById(EUExUtil.getResIdID("viewpager"));
		scrollView = (MyHorizontalScrollView) findViewById(EUExUtil
				.getResIdID("scrollView"));

		title = (TextView) findViewById(EUExUtil.getResIdID("centerTitle"));
		downloadPercent = (TextView) findViewById(EUExUtil
				.getResIdID("downloadPercent"));
		back = (ImageView) findViewById(EUExUtil.getResIdID("back"));
		appState = (ProgressBar) findViewById(EUExUtil.getResIdID("appState"));
		back.setImageResource(EUExUtil
				.getResDrawableID("plugin_appstoremgr_back"));
		titleLayout = findViewById(EUExUtil.getResIdID("title"));
		// A shared title height overrides the layout height only when it is positive. The cast
		// assumes the title view sits inside a RelativeLayout in this layout.
		if (AppStoreMainView.TITLE_HEIGHT > 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout
					.getLayoutParams();
			lp.height = AppStoreMainView.TITLE_HEIGHT;
			titleLayout.setLayoutParams(lp);
		}
		if (AppStoreOptionVO.isShowAllViewsInWeb()) {
			titleLayout.setVisibility(View.GONE);
		}

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEuExAppStoreMgr != null) {
					mEuExAppStoreMgr.closeAppDetial(new String[0]);
				}
			}
		});

		// Page order here must match the title order below: index 0 is details and index 1 is
		// discussion, because the tab strip and the pager both address pages by position.
		fragmentsList = new ArrayList<AppInfoBaseView>();
		AppInfoBaseView detialsFragment = new AppInfoDetailsView(mContext,
				mAppBean);
		AppInfoBaseView discussFragment = new AppInfoDiscussView(mContext,
				mEuExAppStoreMgr, mAppBean, mWgtData);
		fragmentsList.add(detialsFragment);
		fragmentsList.add(discussFragment);
		myTitleList.add(0, EUExUtil.getString("plugin_appstore_app_details"));
		myTitleList.add(1, EUExUtil.getString("plugin_appstore_ueser_evalute"));
		scrollView.setAnim(true);
		scrollView.setPager(mViewPager);
		scrollView.setAllTitle1(myTitleList, this);
		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
				mViewPager, fragmentsList);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both page views alive while swiping.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab strip on the same index as the pager and tells the selected page
				// it is now visible.
				scrollView.setViewPager(position);
				fragmentsList.get(position).setUserVisibleHint(true);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		// Status text is set first; onStart then hands the same appState and downloadPercent views
		// to the receiver, so later broadcasts overwrite what initAppDetailData wrote.
		initAppDetailData();
		onStart();
	}

	private void initAppDetailData() {
		// app title
		title.setText(mAppBean.getAppName());

		// app download
		int progress = AppLocalDataManager.getProgress(mContext,
				mAppBean.getAppId());
		// A saved progress of 100 leaves the bar and text at their layout defaults. For example, a
		// saved 37 sets the bar to 37 and the text to "37%", and the type switch below may still
		// replace that text.
		if (progress != 100) {
			appState.setProgress(progress);
			downloadPercent.setText(new StringBuilder(String.valueOf(progress))
					.append("%").toString());
		}
		// app state
		appState.setClickable(false);

		String appId = mAppBean.getAppId();

		AppBeanDao dao = new AppBeanDao(mContext);
		AppBean localApp = dao.getAppBean(appId);

		// Setting a click listener makes the bar clickable again, so only the branches below that
		// call setClickable(false) afterwards leave it untappable.
		appState.setOnClickListener(new AddAppListener(mAppBean));
		// Type 1 checks only whether the database holds a record. Types 2 and 4 also require the
		// native package to be installed, and type 3 requires the widget to be installed. Any
		// other type keeps the percentage text.
		switch (mAppBean.getType()) {
		case 1:
			if (localApp != null) {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_installed"));
				appState.setClickable(false);
			} else {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_not_install"));
			}
			break;
		case 2:
		case 4:
			// State 4 with newApp other than 2 and a real install shows complete, and state 4 with
			// newApp 2 shows to-be-updated. State 2 keeps the percentage text from above, and
			// anything else shows not installed.
			if (localApp != null && localApp.getState() == 4
					&& localApp.getNewApp() != 2
					&& AppUtils.isNativeAppInstalled(mContext,
							localApp.getPackageName())) {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_install_complete"));
				appState.setClickable(false);
			} else if (localApp != null && localApp.getState() == 4
					&& localApp.getNewApp() == 2) {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_to_be_updated"));
			} else if (localApp != null && localApp.getState() == 2) {
			} else {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_not_install"));
			}
			break;
		case 3:
			if (localApp != null && localApp.getState() == 4
					&& localApp.getNewApp() != 2
					&& AppUtils.isWidgetInstalled(appId)) {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_install_complete"));
				appState.setClickable(false);
			} else if (localApp != null && localApp.getState() == 4
					&& localApp.getNewApp() == 2) {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_to_be_updated"));
			} else if (localApp != null && localApp.getState() == 2) {
			} else {
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_not_install"));
			}

			break;
		}

	}

	/**
	 * The null check registers the receiver at most once per attach; the receiver listens only for
	 * the download status action.
	 */
	protected void onStart() {
		if (downloadStatusRcv == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("plugin_appstore_notify_download_status");
			downloadStatusRcv = new DownloadStateAppInfoReceiver(mContext,
					mAppBean, appState, downloadPercent);
			mContext.registerReceiver(downloadStatusRcv, intentFilter);
		}

	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing the field after unregistering lets a later onStart register a fresh receiver
		// instead of skipping it.
		if (downloadStatusRcv != null) {
			mContext.unregisterReceiver(downloadStatusRcv);
			downloadStatusRcv = null;
		}
		if (mEuExAppStoreMgr != null) {
			mEuExAppStoreMgr.closeAppDetial(new String[0]);
		}
		super.onDetachedFromWindow();
	}

	private boolean isTitleClick = false;

	public boolean isTitleClick() {
		return isTitleClick;
	}

	public void setTitleClick(boolean isTitleClick) {
		this.isTitleClick = isTitleClick;
	}

	/**
	 * Click handler for the progress bar; its appBean field may be replaced by the stored copy, so
	 * later clicks act on database state.
	 */
	class AddAppListener implements OnClickListener {
		AppBean appBean;

		public AddAppListener(AppBean appBean) {
			this.appBean = appBean;
		}

		@Override
		public void onClick(View v) {

			String appId2 = appBean.getAppId();
			AppBeanDao dao2 = new AppBeanDao(mContext);
			// An unknown app is inserted into the "app_list" table as passed; a known one is
			// reloaded so the state checks below see the stored state rather than the server bean.
			if (dao2.getAppBean(appId2) == null) {
				new AppBeanDao(mContext).addAppBean("app_list", appBean);
			} else {
				appBean = new AppBeanDao(mContext).getAppBean(appId2);
			}

			// Types other than 1 go through install or download; type 1 only marks the app
			// installed if needed and shows the installed text.
			if (appBean.getType() != 1) {
				// 先判断文件是否已下载，没有下载，从数据库读取下载跳转
				AppTaskList appsTaskList = ViewDataManager2.getAppTaskList();
				String mAppId = appBean.getAppId();
				if (AppStoreMainView.getInstance() != null) {
					AppStoreMainView.getInstance().refreshLocalAppData();
				}
				ViewDataManager2 viewDataManager = ViewDataManager2
						.getInstance();
				switch (appBean.getType()) {
				case 2:
				case 4: {
					// 下载并安装原生或网页应用icon
					AppBeanDao dao = new AppBeanDao(mContext);
					AppBean app = dao.getAppBean(mAppId);

					// With no stored record, the state counts as 0, which is never the installed
					// value 4.
					int tempState = 0;
					if (app != null) {
						tempState = app.getState();
					}
					// installed on the device but not yet marked as installed
					if (AppUtils.isNativeAppInstalled(mContext,
							appBean.getPackageName())
							&& tempState != 4) {
						// The package is already on the device but not recorded as installed, so
						// it is only marked installed and no download starts.
						AppUtils.changeAppStateToInstall(mContext, mWgtData,
								appBean);
						break;
					}
					// If a task already exists for this app, the click does nothing here.
					if (!appsTaskList.isExistTask(mAppId, mContext)) {
						// 未安装(手动添加或已删除状态)
						String[] result = AppDownLoadDb
								.getFilePathFromDownload(mContext,
										appBean.getDownloadUrl());

						// The download record gives the file path and its expected size as a
						// decimal string, which must parse as an int. Example: size "52428800" and
						// a file of 52428800 bytes installs that file, saves its path and drops
						// the saved progress. Any mismatch falls through to launch.
						if (result != null) {
							String filePath = result[0];
							String fileSize = result[1];
							if (!TextUtils.isEmpty(filePath)
									&& !TextUtils.isEmpty(fileSize)) {
								int mFileSize_i = Integer
										.parseInt(fileSize);
								File mfile = new File(filePath);
								if (mfile.exists()
										&& mfile.length() == mFileSize_i) {
									AppUtils.installApp(mContext, mfile);
									AppLocalDataManager.saveApkPath(
											mContext, appBean.getAppId(),
											mfile.getAbsolutePath());
									AppLocalDataManager.removeProgress(
											mContext, appBean.getAppId());
									break;
								}
							}
						}
						viewDataManager.launch(mContext, appBean, 0);
					}
				}
					break;
				case 3: // 下载web应用，对应android为web应用
					if (!appsTaskList.isExistTask(mAppId, mContext)) {

						// State 1 or 4 with the widget present counts as already downloaded; a
						// pending update package is tried before relaunching with mode 1.
						if ((1 == appBean.getState() || 4 == appBean.getState())
								&& AppUtils.isWidgetInstalled(appBean
										.getAppId())) {// 已下载

							String[] updateInfo = new AppBeanDao(mContext)
									.getUpdate(appBean.getAppId());
							// The update record holds a .zip path and its version. An existing
							// file is unpacked in mode 1 after the version is stored on the bean,
							// and a missing one has its record deleted before relaunch.
							if (updateInfo != null) {
								String filePath = updateInfo[0];
								String appVer = updateInfo[1];
								if (!TextUtils.isEmpty(filePath)
										&& filePath.endsWith(".zip")
										&& !TextUtils.isEmpty(appVer)) {
									File updateFile = new File(filePath);
									if (updateFile.exists()) {
										appBean.setCurVersion(appVer);// 用于存储本地widget信息
										viewDataManager
												.unzip(mContext,
														appBean,
														filePath,
														1);
										break;
									} else {
										new AppBeanDao(mContext)
												.deleteUpdate(appBean
														.getAppId());
									}
								}
							}
							viewDataManager.launch(mContext, appBean, 1);

						} else {// 新安装
							// First install: reuse a fully downloaded file of matching size by
							// unpacking it in mode 0, otherwise launch a download in mode 0.
							LogUtils.logDebug(
									true,
									"lll==============尚未下载，验证登陆，开始下载");
							String[] result = AppDownLoadDb
									.getFilePathFromDownload(mContext,
											appBean.getDownloadUrl());

							if (result != null) {
								String filePath = result[0];
								String fileSize = result[1];
								if (!TextUtils.isEmpty(filePath)
										&& !TextUtils.isEmpty(fileSize)) {
									int mFileSize_i = Integer
											.parseInt(fileSize);
									File mfile = new File(filePath);
									if (mfile.exists()
											&& mfile.length() == mFileSize_i) {
										viewDataManager
												.unzip(mContext,
														appBean,
														filePath,
														0);
										break;
									}
								}
							}
							viewDataManager.launch(mContext, appBean, 0);
						}
					}
					break;
				default:
					break;
				}
			} else {
				if (appBean.getState() != 4) {
					AppUtils.changeAppStateToInstall(mContext, mWgtData,
							appBean);
				}
				// Type 1 apps always end on the installed text, whether or not the state was just
				// changed.
				downloadPercent.setText(EUExUtil
						.getString("plugin_appstore_installed"));
			}
		}
	}

	/**
	 * Pager adapter that serves the prebuilt rootView of each page view rather than creating
	 * views. instantiateItem adds the view to the ViewPager itself at its position and returns the
	 * view, so isViewFromObject can compare by identity. A position past the list returns null.
	 */
	public static class TabFragmentPagerAdapter extends PagerAdapter {

		private ArrayList<AppInfoBaseView> fragmentList;
		private ViewPager mViewPager;

		public TabFragmentPagerAdapter(ViewPager viewPager,
				ArrayList<AppInfoBaseView> fragments) {
			fragmentList = fragments;
			mViewPager = viewPager;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View viewItem = null;
			if (position < fragmentList.size()) {
				AppInfoBaseView fragment = fragmentList.get(position);
				viewItem = fragment.rootView;
				mViewPager.addView(viewItem, position);
			}
			return viewItem;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		public AppInfoBaseView getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
