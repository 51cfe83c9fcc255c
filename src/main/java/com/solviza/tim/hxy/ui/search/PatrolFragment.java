/*
 * Serves as the base for result tabs hosted inside a SearchFragment. It keeps the current keyword,
 * a reference to the parent fragment set in onAttach, and a helper that colours matches of the
 * keyword. Subclasses supply the tab title, the search start, and the reaction to keyword changes.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.solviza.tim.hxy.base.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PatrolFragment extends BaseFragment {

    protected SearchFragment parent;
    protected int keywordColor = Color.parseColor("#4047D4");
    protected String keyword;

    public abstract String getTitle();

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The search fragment that holds the tabs; a tab the system re-creates gets it here too.
        parent = (SearchFragment) getParentFragment();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public abstract void startSearch();

    public abstract void onKeywordChanged(String keyword);

    /**
     * Colours every case-insensitive, literal occurrence of the keyword, so regex characters such
     * as "." match only themselves. For example, "Hello hello" with keyword "HELLO" gets spans 0–5
     * and 6–11. An empty or null keyword returns the text uncoloured.
     */
    protected SpannableString getMarkString(String string, String keyword) {
        SpannableString spannableString = new SpannableString(string);
        if (!TextUtils.isEmpty(keyword)) {
            // 按字面匹配关键字，忽略大小写
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(string);
            matcher.reset();
            while (matcher.find()) {
                ForegroundColorSpan keywordSpan = new ForegroundColorSpan(keywordColor);
                spannableString.setSpan(keywordSpan,
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
