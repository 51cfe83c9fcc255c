package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.imageloader.ImageLoaderManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.ChildViewPager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

/**
 * The ads as pages that go round: with more than one ad the pager counts many pages, page n
 * showing ad n % count. A tapped ad goes to the page (adPicClick) as JSON.
 */
public class AppAdPagerAdapter extends PagerAdapter {

    private static final int[] COLORS = {0xFF37474F, 0xFF5D4037, 0xFF283593};
    private static final int MANY = 65535;

    private final Context mContext;
    private final List<AppBean> mAds = new ArrayList<AppBean>();
    private final ImageLoaderManager mLoader;

    public AppAdPagerAdapter(Context context, List<AppBean> ads, ChildViewPager pager) {
        mContext = context;
        mAds.addAll(ads);
        mLoader = ImageLoaderManager.initImageLoaderManager(context);
    }

    public int getActualCount() {
        return mAds.size();
    }

    public void refreshAdData(List<AppBean> ads) {
        mAds.clear();
        mAds.addAll(ads);
        notifyDataSetChanged();
    }

    public void onADPageClick(int position, EUExAppStoreMgr appStoreMgr) {
        if (mAds.isEmpty() || appStoreMgr == null) {
            return;
        }
        AppBean ad = mAds.get(position % mAds.size());
        JSONObject json = new JSONObject();
        try {
            json.put("appId", ad.getAppId());
            json.put("name", ad.getAppName());
            json.put("linkUrl", ad.getLinkUrl());
        } catch (JSONException e) {
            LogUtils.oe("onADPageClick", e);
        }
        appStoreMgr.adPicClick(json.toString());
    }

    @Override
    public int getCount() {
        return mAds.size() > 1 ? MANY : mAds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % mAds.size();
        AppBean ad = mAds.get(index);
        FrameLayout page = new FrameLayout(mContext);
        page.setBackgroundColor(COLORS[index % COLORS.length]);
        if (!TextUtils.isEmpty(ad.getIconLoc())) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image);
            mLoader.displayImage(ad.getIconLoc(), image);
        }
        TextView title = new TextView(mContext);
        title.setText(ad.getAppName());
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
