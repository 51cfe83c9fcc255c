/*
 * Grid adapter that shows one emoji per cell, reusing EmojiView cells and loading each thumbnail
 * through BQMMImageLoader. Each position also owns a slot in the offsets array shared with its
 * load listeners, found by adding offsetBase to the position.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valnezo.sdk.util.EmojiTextEntry;
import com.ixdetec.baseframe.file.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.BQMMImageLoader;
import com.ixdetec.bqmmsdk.widget.EmojiView;

import java.util.ArrayList;
import java.util.List;

public class EmojiGridAdapter2 extends BaseAdapter {

	private List<Emoji> emojis;

	private List<Boolean> checkedStates;

	public EmojiGridAdapter2(List<Emoji> emojis, int[] delayings, int index, EmojiTextEntry[] emojiTextEntries) {
		this.emojis = emojis;
		checkedStates = new ArrayList<Boolean>(emojis.size());
		for (int i = 0; i < emojis.size(); i++) {
			checkedStates.add(false);
		}
		offsets = delayings;
		offsetBase = index;
		this.emojiTexts = emojiTextEntries;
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
		EmojiView ev;
		if (convertView == null) {
			
			ev = new EmojiView(parent.getContext());
			// Cells are 90dp square, converted to pixels for the current screen density.
			int edge = DensityUtils.dpToPx(90.0F);
			ev.setLayoutParams(new AbsListView.LayoutParams(edge, edge));
			convertView = ev;
		} else {
			ev = (EmojiView) convertView;
		}
		bindItem(position, ev);
		return convertView;
	}

	public void bindItem(final int position, final EmojiView emojiView) {
		// Example: with an offsetBase of 8, position 3 uses slot 11, so offsets must hold at least
		// offsetBase plus the item count entries.
		int globalIndex = offsetBase + position;
		// The slot is cleared before the load starts, and both listeners get the same global
		// index.
		offsets[globalIndex] = 0;
		emojiView.setEmojiText(emojis.get(position).getEmoText());
		emojiView.reset();
		BQMMImageLoader
				.with(emojiView.getImageView())
				.placeholder(emojiView.getPlaceholder())
				.listener(new EmojiLoadListener(this, globalIndex))
				.endListener(new EmojiLoadEndListener(this, globalIndex))
				.load(emojis.get(position).getThumbail());
	}

	int offsets[];
	private int offsetBase;
	EmojiTextEntry[] emojiTexts;

}
