/*
 * Drives a ViewPager of CollectionPanel pages that mix emoji category pages with ad collection
 * pages. updateItems builds a new page list, one entry per block of eight categories plus one per
 * ad, and posts it with the categories and ads to the UI thread as a PageUpdateTask; getCount and
 * instantiateItem read the items and groups fields as they stand at that moment. Panels are
 * recycled: destroyItem moves a panel from activeViews to recycledViews, and obtainPageView reuses
 * one before building a new panel. getItemPosition keeps a panel by finding its current PageItem
 * in items and otherwise reports POSITION_NONE.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.base.data.ad.AdItem;
import com.valnezo.core.thread.UiHandler;
import com.valnezo.sdk.util.CollectionSpec;
import com.valnezo.store.collection3.CirclePageIndicator;
import com.valnezo.store.collection3.CollectionPanel;
import com.ixdetec.bqmmsdk.data.keyboard.category.EmojiCategory;

import java.util.ArrayList;
import java.util.LinkedList;

public class EmojiPagerAdapter extends PagerAdapter {

    ArrayList<EmojiCategory> groups;
    ArrayList<AdItem> collections;
    private final LinkedList<CollectionPanel> recycledViews = new LinkedList<CollectionPanel>();
    /**
     * Panels currently attached to the container; instantiateItem appends to it and destroyItem
     * moves entries from it into recycledViews.
     */
    final LinkedList<CollectionPanel> activeViews = new LinkedList<CollectionPanel>();
    ArrayList<PageItem> items = new ArrayList<PageItem>();
    CirclePageIndicator listener;

    public EmojiPagerAdapter(CirclePageIndicator l) {
        listener = l;
    }

    // One page per 8 groups; ads are inserted at their 1-based position, clamped to the page range.
    public void updateItems(ArrayList<EmojiCategory> groups, ArrayList<AdItem> ads) {
        final ArrayList<PageItem> newpages = new ArrayList<PageItem>();
        newpages.clear();

        if (groups != null) {
            // j is the first group index on each page, so 19 groups give three pages starting at
            // 0, 8 and 16.
            for (int j = 0; j < groups.size(); j += 8) {
                newpages.add(new PageItem(Integer.valueOf(j)));
            }
        }

        if (ads != null) {
            for (AdItem ad : ads) {
                // With three group pages, an ad at position 2 lands at index 1, and 0 or less goes
                // first, while anything past the current size is appended. Ads are inserted in
                // list order, so each insert shifts the slots seen by the ads after it.
                int pos = ad.position - 1;
                if (pos < 0) {
                    pos = 0;
                } else if (pos >= newpages.size()) {
                    pos = newpages.size();
                }
                newpages.add(pos, new PageItem(new CollectionSpec(ad, "keyboard_collection")));
            }
        }
        // The method never assigns items or groups itself; it hands the new pages to the UI thread
        // through UiHandler.
        UiHandler.post(new PageUpdateTask(this, ads, groups, newpages));
    }

    private CollectionPanel obtainPageView(Context cxt) {
        final CollectionPanel r;
        // pop takes from the head while destroyItem appends to the tail, so the panel that has
        // waited longest is reused first.
        if (!recycledViews.isEmpty()) {
            r = recycledViews.pop();
        } else {
            r = new CollectionPanel(cxt);
            // Only new panels get a select listener; recycled ones keep the one they were given
            // when first built.
            r.setOnSelectListener(new PageCallback(this));
        }
        return r;
    }

    public ArrayList<PageItem> getItems() {
        return items;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the panel itself, since instantiateItem returns the view it adds.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CollectionPanel cp = (CollectionPanel) object;
        activeViews.remove(cp);
        recycledViews.add(cp);
        container.removeView(cp);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        CollectionPanel cp = (CollectionPanel) object;
        // PageItem defines no equals, so a panel keeps its page only when its current group is the
        // very same PageItem instance still in items, and its index is updated to that new slot.
        int index = items.indexOf(cp.getCurrentGroup());
        if (index >= 0) {
            cp.setPageIndex(index);
        } else {
            index = POSITION_NONE;
        }
        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final CollectionPanel pagerView = obtainPageView(container.getContext());
        // The panel receives the full groups and items lists along with its position.
        pagerView.setPage(groups, items, position);
        container.addView(pagerView);
        activeViews.add(pagerView);
        return pagerView;
    }

    /**
     * Exactly one field is set: index, the first group index of a category page (a multiple of 8),
     * or collection for an ad page.
     */
    public static class PageItem {
        public final Integer index;
        public final CollectionSpec collection;

        public PageItem(Integer index) {
            this.index = index;
            this.collection = null;
        }

        public PageItem(CollectionSpec ad) {
            this.index = null;
            this.collection = ad;
        }
    }
}
