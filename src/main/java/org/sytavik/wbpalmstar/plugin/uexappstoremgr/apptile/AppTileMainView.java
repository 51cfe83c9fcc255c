/*
 * Builds a tiled app-store home page that asks ViewDataManager2 to load ads, document titles, apps
 * and tiles in the background, with this view as the callback. It then inflates one of two
 * layouts. In single-page mode the tiles go in a HeaderGridView whose headers are the ad pager and
 * document-title views; otherwise the tiles go in a paged ScrollLayout with its own page
 * indicator. When the load finishes, callBackAllRes moves to the UI thread, merges server apps and
 * tiles into the local database, and redraws from that database. A handler advances the ad pager
 * every ten seconds, and static fields hold the latest instance and the measured title height.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.adapter.AppAdPagerAdapter;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppListBaseView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTaskList;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTileBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ViewFrameConfig;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ViewUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.ChildViewPager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.HeaderGridView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.PageIndicator;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.ScrollLayout;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppStoreOptionVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileOptionVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * 瓦片化超级应用商店
 */
public class AppTileMainView extends AppListBaseView implements ViewDataManager2.AppStoreDataCallback, ConstantUtils {

    /**
     * Set in the constructor and returned by getInstance, so it refers to the most recently
     * constructed view.
     */
    private static AppTileMainView mAppTileActivity = null;

    public static final int GRID_ITEMS_PER_PAGER = 8;

    public static final String TAG = "AppTileMainActivity";

    /** 标题栏高 **/
    public static int TITLE_HEIGHT = 0;
    /** 广告栏高 **/
    public static int AD_HEIGHT = 0;
    /** 推荐值 **/
    public static int PAGER_TOP = 10;

    public static int ROWS = 3;
    public static int DEFAULT_ITEM_HEIGHT = 130;
    /**
     * 添加Tile的ACTION_CODE
     */
    public static final int ACTION_ADD_APP_CODE = 0;

    /**
     * Delay in milliseconds between automatic ad page advances, used when handler message 1
     * re-posts itself.
     */
    protected static final long AD_SLIDE_DELAY_TIME = 10 * 1000;

    private LayoutInflater mInflater;

    private View mAdViewPagerLayout;
    private ChildViewPager mAdViewPager;
    private PageIndicator mAdPageIndicator;
    private HeaderGridView mAppsTileListGridView;
    private ScrollLayout mAppsTileScrollLayout;
    private PageIndicator mTilePageIndicator;
    private TextView mEnterMCMTextView;
    private LinearLayout mMCMTitleLayout;
    private AppAdPagerAdapter adPagerAdapter;
    private AppTileListAdapter appsTileAdapter;
    private AppTileListAdapterScroll appsTileAdapterScoll;

    private Button mDelTileOkBtn;

    /**
     * Tile height for the paged layout, which leaves room for the delete-confirm button; it also
     * sizes the tile page indicator.
     */
    private int tileHeightScroll;

    private OnClickListener mMCMOnClickListener;

    /**
     * Last ad pager scroll state; 0 is idle, and the handler only advances the pager while the
     * state is 0.
     */
    private int currentPageState = 0;

    private ViewFrameConfig mViewFrameConfig = new ViewFrameConfig();
    /** 主窗口的高度 */
    private int mainActivityHeight;

    /**
     * Message 1 is a self-rescheduling loop: each run advances the ad pager one page and posts
     * itself again after AD_SLIDE_DELAY_TIME. refreshAdData starts it, and removeMessages(1) stops
     * it when there are no ads, no data, or the view is detached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mAdViewPager != null) {
                        // While the user is dragging or the pager is settling, this tick skips the
                        // advance but still reschedules.
                        if (currentPageState == 0 && mAdViewPager.getAdapter() != null) {
                            int current = mAdViewPager.getCurrentItem();
                            mAdViewPager.setCurrentItem(current + 1, true);
                        }
                        // Message 1 is first sent from refreshAdData after the adapter is created,
                        // so adPagerAdapter is set here; with a single ad the loop stops after one
                        // tick.
                        if (adPagerAdapter.getActualCount() != 1) {
                            handler.sendEmptyMessageDelayed(1, AD_SLIDE_DELAY_TIME);
                        }
                    }
                    break;
            }
        }

    };
    private WWidgetData mWgtData;
    private EUExAppStoreMgr mEUExAppStoreMgr;
    /**
     * htmlScale of 0 makes initView measure the title height from the window instead of scaling
     * the frame's y.
     */
    private float htmlScale;
    /**
     * Scale passed to ViewUtils when computing tile width and heights.
     */
    private float nowScale;

