package org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTileBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.HeaderGridView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;

/**
 * The tile home's tiles, with the add-tile item when the options ask for it (first or last). A
 * tap opens the tile's app at the tile; the add item opens the tile list; with CAN_DEL_TILE a long
 * press shows each tile's remove mark until the OK button.
 */
public class AppTileListAdapter extends BaseAdapter {

    /** Tile colours, taken in turn. */
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00, 0xFF6A1B9A, 0xFF00838F, 0xFFC62828};

    protected final AppTileMainView mMainView;
    protected final Context mContext;
    private final List<AppTileBean> mItems = new ArrayList<AppTileBean>();
    private final boolean mShowAdd;
    private final boolean mAddFirst;
    private final boolean mCanDel;
    private boolean mDeleteMode;

    public AppTileListAdapter(AppTileMainView mainView, Context context, List<AppTileBean> tiles, HeaderGridView gridView,
            JSONObject opts) {
        mMainView = mainView;
        mContext = context;
        mItems.addAll(tiles);
        mShowAdd = opts.optBoolean("IS_SHOW_ADD_TILE_ICON");
        mAddFirst = opts.optBoolean("IS_ADD_TILE_ICON_FIRST");
        mCanDel = opts.optBoolean("CAN_DEL_TILE");
        if (mShowAdd) {
            mItems.add(mAddFirst ? 0 : mItems.size(), null);
        }
        mainView.getDeltetAppOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeleteMode(false);
            }
        });
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AppTileBean getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The height of a cell; the paged layout sizes its cells itself. */
    protected int cellHeight() {
        return SharedPrefUtils.getInt(mContext, "pluginAppStoreTileViewConfig", "pluginAppStoreTileHeight",
                AbsListView.LayoutParams.WRAP_CONTENT);
    }

    private void setDeleteMode(boolean on) {
        mDeleteMode = on;
        mMainView.getDeltetAppOkButton().setVisibility(on ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppTileBean tile = getItem(position);
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight()));
        cell.setPadding(4, 4, 4, 4);
        TextView name = new TextView(mContext);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        name.setMinHeight(120);
        cell.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (tile == null) {
            name.setBackgroundResource(EUExUtil.getResDrawableID("plugin_appstoremgr_add_app"));
            name.setTextColor(Color.DKGRAY);
            name.setText(EUExUtil.getString("plugin_appstore_add_app"));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDeleteMode) {
                        mMainView.getEUExAppStoreMgrInstance().openMoreTiles(new String[0]);
                    }
                }
            });
            return cell;
        }
        name.setBackgroundColor(COLORS[position % COLORS.length]);
        name.setText(tile.tileName);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteMode) {
                    return;
                }
                AppBean app = new AppBeanDao(mContext).getAppBean(tile.appId);
                if (app != null) {
                    AppUtils.openApp(mContext, app, tile.tileJsonStr, true);
                }
            }
        });
        if (mCanDel) {
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setDeleteMode(true);
                    return true;
                }
            });
        }
        if (mDeleteMode) {
            TextView remove = new TextView(mContext);
            remove.setText("\u00d7");
            remove.setTextColor(Color.WHITE);
            remove.setBackgroundColor(Color.RED);
            remove.setPadding(12, 0, 12, 0);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppTileBeanDao(mContext).setOnHomePage(tile.tileId, false);
                    mMainView.refreshLocalAppTileData();
                }
            });
            cell.addView(remove, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return cell;
    }
}
