/*
 * Feeds a grid of emoji thumbnails. Each cell is a RelativeLayout wrapping an inner RelativeLayout
 * that holds one square ImageView, built in one of two sizes picked by the compact flag. getView
 * builds a cell only when the grid offers no view to recycle, keeps the cell's ImageView in a
 * holder stored as the view's tag, and then asks ImageLoader2 to load the emoji's thumbnail into
 * it. Items come straight from the list given to the constructor, and each position doubles as its
 * item id.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.baseframe.file.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.ImageLoader2;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private Context context;
    private List<Emoji> emojis;
    /**
     * Set once at construction: true makes every new cell the small layout (60 dp inner height, 40
     * dp image), false the large one (80 dp, 65 dp).
     */
    private boolean compact;

    public EmojiGridAdapter(List<Emoji> emojis, Context context, boolean compact) {
        this.context = context;
        this.emojis = emojis;
        this.compact = compact;
    }

    private static class EmojiItemView extends RelativeLayout {
        public final ImageView image;

        /**
         * margin, in dp, becomes the inner layout's height, and imageSize, in dp, is the side of
         * the square image; both go through DensityUtils.dpToPx before use.
         */
        public EmojiItemView(Context context, int margin, int imageSize) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));

            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(margin));
            int padding = DensityUtils.dpToPx(5.0F);
            relativeLayout.setPadding(padding, padding, padding, padding);
            // The inner layout gets 5 dp padding on every side and never shrinks below 65 dp wide,
            // whichever cell size is built.
            relativeLayout.setMinimumWidth(DensityUtils.dpToPx(65.0F));
            relativeLayout.setLayoutParams(relativeLayoutParams);

            image = new ImageView(context);
            int imageSizePx = DensityUtils.dpToPx(imageSize);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(imageSizePx, imageSizePx);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // CENTER_CROP fills the whole square and crops the edges of a thumbnail that is not
            // square.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(imageLayoutParams);
            relativeLayout.addView(image);
            addView(relativeLayout);
        }
    }

    private static EmojiItemView createLargeItemView(Context context) {
        return new EmojiItemView(context, 80, 65);
    }

    private static EmojiItemView createSmallItemView(Context context) {
        return new EmojiItemView(context, 60, 40);
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int arg0) {
        return emojis.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class GridViewHolder {
        ImageView thumbnail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is allocated on every call, but it is kept only when a new cell is built; for a
        // recycled cell it is replaced by the one stored in the tag.
        GridViewHolder thumbHolder = new GridViewHolder();
        Emoji emoji = (Emoji) getItem(position);
        if (convertView == null) {
            if (compact) {
                EmojiItemView v = createSmallItemView(context);
                convertView = v;
                thumbHolder.thumbnail = v.image;
            } else {
                EmojiItemView v = createLargeItemView(context);
                convertView = v;
                thumbHolder.thumbnail = v.image;
            }
            // The holder has to be stored as the tag here, because the recycled-view branch casts
            // every reused view's tag back to GridViewHolder.
            convertView.setTag(thumbHolder);
        } else {
            thumbHolder = (GridViewHolder) convertView.getTag();
        }
        // Loading runs on every call, including for recycled cells, so a reused cell is rebound to
        // the thumbnail of its new position.
        ImageLoader2.into(thumbHolder.thumbnail).placeholder("").load(emoji.getThumbail());
        return convertView;
    }
}