    /**
     * hight is the main window height, used to derive TITLE_HEIGHT; init runs last, so every field
     * it reads is already assigned.
     */
    public AppTileMainView(Context context, EUExAppStoreMgr euExAppStoreMgr, WWidgetData mWgtData, ViewFrameConfig vConfig, int hight, float curScaleVal, float pagemgrScaleVal) {
        super(context);
        mAppTileActivity = this;
        mInflater = LayoutInflater.from(mContext);
        EUExUtil.init(mContext);
        mainActivityHeight = hight;
        mViewFrameConfig = vConfig;
        this.mWgtData = mWgtData;
        this.mEUExAppStoreMgr = euExAppStoreMgr;
        this.htmlScale = curScaleVal;
        this.nowScale = pagemgrScaleVal;
        init();
    }

    /**
     * True only when the document center exists and the option to show it is on.
     */
    private boolean isShowMCMDocument() {
        boolean isMCMExist = AppStoreUtils.isMCMExist();
        boolean optionShowMCM = AppStoreOptionVO.isShowMCMDocument();
        if (!optionShowMCM) {
            isMCMExist = false;
        }
        return isMCMExist;
    }

    private void initData() {
        new ViewDataManager2(mContext, mWgtData, mEUExAppStoreMgr, this);
        // The trailing flags pass whether document titles and ads are wanted; results arrive in
        // callBackAllRes.
        ViewDataManager2.performAsyncLoadMyAppListDataAction(mContext,
                mWgtData, HttpURLConnectionUtils.getUrlInstallAppList(), this,
                isShowMCMDocument(), AppStoreOptionVO.isShowAdView(), true);
    }

