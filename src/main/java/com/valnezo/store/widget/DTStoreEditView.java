/*
 * Edit text that inserts emoji codes as bracketed tags and shows them as spans. On every
 * insertion, onTextChanged drops old emoji spans in the new range and applies spans again through
 * EmojiTextUtils, using the size ratio and conflict span classes set on the view. addEmoji(Emoji)
 * and addFace push the emoji onto a stack and insert its tag at the cursor, replacing any
 * selection. deleteEmoji pops that stack and removes the last matching tag, and onSelectionChanged
 * widens a selection that cuts into a single emoji span.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.EditText;

import com.valnezo.sdk.widget.BaseEditText;
import com.valnezo.store.overlay.EmojiEditController;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.span.EmojiSpan;
import com.ixdetec.bqmmsdk.span.image.ImageEmojiSpan;
import com.ixdetec.bqmmsdk.utils.EmojiTextUtils;

import java.util.ArrayList;
import java.util.List;

public class DTStoreEditView extends BaseEditText implements MenuItem.OnMenuItemClickListener {
    EmojiEditController emojiController;
    /**
     * Stack in insertion order; deleteEmoji treats the last entry as the most recent tag.
     * addEmoji(String) does not push onto it.
     */
    private List<Emoji> emojis = new ArrayList<Emoji>();
    /**
     * Passed to applyEmojiSpans on each insertion, so a change affects only text inserted
     * afterwards.
     */
    private float unicodeSpanSizeRatio = 1.0f;
    /**
     * Null unless set; forwarded as is to applyEmojiSpans.
     */
    private Class[] conflictSpanClasses = null;

    public DTStoreEditView(Context context) {
        super(context);
    }

    public DTStoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DTStoreEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String wrapEmojiCode(String name) {
        return "[" + name + "]";
    }

    public void addEmoji(Emoji emoji) {
        emojis.add(emoji);
        //取EmoCode
        insertSequence(buildEmojiTag(emoji.getEmoCode()), this);
    }

    public void addFace(Emoji emoji) {
        emojis.add(emoji);
        //取EmoCode
        insertSequence(buildEmojiTag(emoji.getEmoCode()), this);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd) {
            return;
        }

        // widen a selection that cuts through a single emoji span so the span is selected whole
        EmojiSpan[] spans = ((Spannable) getText()).getSpans(selStart, selEnd, EmojiSpan.class);
        ImageEmojiSpan[] conflictSpans = ((Spannable) getText()).getSpans(selStart, selEnd, ImageEmojiSpan.class);
        int count = spans.length + conflictSpans.length;
        // Widening happens only when exactly one span of either class overlaps the selection; with
        // none, or with two or more, the selection stands. Selecting 3..5 inside a span at 2..8
        // becomes 2..8.
        if (count <= 1 && count != 0) {
            for (EmojiSpan span : spans) {
                int spanStart = ((Spannable) getText()).getSpanStart(span);
                int spanEnd = ((Spannable) getText()).getSpanEnd(span);
                // An end moves only when it falls strictly inside the span.
                if (spanStart < selStart && spanEnd > selStart) {
                    selStart = spanStart;
                }
                if (spanEnd > selEnd && spanStart < selEnd) {
                    selEnd = spanEnd;
                }
            }
            for (ImageEmojiSpan conflictSpan : conflictSpans) {
                int spanStart = ((Spannable) getText()).getSpanStart(conflictSpan);
                int spanEnd = ((Spannable) getText()).getSpanEnd(conflictSpan);
                if (spanStart < selStart && spanEnd > selStart) {
                    selStart = spanStart;
                }
                if (spanEnd > selEnd && spanStart < selEnd) {
                    selEnd = spanEnd;
                }
            }
            this.setSelection(selStart, selEnd);
        }
    }

    public void deleteEmoji() {
        if (emojis.size()<=0) {
            return;
        }
        // Pops the most recently added emoji and removes the last occurrence of its tag from
        // the text.
        String emojiCode = wrapEmojiCode(emojis.get(emojis.size() - 1).getEmoCode());
        emojis.remove(emojis.size() - 1);
        // Deleting in place drops the span of the removed tag and keeps the cursor.
        int index = this.getText().toString().lastIndexOf(emojiCode);
        // If the tag was already edited out of the text, the emoji is still popped and the text is
        // left unchanged.
        if (index >= 0) {
            this.getText().delete(index, index + emojiCode.length());
        }
    }

    //    删除选中内容,并在插入点插入字符串
    private void insertSequence(CharSequence cs, EditText editText) {
        // The bounds are ordered with min and max because a selection can run backwards.
        int selectionStart = Math.min(Selection.getSelectionStart(editText.getText()), Selection.getSelectionEnd(editText.getText()));
        int selectEnd = Math.max(Selection.getSelectionStart(editText.getText()), Selection.getSelectionEnd(editText.getText()));
        if (selectionStart != selectEnd) {// 删除选中内容
            editText.getText().replace(selectionStart, selectEnd, "");
        }
        // The end is read again after the deletion, which has collapsed the cursor to where the
        // removed text began.
        int selectionEnd = Selection.getSelectionEnd(editText.getText());
        editText.getText().insert(selectionEnd, cs);// 插入
    }

    /**
     * Same tag form as wrapEmojiCode, so deleteEmoji can find what addEmoji inserted.
     */
    private StringBuilder buildEmojiTag(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(data).append("]");
        return sb;
    }

    @Override
    protected void onTextChanged(CharSequence text,
                                 int start, int lengthBefore, int lengthAfter) {
        // Pure deletions insert nothing and need no span work.
        if (lengthAfter != 0) {
            Spannable spannableString = (Spannable) text;
            EmojiSpan[] spans = spannableString.getSpans(start, start + lengthAfter, EmojiSpan.class);
            for (EmojiSpan span : spans) {
                // Old spans in the inserted range are removed first so the range does not carry
                // both old and new emoji spans.
                spannableString.removeSpan(span);
            }
            EmojiTextUtils.applyEmojiSpans(spannableString, start, lengthAfter, unicodeSpanSizeRatio, this.getPaint(), conflictSpanClasses);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu items are routed to the standard text context menu handling by item id.
        return onTextContextMenuItem(item.getItemId());
    }

    public void addEmoji(String data) {
        // Raw text is inserted at the cursor without pushing onto emojis, so deleteEmoji never
        // removes it, though any tags in it still get spans through onTextChanged.
        insertSequence(data, this);
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        unicodeSpanSizeRatio = ratio;
    }

    public void setConflictSpanClasses(Class[] spans) {
        conflictSpanClasses = spans;
    }
}
