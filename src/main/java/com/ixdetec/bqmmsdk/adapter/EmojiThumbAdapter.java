/*
 * Binds image emoji to grid cells built by EmojiViewFactory and loads each cell's picture with
 * ImageLoader2. A fresh cell's tag holds a map of view ids, used once to find the ImageView before
 * the tag is replaced by a holder that recycled cells reuse. The delete entry loads a drawable
 * resource id, and every other entry loads its thumbnail.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.resource.ResourceColors;
import com.ixdetec.bqmmsdk.utils.ImageLoader2;
import com.ixdetec.bqmmsdk.view.EmojiViewFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiThumbAdapter extends BaseAdapter {
    private Context context;
    private List<Emoji> emojis;

    public EmojiThumbAdapter(Context context, Collection<Emoji> emojis) {
        this.context = context;
        // The collection must be a List; it is cast here, not copied.
        this.emojis = (List<Emoji>) emojis;
    }

    private static class ThumbHolder {
        ImageView thumbnail;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbHolder thumbHolder;
        if (convertView == null) {
            convertView = EmojiViewFactory.createImageEmojiView(context);
            Map<String, Integer> thumbViewIdMap = (Map<String, Integer>) convertView.getTag();
            thumbHolder = new ThumbHolder();
            thumbHolder.thumbnail = (ImageView) convertView.findViewById(thumbViewIdMap.get("keyboardimageview"));

            convertView.setTag(thumbHolder);
        } else {
            thumbHolder = (ThumbHolder) convertView.getTag();
        }
        Object loadObj;
        // TextUtils.equals accepts a null emo code, and such an entry goes to the thumbnail
        // branch.
        if (TextUtils.equals(emojis.get(position).getEmoCode(), "delete_flag")) {
            loadObj = ResourceColors.getResourceId("drawable", "");
        } else {
            loadObj = emojis.get(position).getThumbail();
        }
        // load is called for recycled cells too, so each reused cell shows the image for its new
        // position.
        ImageLoader2.into(thumbHolder.thumbnail).load(loadObj);
        return convertView;
    }

}