    /**
     * The background load is requested before the views are built.
     */
    private void init() {
        initData();
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
    	// The early returns mean a repeat call only re-inflates when the one-page option has
    	// changed since the last build.
    	View rootView;
    	
    	if (AppTileOptionVO.isShowAllTileInOnePage())
    	{
	        if(mAppsTileListGridView != null){
	        	return;
	        }
	        // Clears the other mode's views before the new layout is inflated and attached to this
	        // view.
	        this.removeAllViewsInLayout();
	        if(this.mAppsTileScrollLayout != null){
	        	mAppsTileScrollLayout = null;
	        }
	    	rootView = mInflater.inflate(EUExUtil.getResLayoutID(
	            "plugin_appstoremgr_tile_main_layout"), this, true);
	        
	        mAppsTileListGridView = (HeaderGridView) rootView.findViewById(EUExUtil
	            .getResIdID("app_tile_headergridview"));
	        mAppsTileScrollLayout = null;
    	}else
    	{
    		if (null!=mAppsTileScrollLayout)
    		{
    			return;
    		}

    		this.removeAllViewsInLayout();
    		if(this.mAppsTileScrollLayout != null){
    			mAppsTileScrollLayout = null;
    		}
    		rootView = mInflater.inflate(EUExUtil.getResLayoutID(
                "plugin_appstoremgr_tile_main_layout_scroll"), this, true);
    		
			mAppsTileScrollLayout = (ScrollLayout) rootView.findViewById(EUExUtil
                .getResIdID("app_tile_scroll_layout"));
			mTilePageIndicator = (PageIndicator) rootView.findViewById(EUExUtil.getResIdID("tile_page_indictor"));
			// Only one of the grid and the scroll layout is non-null at a time, and the later
			// refresh methods pick which to use from the same option.
			mAppsTileListGridView = null;
    	}

        // With no scale, the title height is measured once after the first layout and the listener
        // removes itself. For example, a window height of 1920 and a decor height of 1776 give
        // TITLE_HEIGHT 144. This happens after setupNewUI has already run.
        if (htmlScale == 0.0f) {
            final View contextView = ((Activity) mContext).getWindow().getDecorView();
            ViewTreeObserver vto = contextView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = contextView.getMeasuredHeight();
                    int width = contextView.getMeasuredWidth();
                    Log.i(TAG, "onGlobalLayoutheight==" + height + " width==" + width);

                    TITLE_HEIGHT = mainActivityHeight - height;
                    System.out.println("mainActivityHeight:"+mainActivityHeight+" height:"+height);
                    contextView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            });
        }else{
            // For example, y 100 at scale 1.5 gives a TITLE_HEIGHT of 150.
            TITLE_HEIGHT = (int)(mViewFrameConfig.y * htmlScale);
            System.out.println("TITLE_HEIGHT:"+TITLE_HEIGHT+" scale:"+htmlScale);
        }
        setupNewUI(rootView);
    }

    @SuppressWarnings("deprecation")
    private void setupNewUI(View rootView) {

        // Shared by the enter-documents text and every title row: the text sends an empty string,
        // and each row sends the JSON of the AppBean stored in its tag.
        mMCMOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mEnterMCMTextView) {
                    mEUExAppStoreMgr.cbStartMCM("");
                } else {
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof AppBean) {
                        AppBean appBean = (AppBean) obj;
                        String jsonData = appBean.getMcmDocumentTitleJsonData();
                        mEUExAppStoreMgr.cbStartMCM(jsonData);
                    }
                }
            }
        };

        // Looked up in whichever layout was inflated; getDeltetAppOkBtnHight reads its layout
        // params a few lines later, so this must be found.
        mDelTileOkBtn = (Button) rootView.findViewById(EUExUtil.getResIdID(
                "plugin_appstoremgr_del_tile_ok_button"));

        // Inflated with no parent so it can be added as a grid header view.
        mAdViewPagerLayout = mInflater.inflate(
                EUExUtil.getResLayoutID("plugin_appstoremgr_adv_viewpager_layout"),
                null);

        mAdViewPager = (ChildViewPager) mAdViewPagerLayout
                .findViewById(EUExUtil.getResIdID("ad_viewpager"));
        mAdViewPager.setBackgroundColor(Color.WHITE);
        mAdPageIndicator = (PageIndicator) mAdViewPagerLayout
                .findViewById(EUExUtil.getResIdID("ad_page_indictor"));

        mAdViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                currentPageState = state;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Maps the adapter's large virtual index back to a real ad. For example, with 3 ads,
            // index 32767 gives 32767 % 3 = 1, the second ad.
            @Override
            public void onPageSelected(int index) {
                currentPageState = 0;

                int pageCount = adPagerAdapter.getActualCount();
                // Guards the modulo against division by zero when there are no ads.
                if (pageCount != 0) {
                    int nowIndex = index % pageCount;
                    mAdPageIndicator.setCurrentPage(nowIndex);
                    mAdViewPager.setmIndex(nowIndex);

                }
            }

        });

        mAdViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

            @Override
            public void onSingleTouch(int position) {
                ((AppAdPagerAdapter) mAdViewPager.getAdapter()).onADPageClick(position, mEUExAppStoreMgr);
            }
        });

        // The refresh paths only call refreshAdData when this option is on, so the ad views stay
        // hidden for this view's lifetime.
        if (!AppStoreOptionVO.isShowAdView()) {
            mAdViewPagerLayout.setVisibility(View.GONE);
            mAdViewPager.setVisibility(View.GONE);
            mAdPageIndicator.setVisibility(View.GONE);
        }

        mEnterMCMTextView = new TextView(mContext);

        mEnterMCMTextView.setGravity(Gravity.RIGHT);
        mEnterMCMTextView.setTextColor(getResources().getColorStateList(
                EUExUtil.getResColorID("plugin_appstoremgr_mcmtitle_item_text_color_selector")));
        mEnterMCMTextView.setClickable(true);
        mEnterMCMTextView.setText(EUExUtil.getString("plugin_appstore_into_document_center"));
        mEnterMCMTextView.setOnClickListener(mMCMOnClickListener);

        mMCMTitleLayout = new LinearLayout(mContext);
        mMCMTitleLayout.setOrientation(LinearLayout.VERTICAL);

        if (!isShowMCMDocument()) {
            mEnterMCMTextView.setVisibility(View.GONE);
            mMCMTitleLayout.setVisibility(View.GONE);
        }
        // The headers are attached only in single-page mode; in paged mode these views are built
        // but not added here.
        if (AppTileOptionVO.isShowAllTileInOnePage()){
        	mAppsTileListGridView.addHeaderView(mAdViewPagerLayout);
        	mAppsTileListGridView.addHeaderView(mEnterMCMTextView);
        	mAppsTileListGridView.addHeaderView(mMCMTitleLayout);
        }
        // Width is split over 3 columns and heights over 4 rows. The paged height also subtracts
        // the delete button's height plus 20, while the plain height subtracts nothing.
        int tileWidth = ViewUtils.getTileItemWidth(mViewFrameConfig.width, 3,nowScale);
        tileHeightScroll = ViewUtils.getTileItemHight(mViewFrameConfig.height, getDeltetAppOkBtnHight(), 4,nowScale);
        int tileHeight=ViewUtils.getTileItemHight(mViewFrameConfig.height, 0, 4,nowScale);

        // All three sizes are saved under the "pluginAppStoreTileViewConfig" preferences name.
        SharedPrefUtils.putInt(mContext, "pluginAppStoreTileViewConfig", "pluginAppStoreTileWidth", tileWidth);
        SharedPrefUtils.putInt(mContext, "pluginAppStoreTileViewConfig", "pluginAppStoreTileHeight", tileHeight);
        SharedPrefUtils.putInt(mContext, "pluginAppStoreTileViewConfig", "pluginAppStoreTileHeightScroll", tileHeightScroll);
    }

    /**
     * 初始化所有数据UI
     */
    private void refreshAllData(ViewDataManager2.AppStoreData data, boolean requestInternetData) {

        // With no data, a hint is shown, tiles are redrawn from the local database, and the ad
        // loop is stopped.
        if (data == null) {
            Toast.makeText(mContext,
                    EUExUtil.getString("plugin_appstore_hint_no_data"), Toast.LENGTH_SHORT)
                    .show();
            refreshAppTileData(null, requestInternetData);
            handler.removeMessages(1);
        } else {
            // Ads and titles are refreshed only when their options allow it; tiles are always
            // refreshed.
            if (AppStoreOptionVO.isShowAdView()) {
                refreshAdData(data.adList);
            }

            if (isShowMCMDocument()) {
                refreshMCMData(data.mcmTitleList);
            }

            refreshAppTileData(data.tileList, requestInternetData);
        }
    }

    /**
     * 更新AD 玻璃片数据
     */
    private void refreshAdData(List<AppBean> adList) {
        // With no ads the header is hidden and the auto-slide loop is stopped.
        if (adList != null && adList.size() > 0) {
            mAdViewPagerLayout.setVisibility(View.VISIBLE);
            List<AppBean> brandADs = adList;
            int adPageSize = brandADs.size();
            // The adapter is created once and then refreshed in place, so the pager keeps the same
            // adapter.
            if (adPagerAdapter == null) {
                adPagerAdapter = new AppAdPagerAdapter(mContext, brandADs, mAdViewPager);
                mAdViewPager.setAdapter(adPagerAdapter);
            } else {
                adPagerAdapter.refreshAdData(brandADs);
            }

            mAdPageIndicator.setTotalPageSize(adPageSize);
            // Starts far from index 0 at a multiple of the ad count, so the first ad shows and the
            // user can also swipe backwards. For example, 32767 % 3 = 1 gives 32766, which is page
            // 0 of 3 ads; with 4 ads, 32767 % 4 = 3 gives 32764.
            int pos = 32767 - 32767 % adPageSize;
            mAdViewPager.setCurrentItem(pos, true);
            handler.sendEmptyMessage(1);
        } else {
            handler.removeMessages(1);
            mAdViewPagerLayout.setVisibility(View.GONE);
            LogUtils.i(TAG, "refreshAdData: AD list is not exist");
        }
    }

    /**
     * 更新MCM 文档标题数据
     */
    private void refreshMCMData(List<AppBean> mcmTitleList) {
        // Rebuilds every title row on each call; each row keeps its AppBean in its tag for the
        // shared click listener.
        if (mcmTitleList != null && mcmTitleList.size() != 0) {
            mMCMTitleLayout.setVisibility(View.VISIBLE);
            mMCMTitleLayout.removeAllViews();
            for (int i = 0; i < mcmTitleList.size(); i++) {
                AppBean appBean = mcmTitleList.get(i);
                TextView mcmTitleItem = (TextView) View.inflate(mContext,
                        EUExUtil.getResLayoutID("plugin_appstoremgr_mcmtitle_item"), null);

                mcmTitleItem.setText(appBean.getMcmDocumentTitle());
                mcmTitleItem.setTextSize(16);
                mcmTitleItem.setSingleLine(true);
                mcmTitleItem.setTag(appBean);
                mcmTitleItem.setEms(13);
                mcmTitleItem.setEllipsize(TextUtils.TruncateAt.END);
                mcmTitleItem.setOnClickListener(mMCMOnClickListener);
                mMCMTitleLayout.addView(mcmTitleItem);
            }
        } else {
            mMCMTitleLayout.setVisibility(View.GONE);
            LogUtils.i(TAG, "mcmTitleList is empty");
        }
    }

    /**
     * 更新InstallAppsTile 数据展示
     */
    private void updateTileUI(List<AppTileBean> tilesList) {

        // Options passed to the adapter; the add-tile icon is requested only when all apps are not
        // shown on the main page.
        JSONObject json = new JSONObject();
        try {
            json.put("IS_HOME_PAGE", true);
            json.put("IS_SHOW_ADD_TILE_ICON", AppStoreOptionVO.isShowAllAppsInMain() ? false : true);
            json.put("IS_ADD_TILE_ICON_FIRST", false);
            json.put("CAN_DEL_TILE", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appsTileAdapter = new AppTileListAdapter(this, mContext, tilesList, mAppsTileListGridView, json);
        mAppsTileListGridView.setAdapter(appsTileAdapter);
    }

    private void updateTileUIScoll(List<AppTileBean> tilesList) {

        JSONObject json = new JSONObject();
        try {
            json.put("IS_HOME_PAGE", true);
            json.put("IS_SHOW_ADD_TILE_ICON", AppStoreOptionVO.isShowAllAppsInMain() ? false : true);
            json.put("IS_ADD_TILE_ICON_FIRST", false);
            json.put("CAN_DEL_TILE", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appsTileAdapterScoll = new AppTileListAdapterScroll(this, mContext, tilesList, mAppsTileScrollLayout, json);
        // Counts 12 tiles per page (3 columns by 4 lines) plus one extra slot. For example, 23
        // tiles give ceil(24 / 12) = 2 pages, and 24 tiles give ceil(25 / 12) = 3.
        int pageSize = (int)Math.ceil((tilesList.size() + 1) / 12f);
        mAppsTileScrollLayout.setColCount(3);
        mAppsTileScrollLayout.setLineCount(4);
        mAppsTileScrollLayout.setAdapter(appsTileAdapterScoll);

        mTilePageIndicator.initViews();
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTilePageIndicator.getLayoutParams();
        // The indicator is 15% of the paged tile height, so a tile 200 px high gives a 30 px
        // indicator.
        lParams.height = (int) (tileHeightScroll*0.15f);
        mTilePageIndicator.setLayoutParams(lParams);
        mTilePageIndicator.setTotalPageSize(pageSize);
        mTilePageIndicator.setCurrentPage(0);

        // Keeps the indicator in step with the page count and current page that the layout
        // reports.
        mAppsTileScrollLayout.setOnPageChangedListener(new ScrollLayout.OnPageChangedListener() {

            @Override
            public void onPage2Other(int totalPage, int former, int current) {
                mTilePageIndicator.setTotalPageSize(totalPage);
                mTilePageIndicator.setCurrentPage(current);
            }
        });

        mAppsTileScrollLayout.refreView();
    }

    /**
     * 更新AllApps 本地数据
     */
    private void refreshAppData(List<AppBean> netAppList) {
        // Merges the server app list into the locally stored app list.
        AppBeanDao lappDAO = new AppBeanDao(mContext);
        List<AppBean> localAppList = lappDAO.getAppBeanList();
        AppLocalDataManager.refrshAppData(mContext, netAppList, localAppList, true);
    }

    /**
     * 更新 Tile 数据展示
     */
    private void refreshAppTileData(List<AppTileBean> serverTileList, boolean isNetworkData) {
        // Only a non-null server list with isNetworkData true is merged into the database. Local
        // refreshes pass false, and a null list falls back to what is already stored.
        AppTileBeanDao tileDAO = new AppTileBeanDao(mContext);
        List<AppTileBean> localTileList = tileDAO.getAppTileList();

        if (serverTileList != null) {
            if (isNetworkData) {
                if (serverTileList == null || serverTileList.size() == 0) {
                    ViewUtils
                            .showToast(
                                    mContext,
                                    EUExUtil.getString("plugin_appstore_hint_no_data"),
                                    Toast.LENGTH_LONG);
                }
                AppLocalDataManager.refrshAppTileData(mContext, serverTileList, localTileList);
            }
        } else {
            LogUtils.i(TAG, "tilesList is null, use local data");
        }

        // The merge writes to the database, so the tiles are read again to show the merged result.
        if (isNetworkData) {
            localTileList = new AppTileBeanDao(mContext).getAppTileList();
        }

        // AppTileBean.getShowTileList picks which stored tiles to show, and the one-page option
        // chooses the grid or the paged layout.
        List<AppTileBean> showList = AppTileBean.getShowTileList(mContext, localTileList);
        if (AppTileOptionVO.isShowAllTileInOnePage()){
        	updateTileUI(showList);
        }else{
        	updateTileUIScoll(showList);
        }
    }

    @Override
    public void refreshLocalData() {
        refreshLocalAppTileData();
    }

    /**
     * Re-runs initView first, so a changed one-page option switches layouts before the local tiles
     * are redrawn.
     */
    public void refresh() {
        initView();
        refreshLocalAppTileData();
    }

    public void refreshLocalAppTileData() {
        AppTileBeanDao dataBaseHelper = new AppTileBeanDao(mContext);
        List<AppTileBean> appTile = dataBaseHelper.getAppTileList();
        // Passing false displays the stored tiles without merging them back into the database.
        refreshAppTileData(appTile, false);
    }

    @Override
    public void callBackAllRes(final ViewDataManager2.AppStoreData result) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (result == null) {
                    refreshAllData(null, false);

                } else {

                    if (AppStoreOptionVO.isShowAdView()) {
                        refreshAdData(result.adList);
                    }
                    if (isShowMCMDocument()) {
                        refreshMCMData(result.mcmTitleList);
                    }

                    refreshAppData(result.appList);
                    refreshAppTileData(result.tileList, true);
                    mEUExAppStoreMgr.cbOpenTilesHomePage();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while ViewDataManager2 still has queued app tasks; otherwise it returns
        // false so the key passes on.
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppTaskList appsTaskList = ViewDataManager2.getAppTaskList();
                if (appsTaskList != null && !appsTaskList.isEmpty()) {
                    LogUtils.i(TAG, "onBackKeyDown with AppTaskList isn't null");
                    ret = true;
                } else {
                    LogUtils.i(TAG, "onBackKeyDown");
                    ret = false;
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-up always returns false; other keys go to the superclass.
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ret = false;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mEUExAppStoreMgr != null) {
            mEUExAppStoreMgr.closeTilesHomePage(new String[]{});
        }
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "AppTileMainActivity onResume");
        // Resets the scroll state so auto-advance resumes after returning.
        currentPageState = 0;
    }

    /**
     * Returns null until a view has been constructed.
     */
    public static AppTileMainView getInstance() {
        return mAppTileActivity;
    }

    public Button getDeltetAppOkButton() {
        return mDelTileOkBtn;
    }

    /**
     * The button's layout-param height plus 20, used when computing the paged tile height.
     */
    public int getDeltetAppOkBtnHight() {
        return mDelTileOkBtn.getLayoutParams().height + 20;
    }

    /**
     * 通知JS端结束指定widget
     *
     * @param appId
     */
    public void finishWidget(String appId) {
        // Forwards the app id to the plugin's finish-widget callback.
        mEUExAppStoreMgr.cbToFinishWidget(appId);
    }

    public void adClick(String jsonADInfo) {
        // Passes the clicked ad's JSON description to the plugin.
        mEUExAppStoreMgr.adPicClick(jsonADInfo);
    }

    public EUExAppStoreMgr getEUExAppStoreMgrInstance() {
        return mEUExAppStoreMgr;
    }
    
}
