package org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * The store's apps as rows: name, version and size, and a button that says the app's state. On
 * an app that is not installed it adds the app to the user's apps and gets it (download, or a web
 * app at once); on an installed one it opens the app.
 */
public class AppListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final WWidgetData mWgtData;
    private final ArrayList<AppBean> mApps = new ArrayList<AppBean>();

    public AppListViewAdapter(Context context, WWidgetData widgetData, ArrayList<AppBean> apps) {
        mContext = context;
        mWgtData = widgetData;
        if (apps != null) {
            mApps.addAll(apps);
        }
    }

    public void reload(ArrayList<AppBean> apps) {
        mApps.clear();
        mApps.addAll(apps);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public AppBean getItem(int position) {
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppBean app = getItem(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        TextView text = new TextView(mContext);
        text.setText(app.getAppName() + "\n" + app.getMaxVersion() + "  " + app.getAppSize());
        text.setTextColor(Color.BLACK);
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button state = new Button(mContext);
        final boolean installed = AppUtils.isAppInstalled(mContext, app) && app.getType() != 1
                || isLocalInstalled(app);
        if (ViewDataManager.downloadTaskRun(app)) {
            state.setText(AppLocalDataManager.getProgress(mContext, app.getAppId()) + "%");
        } else {
            state.setText(EUExUtil.getString(installed ? "plugin_appstore_installed" : "plugin_appstore_not_install"));
        }
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewDataManager2 manager = ViewDataManager2.getInstance();
                if (installed) {
                    AppUtils.openApp(mContext, app, null, true);
                    return;
                }
                AppBeanDao dao = new AppBeanDao(mContext);
                if (dao.getAppBean(app.getAppId()) == null) {
                    dao.addAppBean("app_list", app);
                }
                if (manager == null) {
                    return;
                }
                if (app.getType() == 1) {
                    manager.onWebAppClicked(mContext, mWgtData, app);
                } else {
                    manager.launch(mContext, app, 0);
                }
                notifyDataSetChanged();
            }
        });
        row.addView(state);
        return row;
    }

    private boolean isLocalInstalled(AppBean app) {
        AppBean local = new AppBeanDao(mContext).getAppBean(app.getAppId());
        return local != null && local.getState() == 4;
    }
}
