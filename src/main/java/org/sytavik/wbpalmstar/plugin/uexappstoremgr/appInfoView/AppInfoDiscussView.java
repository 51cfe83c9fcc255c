/*
 * Shows the comments (evaluations) for one app in a pull-to-refresh list inside the app detail
 * screen, and lets the user open a form to submit a new comment. The first load runs from
 * setUserVisibleHint or refresh() through downloadAppEvalute, which can fall back to the last
 * response cached in shared preferences under the app id. Pulling down sends action "up" and
 * replaces the adapter's list. Pulling up sends action "down" from indexIdDown and appends. Every
 * load path shares adapter and indexIdDown, and whichever path first gets data creates the
 * adapter.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.adapter.AppDiscussListViewAdapter;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppHttpDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.DataParserUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.NetworkUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.DialogView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.XListView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppStatusVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppStoreOptionVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.GetAppEvaluteVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * 程序讨论类   程序详情的子类的一个界面的View
 */
public class AppInfoDiscussView extends AppInfoBaseView implements
		View.OnClickListener, ConstantUtils {
	private String TAG = "StoreDiscuss";
	private Context mContext;
	private AppDiscussListViewAdapter adapter;
	private XListView list;
	private LinearLayout pinglun;
	/**
	 * Index id of the last comment in the most recently received non-empty page, sent as the start
	 * index by load-more; null until a page with data arrives.
	 */
	private String indexIdDown;
	private EUExAppStoreMgr mEuExAppStoreMgr;
	private AppBean appBean;
	private static AppInfoDiscussView mAppDiscussFragment;
	private WWidgetData mWgtData;


	/**
	 * Builds the layout right away, so the list and the pinglun area exist before any download can
	 * touch them.
	 */
	public AppInfoDiscussView(Context context, EUExAppStoreMgr euExAppStoreMgr, AppBean appBean, WWidgetData wgtData)
	{
		super(context);
		this.mContext = context;
		this.mEuExAppStoreMgr = euExAppStoreMgr;
		this.appBean = appBean;
		mWgtData = wgtData;
		// Static, so getInstance() returns the most recently built view.
		mAppDiscussFragment = this;
		onCreateView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fetches only while no adapter exists, so after one successful load, becoming visible
		// again does not refetch; after an empty or failed load, the next visibility change tries
		// again.
		if ((adapter == null) ) {
			GetAppEvaluteVO evaluteVO = new GetAppEvaluteVO();
			evaluteVO.setAppId(appBean.getAppId());
			downloadAppEvalute(evaluteVO);
		}
	}

	
	/**
	 * 初始化界面数据
	 */
	public View onCreateView() {
		// The inflated layout is kept in the inherited rootView; attachToRoot is false, so it is
		// not added to this view here.
		rootView = LayoutInflater.from(mContext).inflate(EUExUtil.getResLayoutID("plugin_appstoremgr_app_details_discuss_listview"), this, false);
		pinglun = (LinearLayout) rootView.findViewById(EUExUtil.getResIdID("pinglun"));
		list = (XListView) rootView.findViewById(EUExUtil.getResIdID("listView"));
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(new ListViewIXListViewListener(list));
		// The refresh label shows only hours and minutes of the current time, e.g. "14:05".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(new Date());
		list.setRefreshTime(time);
		pinglun.setOnClickListener(this);
		return rootView;
	}

	/**
	 * 下载讨论的数据。然后进行解析
	 */
	private void downloadAppEvalute(GetAppEvaluteVO evaluteVO)
	{
		// The cache key is the app id, and "" stands for no cached response.
		final String resCache = SharedPrefUtils.getString(mContext, "main_prefs", appBean.getAppId(), "");
		// Gives up only when offline and nothing is cached; offline with a cache still makes the
		// request, and an empty result then falls back to the cache below.
		if (!NetworkUtils.isOnline(mContext) && TextUtils.isEmpty(resCache)) {
			Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_hint_error_network"), Toast.LENGTH_SHORT).show();
			pinglun.setVisibility(View.VISIBLE);
			return;
		}
		final Dialog progressDialog = DialogView.showLoadingDialog(mContext, EUExUtil.getString("plugin_appstore_download_evalute"));
		progressDialog.show();
		try {
			AppHttpDataManager.getAppEvalute(mContext, mWgtData, evaluteVO, new HttpURLConnectionUtils.HttpRequestMgr() {
				@Override
				public void onRequestComplete(String result) {
					ArrayList<AppBean> commentList = null;
					if (!TextUtils.isEmpty(result)) {
						commentList = DataParserUtils.parseAppListWithKey("evaluteList", result);
						// Each non-empty response overwrites this app's cached copy.
						SharedPrefUtils.putString(mContext, "main_prefs", appBean.getAppId(), result);
					} else {
						LogUtils.e(TAG,"NetworkUnavailable or appList is null");
						// The cache is used only while the force-connected flag is off.
						if (!AppStatusVO.isForceConnected()) {
							if (!TextUtils.isEmpty(resCache)) {
								commentList = DataParserUtils.parseAppListWithKey("evaluteList", resCache);
							}
						}
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (commentList == null || commentList.size() == 0) {
						Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_hint_no_data"), Toast.LENGTH_SHORT).show();
						pinglun.setVisibility(View.VISIBLE);
						LogUtils.i(TAG,"no data");
					} else {
						list.setVisibility(View.VISIBLE);
						pinglun.setVisibility(View.GONE);
						// With 10 comments, leng is 9, so the cursor becomes the tenth comment's
						// index id.
						int leng = commentList.size() - 1;
						indexIdDown = commentList.get(leng).getIndexId();
						// refresh() can run again after a successful load; the existing adapter
						// then receives the new list through resumeLoad.
						if (adapter == null) {
							adapter = new AppDiscussListViewAdapter(mContext, mEuExAppStoreMgr, commentList, appBean
							);
							list.setAdapter(adapter);
							LogUtils.i(TAG,"setAdapter");
						} else {
							LogUtils.i(TAG,"resumeLoad");
							adapter.resumeLoad(commentList);
						}
					}
				}
			});
		} catch (JSONException e) {
			// A JSONException from building the request is only printed; the user sees no message.
			e.printStackTrace();
		}

	}

	/**
	 * 刷新数据
	 */
	private void refreshData(final XListView listView, GetAppEvaluteVO evaluteVO) {
		// Unlike the first load, refresh never reads or writes the cache; offline it just stops
		// the refresh indicator.
		if (!NetworkUtils.isOnline(mContext)) {
			Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_hint_error_network"), Toast.LENGTH_SHORT).show();
			listView.stopRefresh();
			return;
		}
		try {
			AppHttpDataManager.getAppEvalute(mContext, mWgtData, evaluteVO, new HttpURLConnectionUtils.HttpRequestMgr() {
				@Override
				public void onRequestComplete(String result) {
					ArrayList<AppBean> commentList = DataParserUtils.parseAppListWithKey("evaluteList", result);
					// An empty result keeps the current list and cursor unchanged.
					if (commentList == null || commentList.size() == 0) {
						listView.stopRefresh();
						Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_no_evalute"), Toast.LENGTH_SHORT).show();
						return;
					}
					// The newest page replaces the list, so the next load-more goes on from its end.
					indexIdDown = commentList.get(commentList.size() - 1).getIndexId();
					if (adapter != null) {
						adapter.reload(commentList);
					} else {
						adapter = new AppDiscussListViewAdapter(mContext, mEuExAppStoreMgr, commentList,
								appBean
						);
						listView.setAdapter(adapter);
					}
					// The refresh time label changes only after a successful refresh.
					listView.stopRefresh();
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String time = sdf.format(new Date());
					listView.setRefreshTime(time);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载更多的数据
	 */
	private void loadMoreData(final XListView listView, GetAppEvaluteVO evaluteVO) {
		// When offline, only the load-more indicator is stopped, and the list is unchanged.
		if (!NetworkUtils.isOnline(mContext)) {
			Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_hint_error_network"), Toast.LENGTH_SHORT).show();
			listView.stopLoadMore();
			return;
		}

		try {
			AppHttpDataManager.getAppEvalute(mContext, mWgtData, evaluteVO, new HttpURLConnectionUtils.HttpRequestMgr() {
				@SuppressWarnings("static-access")
				@Override
				public void onRequestComplete(String result) {
					ArrayList<AppBean> commentList = DataParserUtils.parseAppListWithKey("evaluteList", result);
					// An empty page leaves indexIdDown as it was, so the next pull-up asks from
					// the same start index.
					if (commentList == null || commentList.size() == 0) {
						listView.stopLoadMore();
						Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_no_more_evalute"), Toast.LENGTH_SHORT).show();
					} else {
						// Moves the cursor to the last comment of the newly appended page.
						int leng = commentList.size() - 1;
						indexIdDown = commentList.get(leng).getIndexId();
						if (adapter != null) {
							adapter.addList(commentList);
						} else {
							adapter = new AppDiscussListViewAdapter(mContext, mEuExAppStoreMgr, commentList,
									appBean
							);
							listView.setAdapter(adapter);
						}
						listView.stopLoadMore();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the pinglun area registers this listener.
		if (v == pinglun) {
			// Chooses between the direct submit call with the app id and the click callback that
			// receives the whole app bean.
			if(!AppStoreOptionVO.isShowAllViewsInWeb()) {
				mEuExAppStoreMgr.openSubmitAppEvaluate(appBean.getAppId());
			} else {
				if (mEuExAppStoreMgr != null) {
					mEuExAppStoreMgr.onSubmitAppEvaluateClick(appBean);
				}
			}
		}

	}

	/**
	 * 加入上下拉刷新。
	 */
	class ListViewIXListViewListener implements XListView.IXListViewListener {
		XListView mListView;
		/**
		 * One request object serves both gestures: the action is overwritten on each call, and a
		 * start index set by onLoadMore stays on it for later refreshes.
		 */
		GetAppEvaluteVO evaluteVO = new GetAppEvaluteVO();

		public ListViewIXListViewListener(XListView listView) {
			mListView = listView;
			evaluteVO.setAppId(appBean.getAppId());
		}

		@Override
		public void onRefresh() {
			evaluteVO.setAction("up");
			refreshData(mListView, evaluteVO);
		}

		@Override
		public void onLoadMore() {
			evaluteVO.setAction("down");
			// Before any page with data has arrived, this start index is null.
			evaluteVO.setStartIndex(indexIdDown);
			loadMoreData(mListView, evaluteVO);
		}

	}

	/**
	 * Uses a new request carrying only the app id, like the first load, so the cache fallback and
	 * loading dialog apply.
	 */
	public void refresh() {
		GetAppEvaluteVO evaluteVO = new GetAppEvaluteVO();
		evaluteVO.setAppId(appBean.getAppId());
		downloadAppEvalute(evaluteVO);
	}

	/**
	 * Returns null until a view has been constructed.
	 */
	public static AppInfoDiscussView getInstance() {
		return mAppDiscussFragment;
	}
}
