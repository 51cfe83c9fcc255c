package com.ixdetec.bqmmsdk.utils;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;

import com.ixdetec.bqmmsdk.span.EmojiSpan;

/**
 * Marks the unicode emoji of a text with EmojiSpans.
 */
public final class EmojiTextUtils {
    private EmojiTextUtils() {
    }

    /**
     * Covers each unicode emoji (with its modifiers, variation selectors and joined parts) between
     * start and start + length with an EmojiSpan of the given size ratio, except where a span of
     * one of the conflict classes lies.
     */
    public static void applyEmojiSpans(Spannable text, int start, int length, float ratio, Paint paint, Class[] conflictSpanClasses) {
        int end = Math.min(text.length(), start + length);
        int i = Math.max(0, start);
        while (i < end) {
            int cp = Character.codePointAt(text, i);
            if (!isEmoji(cp)) {
                i += Character.charCount(cp);
                continue;
            }
            int runEnd = i + Character.charCount(cp);
            while (runEnd < end) {
                int next = Character.codePointAt(text, runEnd);
                boolean joined = Character.codePointBefore(text, runEnd) == 0x200D;
                if (isModifier(next) || (joined && isEmoji(next)) || (isRegionalIndicator(cp) && isRegionalIndicator(next) && runEnd - i == 2)) {
                    runEnd += Character.charCount(next);
                } else {
                    break;
                }
            }
            if (!hasConflict(text, i, runEnd, conflictSpanClasses)) {
                text.setSpan(new EmojiSpan(ratio), i, runEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = runEnd;
        }
    }

    private static boolean hasConflict(Spannable text, int start, int end, Class[] classes) {
        if (classes != null) {
            for (Class c : classes) {
                if (text.getSpans(start, end, c).length > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean isEmoji(int cp) {
        return (cp >= 0x1F300 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                || isRegionalIndicator(cp) || cp == 0x00A9 || cp == 0x00AE || cp == 0x2B50 || cp == 0x2B55
                || cp == 0x203C || cp == 0x2049;
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    /** Joiner, variation selectors, skin tones and the keycap mark. */
    private static boolean isModifier(int cp) {
        return cp == 0x200D || cp == 0xFE0F || cp == 0xFE0E || (cp >= 0x1F3FB && cp <= 0x1F3FF) || cp == 0x20E3;
    }
}
