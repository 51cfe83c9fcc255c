package org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.ScrollLayout;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;

/** The tiles for the paged layout, which gives each cell its size. */
public class AppTileListAdapterScroll extends AppTileListAdapter {

    public AppTileListAdapterScroll(AppTileMainView mainView, Context context, List<AppTileBean> tiles,
            ScrollLayout scrollLayout, JSONObject opts) {
        super(mainView, context, tiles, null, opts);
    }

    @Override
    protected int cellHeight() {
        return android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
