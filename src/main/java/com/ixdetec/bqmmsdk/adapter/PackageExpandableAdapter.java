/*
 * Expandable list of emoji package categories, where each group is a category and each child row
 * is a StoreItem pointing either to a package in that category by index or to an ad. getChildView
 * binds a package row's cover, texts and download state and wires the download and detail
 * listeners, while an ad row shows an EmojiAdView wired to click, close and load-result listeners.
 * The listeners share this adapter's context and childItems, and flatIndex gives package rows the
 * view ids that DownloadClickListener looks up.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.api.ad.model.AdInfo;
import com.valnezo.api.ad.model.AdItem;
import com.valnezo.sdk.openurl.ActionOpener;
import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.store.model.shop.StoreItem;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.resourceutil.strings.ResourceKeys;
import com.ixdetec.bqmmsdk.ui.ad.EmojiAdView;
import com.ixdetec.bqmmsdk.utils.BQMMImageLoader;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.resource.ResourceColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * One list of rows per group, indexed like packages; CloseClickListener removes rows from it,
	 * and its size is the group count.
	 */
	List<List<StoreItem>> childItems;
	Context context;
	private List<PackageCategoryBean> packages;

	public PackageExpandableAdapter(Context context
			, List<PackageCategoryBean> packages,List<List<StoreItem>> childItems) {
		this.context = context;
		this.packages = packages;
		// A caller-supplied list is kept as given, so it may mix package rows and ad rows.
		if (childItems != null) {
			this.childItems = childItems;
		} else {
			this.childItems = new ArrayList<List<StoreItem>>();
			for (int i = 0; i < this.packages.size(); i++) {
				List<StoreItem> packgesInCategoryItems = new ArrayList<StoreItem>();
				this.childItems.add(packgesInCategoryItems);
				PackageCategoryBean categoryBean = this.packages.get(i);
				// Without one, each category gets one row per package, built from the package's
				// position j in the category, and no ad rows.
				for (int j = 0; j < categoryBean.getEmojiPackages().size(); j++) {
					packgesInCategoryItems.add(new StoreItem(j));
				}
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		final PackageCategoryBean group = (PackageCategoryBean) getGroup(groupPosition);

		GroupHolder holder=new GroupHolder();
		if (convertView == null) {
			// ViewFactory hands back the view with a map of names to child view ids in its tag;
			// after the two lookups the tag is replaced by the holder, which is what recycled
			// views carry.
			convertView = ViewFactory.createGroupItemView(context);

			final Map<String, Integer> viewIds = (Map<String, Integer>) convertView.getTag();
			holder.titleView = (TextView) convertView.findViewById(viewIds.get("groupItmeTextViewTitle"));
			holder.iconView = (ImageView) convertView.findViewById(viewIds.get("groupItemImageViewDTIcon"));

			convertView.setTag(holder);
		} else {
			holder= (GroupHolder) convertView.getTag();
		}
		if(group.getCategoryName()!=null){

			holder.titleView.setText(group.getCategoryName());

		}

		// Only the first group shows the icon; both branches are set because a recycled view may
		// come from another group.
		if(groupPosition!=0){
			holder.iconView.setVisibility(View.GONE);
		}else {
			holder.iconView.setVisibility(View.VISIBLE);
		}
		convertView.setClickable(true);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, so they shift when a row is removed, in line with
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, final ViewGroup parent) {
		ChildHolder holder;

		if (convertView == null) {
			holder = new ChildHolder();

			// A FrameLayout stacks the package layout and an ad view in one cell, so a recycled
			// cell can serve either kind of row by switching visibility.
			convertView = new FrameLayout(context);

			View packageInfoItem = ViewFactory
					.createPackageItemView(context);
			Map<String, Integer> viewIds = (Map<String, Integer>) packageInfoItem.getTag();
			holder.imageView = (ImageView) packageInfoItem
					.findViewById(viewIds
							.get("listItemImageView"));
			holder.newEmojiImageView=(ImageView)packageInfoItem.findViewById(viewIds.get("listItemImageViewNewEmoji"));
			holder.rootView=(RelativeLayout)packageInfoItem.findViewById(viewIds.get("listItemRoot"));
			holder.titleView=(TextView)packageInfoItem.findViewById(viewIds.get("listItemTextViewTitle"));
			holder.introView=(TextView)packageInfoItem.findViewById(viewIds.get("listItemTextViewIntroduction"));
			holder.timeView=(TextView) packageInfoItem.findViewById(viewIds.get("listItemTextViewTime"));
			holder.downloadButton=(DownloadButton)packageInfoItem.findViewById(viewIds.get("listItemButtonDownload"));
			((FrameLayout) convertView).addView(packageInfoItem,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			holder.adView = new EmojiAdView(context);
			((FrameLayout) convertView).addView(holder.adView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final StoreItem storeItem = (StoreItem) getChild(groupPosition, childPosition);
		// A row is drawn as a package when it has a package index, and as an ad only when it has
		// none but has an ad item.
		if (storeItem.packageIndex != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.newEmojiImageView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.introView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE );
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.rootView.setVisibility(View.VISIBLE);
			holder.adView.setVisibility(View.GONE);

			// The index refers to packages of this same group, so packages and childItems must
			// stay aligned by group.
			final EmojiPackage emojiPackage = packages.get(groupPosition).getEmojiPackages().get(storeItem.packageIndex);
			// Any promotion value other than 0 or 1 keeps the badge visible from the reset above.
			if (emojiPackage.getPromotion() == 0) {
				holder.newEmojiImageView.setVisibility(View.GONE);
			} else if (emojiPackage.getPromotion() == 1) {
				holder.newEmojiImageView.setVisibility(View.VISIBLE);
			}

			BQMMImageLoader.with(holder.imageView).placeholder("bqmm_ui_image_bg")
					.load(emojiPackage.getCover());

			if (emojiPackage.getName() != null) {
				holder.titleView.setText(emojiPackage.getName());
			}
			if (emojiPackage.getIntro() != null) {
				holder.introView.setLines(2);
				holder.introView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				holder.introView.setText(emojiPackage.getIntro());
			}
			if (emojiPackage.getCreatetime() != null) {
				holder.timeView.setText(emojiPackage.getCreatetime().toString());
			}
			// getDownstate must not be null here. "1" draws a disabled downloaded button, "0" an
			// enabled download button and "2" the in-progress look; any other value leaves the
			// recycled button as it was.
			if (emojiPackage.getDownstate().equals("1")) {
				// Resetting to -1 means that if this package is later drawn as "2", the button
				// takes the -1 branch below.
				emojiPackage.setDownloadpro(-1.0f);
				holder.downloadButton.setEnabled(false);
				holder.downloadButton.setProgress(ResourceKeys.downloadedProgressText, 0f);
				holder.downloadButton.setLabel(ResourceKeys.downloadedButtonText);
				holder.downloadButton.setTextColor(ResourceColors.getColor("bqmm_download_button_text_color_downloaded",0xFFBCBCBC));
				holder.downloadButton.setBorderColor(ResourceColors.getColor("bqmm_download_button_border_color_downloaded",0xFFBCBCBC));
				holder.downloadButton.setBackgroundColor(ResourceColors.getColor("bqmm_download_button_background_color_downloaded",0xFFFFFFFF));
				holder.downloadButton.setEnabled(false);
				holder.downloadButton.setMode(0);
			} else if (emojiPackage.getDownstate().equals("0")) {
				holder.downloadButton.setEnabled(true);
				holder.downloadButton.setMode(0);
				holder.downloadButton.resetProgress();
				holder.downloadButton.setLabel(ResourceKeys.downloadButtonText);

				holder.downloadButton.setTextColor(ResourceColors.getColor("bqmm_download_button_text_color_download", 0xFF1AC6DF));
				holder.downloadButton.setBorderColor(ResourceColors.getColor("bqmm_download_button_border_color_download", 0xFFBCBCBC));
				holder.downloadButton.setBackgroundColor(ResourceColors.getColor("bqmm_download_button_background_color_download", 0xFFFFFFFF));

			} else if (emojiPackage.getDownstate().equals("2")) {
				holder.downloadButton.setProgressTextColor(ResourceColors.getColor("bqmm_download_button_text_color_downloading", 0xFFFFFFFF));
				holder.downloadButton.setTextColor(ResourceColors.getColor("bqmm_download_button_text_color_download", 0xFF1AC6DF));

				holder.downloadButton.setMode(1);
				holder.downloadButton.setEnabled(false);
				if (emojiPackage.getDownloadpro() == -1.0f) {
					holder.downloadButton.setProgress(ResourceKeys.downloadingProgressText, -1f);
				} else {
					// The stored progress is a fraction turned into a rounded percent: 0.375
					// becomes 37.5, and Math.round gives 38.
					holder.downloadButton.setProgress(ResourceKeys.downloadingProgressText, Math.round(emojiPackage.getDownloadpro() * 100.0f));
				}
			}

			// Listeners are built on every bind, so they carry this row's current positions and
			// item rather than those of the row the view was first made for.
			final PackageCategoryBean packageCategoryBean = packages.get(groupPosition);

			// 子项中downloadButton的处理
			holder.downloadButton.setOnClickListener(new DownloadClickListener(this, packageCategoryBean, storeItem, parent, groupPosition, childPosition));
			// 子项的整框绑定事件
			holder.rootView.setOnClickListener(new PackageDetailClickListener(this, packageCategoryBean, storeItem, childPosition));
			// DownloadClickListener looks this id up under the list parent to restyle the button
			// after a click.
			convertView.setId(flatIndex(groupPosition, childPosition));
		} else if (storeItem.adItem != null) {
			holder.imageView.setVisibility(View.GONE);
			holder.newEmojiImageView.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
			holder.introView.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.rootView.setVisibility(View.GONE);
			holder.adView.setVisibility(View.VISIBLE);
			AdItem adItem = storeItem.adItem;
			if (adItem.info != null) {
				// The returned string is the key handed to the outcome, click and close listeners
				// for their reports.
				String ct = ActionOpener.openWithTracking(adItem.info.id, "shop_cell", null, null);
				adItem.info.trackShow(context);
				if (adItem.image != null) {
					int width = ScreenUtil.getScreenWidth(context);
					// Height keeps the image's aspect ratio at full screen width: a 640x200 image
					// on a 1080-pixel screen gives 1080*200/640 = 337.5, rounded to 338.
					int height = Math.round(1f * width * adItem.image.height / adItem.image.width);
					holder.adView.setAdSize(width, height);
					holder.adView.loadAdImage(adItem.image.url,
							adItem.image.width, adItem.image.height,
							new DownloadOutcomeListener(this, adItem, ct));
				}
				
				final AdInfo adInfo = adItem.info;
				holder.adView.contentView.setOnClickListener(new AdClickListener(this, adInfo, ct));

				holder.adView.closeView.setOnClickListener(new CloseClickListener(this, adItem, ct, groupPosition, storeItem));
			}
		}
		return convertView;
	}
	
	// Position of a child among all rows of the expanded list, used as its view id
	final int flatIndex(int groupPosition, int childPosition) {
		// Each earlier group adds one row for itself plus its children; with groups of 3 and 4
		// children, child 1 of group 2 gives 2+1+3+1+4+1 = 12.
		int index = 2;
		for (int i = 0; i < groupPosition; i++) {
			index++;
			index += this.getChildrenCount(i);
		}
		return index + childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives -1 when there are no groups or the position is past the end, so flatIndex stays
		// correct only for a valid group position.
		return childItems.size() > 0 && groupPosition < childItems.size()
				? childItems.get(groupPosition).size()
				: -1;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return packages.get(groupPosition);

	}
	
	@Override
	public int getGroupCount() {
		// The group count comes from childItems, not packages, so both lists must have the same
		// length.
		return childItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	/**
	 * Keeps the group row's views after the first lookup so rebinding skips findViewById.
	 */
	class GroupHolder{
		TextView titleView;
		ImageView iconView;
	}
	/**
	 * Keeps both the package row's views and the ad view of one stacked cell.
	 */
	class ChildHolder {
		ImageView imageView;// 图片
		ImageView newEmojiImageView;//最新标识
		TextView titleView;//表情包名字
		TextView introView;//表情包简介
		TextView timeView;//表情包创建时间
		DownloadButton downloadButton;//下载按钮
		RelativeLayout rootView;
		EmojiAdView adView;
	}
}
