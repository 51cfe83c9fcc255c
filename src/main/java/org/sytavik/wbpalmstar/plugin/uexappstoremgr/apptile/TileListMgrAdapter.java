package org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTileBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.XExpandableListView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;

/**
 * The installed apps with their tiles; a tile's check box puts it on the tile home or takes it
 * off (as kept locally, else as the store set it).
 */
public class TileListMgrAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<AppBean> mApps;
    private final Map<String, AppTileBean> mLocalTiles = new HashMap<String, AppTileBean>();

    public TileListMgrAdapter(Context context, List<AppBean> apps, XExpandableListView listView) {
        mContext = context;
        mApps = apps == null ? new ArrayList<AppBean>() : apps;
        for (AppTileBean tile : new AppTileBeanDao(context).getAppTileList()) {
            mLocalTiles.put(tile.tileId, tile);
        }
        final XExpandableListView list = listView;
        list.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getGroupCount(); i++) {
                    list.expandGroup(i);
                }
            }
        });
    }

    @Override
    public int getGroupCount() {
        return mApps.size();
    }

    @Override
    public int getChildrenCount(int group) {
        return mApps.get(group).getTilesList().size();
    }

    @Override
    public AppBean getGroup(int group) {
        return mApps.get(group);
    }

    @Override
    public AppTileBean getChild(int group, int child) {
        AppBean app = mApps.get(group);
        AppTileBean tile = app.getTilesList().get(child);
        tile.appId = app.getAppId();
        tile.appName = app.getAppName();
        return tile;
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = new TextView(mContext);
        view.setPadding(72, 24, 24, 24);
        view.setText(getGroup(group).getAppName());
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
        final AppTileBean tile = getChild(group, child);
        AppTileBean local = mLocalTiles.get(tile.tileId);
        CheckBox box = new CheckBox(mContext);
        box.setPadding(24, 16, 24, 16);
        box.setText(tile.tileName);
        box.setChecked(local != null ? local.isOnHomePage() : tile.isOnHomePage());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                AppTileBeanDao dao = new AppTileBeanDao(mContext);
                List<AppTileBean> one = new ArrayList<AppTileBean>();
                one.add(tile);
                dao.addTileList("app_tile_list", one);
                dao.setOnHomePage(tile.tileId, checked);
                tile.addHomePage = String.valueOf(checked);
                mLocalTiles.put(tile.tileId, tile);
                if (AppTileMainView.getInstance() != null) {
                    AppTileMainView.getInstance().refreshLocalAppTileData();
                }
            }
        });
        return box;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }
}
