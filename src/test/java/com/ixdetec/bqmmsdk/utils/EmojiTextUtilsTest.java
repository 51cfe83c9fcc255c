package com.ixdetec.bqmmsdk.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.ixdetec.bqmmsdk.span.EmojiSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which runs of a text count as one unicode emoji, and where none is marked. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTextUtilsTest {

    private static String runs(SpannableStringBuilder text) {
        StringBuilder out = new StringBuilder();
        for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
            out.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void joinedModifiedAndFlagEmojiEachMakeOneRun() {
        // family (man ZWJ woman), thumbs up with skin tone, two flags, a heart with VS16, plain text
        String family = "\uD83D\uDC68\u200D\uD83D\uDC69";
        String thumb = "\uD83D\uDC4D\uD83C\uDFFD";
        String flags = "\uD83C\uDDE8\uD83C\uDDF3\uD83C\uDDEF\uD83C\uDDF5";
        SpannableStringBuilder text = new SpannableStringBuilder("a" + family + "b" + thumb + flags + "\u2764\uFE0Fz");
        EmojiTextUtils.applyEmojiSpans(text, 0, text.length(), 2f, null, null);
        assertEquals("1-6 7-11 11-15 15-19 19-21", runs(text));
    }

    @Test
    public void onlyTheGivenRangeOutsideConflictSpansIsMarked() {
        SpannableStringBuilder text = new SpannableStringBuilder("\uD83D\uDE00x\uD83D\uDE00y\uD83D\uDE00");
        text.setSpan(new URLSpan("http://x"), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        EmojiTextUtils.applyEmojiSpans(text, 2, 6, 1.5f, null, new Class[]{URLSpan.class});
        assertEquals("6-8", runs(text));
    }
}
