/*
 * Shows the installed apps from a remote app list as tiles in an expandable list view, and records
 * the title-bar height in the shared static TITLE_HEIGHT. The constructor inflates the layout,
 * binds the list view and starts an AsyncTask. That task shows a loading dialog, posts the soft
 * token to the list endpoint in the background, then builds the adapter on the UI thread. When
 * scale is 0, TITLE_HEIGHT is measured from the window's decor view on the first global layout;
 * otherwise it is computed at once. Back-key handling depends on a task list that all instances
 * share, and detaching the view tells the plugin to close the tiles.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppListBaseView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTaskList;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.DataParserUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ViewFrameConfig;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ViewUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.DialogView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.XExpandableListView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

public class TileListMgrView extends AppListBaseView implements ConstantUtils {

  public static final String TAG = "TileListMgrActivity";

  public static final String INTENT_KEY_URL = "url";

  private XExpandableListView mTileListMgrGridView;
  private TileListMgrAdapter tileMgrAdapter;
  public static final int GRID_ITEMS_PER_PAGER = 8;



  /**
   * Static and written by every instance's init(), so the last view built sets the value all
   * readers see.
   */
  public static int TITLE_HEIGHT = 0;
  public static int AD_HEIGHT = 0;
  public static int PAGER_TOP = 10;
  public static int ROWS = 3;
  public static int DEFAULT_ITEM_HEIGHT = 130;
  public static String IS_VISIBLE = "";

  private ViewFrameConfig mViewFrameConfig = new ViewFrameConfig();
  public static final int ACTION_ADD_APP_CODE = 0;

  private Context mContext;
  private EUExAppStoreMgr mEuExAppStoreMgr;
  private WWidgetData mWgtData;

  private int mainActivityHeight;
  /**
   * Static, so each instance and getAppsTaskList2() share one list; onKeyDown reads its emptiness
   * to decide whether Back is consumed.
   */
  private static AppTaskList appsTaskList = new AppTaskList();

  /**
   * h is the full height of the main activity; TITLE_HEIGHT is derived from it only when scale is
   * 0.
   */
  public TileListMgrView(Context context, EUExAppStoreMgr uexAppStoreMgr ,WWidgetData mgrData,
          ViewFrameConfig viewFrameConfig, int h, float scale) {
    super(context);
    mContext = context;
    // Runs before init(), whose layout and view id lookups go through EUExUtil by resource name.
    EUExUtil.init(context);
    mEuExAppStoreMgr = uexAppStoreMgr;
    mWgtData = mgrData;
    mViewFrameConfig = viewFrameConfig;
    mainActivityHeight = h;
    init(scale);
  }

  private void init(final float scale) {
    // Inflating into this view must come before setupNewUI(), because findViewById only finds ids
    // among the inflated children.
    LayoutInflater.from(mContext).inflate(EUExUtil.getResLayoutID("plugin_appstoremgr_more_tiles_layout"),
        this, true);
    setupNewUI();
    // The download is asynchronous, so the list fills later and the title-height branch below runs
    // first.
    downloadTileList();

    // With no scale, the height can only be known after layout: for example mainActivityHeight
    // 1920 and a measured decor height of 1776 give TITLE_HEIGHT 144.
    if (scale == 0) {
      final View contextView = ((Activity) mContext).getWindow().getDecorView();
      ViewTreeObserver vto = contextView.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          int height = contextView.getMeasuredHeight();
          int width = contextView.getMeasuredWidth();
          Log.i(TAG,"onGlobalLayoutheight=="+height+" width=="+width);
          TITLE_HEIGHT = mainActivityHeight - height;
          System.out.println("mainActivityHeight:" + mainActivityHeight + " height:" + height);
          ViewTreeObserver obs = contextView.getViewTreeObserver();
          // The listener is removed on its first call, so later layout passes do not overwrite
          // TITLE_HEIGHT.
          obs.removeGlobalOnLayoutListener(this);
        }

      });
    } else {
      // The frame's y offset is scaled and truncated: y 50 at scale 1.5 gives 75.
      TITLE_HEIGHT = (int) (mViewFrameConfig.y * scale);
      System.out.println("TITLE_HEIGHT:" + TITLE_HEIGHT + " scale:" + scale);
    }

  }

  private void downloadTileList() {
    new AsyncTask<Void, Void, List<AppBean>>() {
      Dialog progressDialog = null;

      @Override
      protected void onPreExecute() {
        progressDialog = DialogView.showLoadingDialog(
            mContext, EUExUtil.getString("plugin_appstore_load_app_list"));
        progressDialog.show();
      }

      @Override
      protected List<AppBean> doInBackground(Void... params) {
        JSONObject jsonParam = new JSONObject();
        try {
          jsonParam.put("softToken", AppStoreTokenUtils.getSoftToken(mContext));
          jsonParam.put("iswantTiles", "F");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        String result = HttpURLConnectionUtils.downLoadAppList(
            HttpURLConnectionUtils.getUrlSearchList(), mContext, mWgtData, jsonParam).getResult();
        // The list is read from the "appList" key of the response body.
        List<AppBean> appList = DataParserUtils.parseAppListWithKey("appList", result);
        return appList;
      }

      @Override
      protected void onPostExecute(List<AppBean> appList) {
        // Runs on the UI thread after doInBackground; the dialog is cancelled only after the
        // adapter is built.
        refreshAppTileData(appList);
        progressDialog.cancel();
      }

    }.execute();

  }

  private void setupNewUI() {
    mTileListMgrGridView =
        (XExpandableListView) findViewById(EUExUtil.getResIdID("more_app_tile_expandview"));
    mTileListMgrGridView.setPullLoadEnable(false);
    mTileListMgrGridView.setPullRefreshEnable(false);
  }

  /**
   * The adapter is built only on the first call; while tileMgrAdapter is non-null, later calls
   * change nothing. An empty or null filtered list shows a toast but still gets an adapter.
   */
  private void updateTilseUI(List<AppBean> appList) {
    if (tileMgrAdapter == null) {
      List<AppBean> installList = AppBean.filterInstallApp(mContext, appList);
      if(installList==null||installList.size()==0){
        ViewUtils.showToast(mContext, EUExUtil.getString("plugin_appstore_hint_no_data"),Toast.LENGTH_SHORT);
      }
      tileMgrAdapter = new TileListMgrAdapter(mContext, installList, mTileListMgrGridView);
      mTileListMgrGridView.setAdapter(tileMgrAdapter);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // The check is needed because setEUExAppStoreMgr can replace the plugin reference with null.
    if(mEuExAppStoreMgr!=null){
      mEuExAppStoreMgr.closeMoreTiles(new String[0]);
    }
    super.onDetachedFromWindow();
  }

  private void refreshAppTileData(List<AppBean> appList) {
    updateTilseUI(appList);
  }


  /**
   * Back is consumed (true) while the shared task list has entries; otherwise false lets the event
   * go on to other handlers.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (appsTaskList != null && !appsTaskList.isEmpty()) {
          LogUtils.i(TAG, "onBackKeyDown with AppTaskList isn't null");
          result = true;
        } else {
          LogUtils.i(TAG, "onBackKeyDown");
          result = false;
        }
        break;
      default:
        result = super.onKeyDown(keyCode, event);
        break;
    }
    return result;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result;
    switch (keyCode) {
      // Back key-up always returns false and is never passed to the superclass.
      case KeyEvent.KEYCODE_BACK: // 系统back键
        result = false;
        break;

      default:
        result = super.onKeyUp(keyCode, event);
        break;
    }
    return result;
  }


  public AppTaskList getAppsTaskList() {
    return appsTaskList;
  }

  /**
   * Static access to the same shared list that getAppsTaskList() returns.
   */
  public static AppTaskList getAppsTaskList2() {
    return appsTaskList;
  }


  public void setEUExAppStoreMgr(EUExAppStoreMgr uexAppStoreMgr) {
    this.mEuExAppStoreMgr = uexAppStoreMgr;
  }

  public void finishWidget(String appId) {
    mEuExAppStoreMgr.cbToFinishWidget(appId);
  }

  /**
   * 广告点击事件
   * 
   * @param url
   */
  public void adClick(String url) {
    mEuExAppStoreMgr.adPicClick(url);
  }



  public EUExAppStoreMgr getEUExAppStoreMgrInstance() {
    return mEuExAppStoreMgr;
  }

}
