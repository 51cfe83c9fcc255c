/*
 * A full-screen search overlay that inflates its own layout, wires the input field, clear icon,
 * cancel and confirm buttons, and leaves the search behaviour to subclasses through the two
 * abstract hooks editTextChange and onStartSearch. Text edits toggle the clear icon and notify
 * editTextChange; an editor action sends the trimmed keyword to onStartSearch and hides the
 * keyboard. show and dismiss switch the view's visibility, and dismiss also clears the text and
 * stops the loading animation. Subclasses call initData to record the mode, and use
 * getKeywordSpannableString to colour matches in result rows.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solviza.tim.R;
import com.solviza.tim.common.utils.KeyBordUtil;
import com.solviza.tim.hxy.util.KeyboardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SearchView extends FrameLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    protected EditText etSearch;
    protected ImageView ivClear;
    protected TextView tvClassName;
    protected TextView tvSelected;
    protected TextView tvCancel;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView mRecyclerView;
    protected RelativeLayout rlFooter;
    protected TextView tvConfirm;
    protected ImageView ivLoading;
    protected TextView tvSearchEmpty;
    /**
     * Mode value stored by initData; this class only stores it, so any meaning comes from
     * subclasses.
     */
    protected int type;

    public SearchView(@NonNull Context context) {
        super(context);
        setContentView();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView();
    }

    /**
     * Every constructor ends here, so the child views exist and listeners are attached as soon as
     * construction returns.
     */
    private void setContentView() {
        // inflate with this as root attaches view_search as children of this FrameLayout, which is
        // why findViewById works right after.
        inflate(getContext(), R.layout.view_search, this);
        initView();
    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(this);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);

        tvClassName = (TextView) findViewById(R.id.tv_class_name);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);//取消下拉刷新
        refreshLayout.setEnableLoadMore(false);//取消上拉加载
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        rlFooter = (RelativeLayout) findViewById(R.id.rl_footer);

        tvSelected = (TextView) findViewById(R.id.tv_selected);

        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        tvSearchEmpty = (TextView) findViewById(R.id.tv_search_empty);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
    }

    public void initData(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel goes through dismiss, so the text, keyboard and loading state are reset along
            // with hiding the view.
            dismiss();
        } else if (id == R.id.iv_clear) {
            // Clearing the text triggers afterTextChanged, which hides the clear icon and reports
            // an empty input to editTextChange.
            etSearch.setText("");
        } else if (id == R.id.tv_confirm) {
            handleSelectConfirm();
        }
    }

    /**
     * Empty by default; subclasses override it to act on the confirm button.
     */
    protected void handleSelectConfirm() {
    }

    public void show() {
        setVisibility(VISIBLE);
        KeyBordUtil.showSoftKeyboard(etSearch);
    }

    public void dismiss() {
        // Clearing the text first fires afterTextChanged, so editTextChange(true) runs while the
        // view is still visible, before it is hidden below.
        etSearch.setText("");
        KeyboardUtils.hideSoftInput(getContext(), etSearch);
        dismissLoading();
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only input count as empty, e.g. "   " hides the clear icon and
        // reports isEmpty true.
        boolean isEmpty = TextUtils.isEmpty(s.toString().trim());
        ivClear.setVisibility(isEmpty ? GONE : VISIBLE);
        editTextChange(isEmpty);
    }

    protected abstract void editTextChange(boolean isEmpty);

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action triggers a search, and the keyword may be an empty string after
        // trimming; returning true consumes the action.
        String keyword = etSearch.getText().toString().trim();
        onStartSearch(keyword);
        KeyboardUtils.hideSoftInput(getContext(), etSearch);
        return true;
    }


    protected abstract void onStartSearch(String keyword);

    /**
     * Returns content with every match of keyword coloured, e.g. content "Alice and ALI" with
     * keyword "ali" colours ranges 0 to 3 and 10 to 13; an empty or null keyword returns the
     * content unstyled.
     */
    protected SpannableString getKeywordSpannableString(String content, String keyword) {
        SpannableString spannableString = new SpannableString(content);
        if (!TextUtils.isEmpty(keyword)) {
            // the keyword is matched literally, ignoring case
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            matcher.reset();
            int start;
            int end;
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                ForegroundColorSpan keywordSpan = new ForegroundColorSpan(keywordColor);
                // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
                // edge of the match.
                spannableString.setSpan(keywordSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    protected void showLoading() {
        ivLoading.setVisibility(VISIBLE);
        // The animation is loaded fresh on each call and restarted on the image; dismissLoading
        // clears it again.
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        ivLoading.startAnimation(loadAnimation);
    }

    protected void dismissLoading() {
        ivLoading.setVisibility(GONE);
        ivLoading.clearAnimation();
    }

    /**
     * Field initializers run after super() returns and before the constructor body calls
     * setContentView, so the colour is set before any highlighting.
     */
    private int keywordColor = Color.parseColor("#4047D4");
}
