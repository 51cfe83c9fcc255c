/*
 * Binds unicode emoji entries to list cells built by EmojiViewFactory, each holding a TextView for
 * the emoji and an ImageView used only for the delete entry. A fresh cell carries a map of view
 * ids in its tag; getView looks up both child views with it once, then replaces the tag with a
 * holder so recycled cells skip the lookup. The delete entry shows the image, and every other
 * entry shows its code as text, with emoji spans applied when the SdkManager singleton has a
 * config.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnezo.sdk.widget.drawable.EmojiDrawables;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.manager.SdkManager;
import com.ixdetec.bqmmsdk.utils.EmojiTextUtils;
import com.ixdetec.bqmmsdk.view.EmojiViewFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiListAdapter extends BaseAdapter {
    private Context context;
    private List<Emoji> emojis;

    public EmojiListAdapter(Context context, Collection<Emoji> emojis) {
        this.context = context;
        // The collection is cast rather than copied, so callers must pass a List or a
        // ClassCastException is thrown here, and later changes to that list show up in the
        // adapter.
        this.emojis = (List<Emoji>) emojis;
    }

    private static class UnicodeHolder {
        ImageView emojiImage;
        TextView emojiText;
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
        UnicodeHolder unicodeHolder;
        if (convertView == null) {
            convertView = EmojiViewFactory.createUnicodeEmojiView(context);
            // The factory's tag maps child view names to ids; it has to be read before the tag is
            // overwritten with the holder below.
            Map<String, Integer> unicodeViewIdMap = (Map<String, Integer>) convertView.getTag();
            unicodeHolder = new UnicodeHolder();
            unicodeHolder.emojiText = (TextView) convertView
                    .findViewById(unicodeViewIdMap.get("keyboardUnicodeEmojiItemview"));
            unicodeHolder.emojiImage = (ImageView) convertView
                    .findViewById(unicodeViewIdMap.get("keyboardUnicodeImageview"));

            convertView.setTag(unicodeHolder);
        } else {
            unicodeHolder = (UnicodeHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled cell may last have shown the other
        // kind of entry; getEmoCode must not return null here, since equals is called on it.
        if (emojis.get(position).getEmoCode().equals("delete_flag")) {
            unicodeHolder.emojiImage.setVisibility(View.VISIBLE);
            unicodeHolder.emojiText.setVisibility(View.GONE);
            unicodeHolder.emojiImage.setImageDrawable(EmojiDrawables.getDrawable(context, ""));
        } else {
            unicodeHolder.emojiImage.setVisibility(View.GONE);
            unicodeHolder.emojiText.setVisibility(View.VISIBLE);
            // With a config, the code is wrapped in a SpannableStringBuilder, spans are applied
            // using the TextView's own paint, and the result is set as the text; without one, the
            // plain code string is shown.
            if (SdkManager.getInstance().getConfig() != null) {
                String emocode = emojis.get(position).getEmoCode();
                SpannableStringBuilder span = new SpannableStringBuilder(emocode);
                EmojiTextUtils.applyEmojiSpans(span, unicodeHolder.emojiText.getPaint());
                unicodeHolder.emojiText.setText(span);
            } else {
                unicodeHolder.emojiText.setText(emojis.get(position).getEmoCode());
            }
        }
        return convertView;
    }

}
