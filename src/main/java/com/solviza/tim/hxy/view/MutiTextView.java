/*
 * Filter chip showing a title and up to three overlapping circular avatars. It holds four kinds of
 * filter state: a list of chat ids, a start and end time, a keyword and a FileTypeBean. Each
 * setter or clearer updates the title where that applies and calls notifyChanged. notifyChanged
 * rebuilds the avatars from the id list and switches to the selected background when any of the
 * four states is set.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.bean.FileTypeBean;
import com.solviza.tim.hxy.bean.StartEndTime;
import com.solviza.tim.hxy.util.DimenUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.time.TimeUtils;
import com.solviza.tim.hxy.view.image.NiceImageView;

import java.util.Calendar;
import java.util.List;

public class MutiTextView extends RelativeLayout {

    private static final String FILE_TYPE = "文件类型";
    private static final String MSG_KEYWORD = "消息关键字";

    private TextView tvTitle;
    /**
     * Chat ids whose avatars are shown; createImageView reads it by index.
     */
    private List<String> data;

    public MutiTextView(Context context) {
        super(context);
        init(context);
    }

    public MutiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MutiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.bg_screen);
        createTextView();
    }

    private void createTextView() {
        // Added as the first child during init; notifyChanged relies on it staying child 0 when it
        // strips the avatars.
        tvTitle = new TextView(getContext());
        tvTitle.setId(R.id.muti_text_view_title);
        tvTitle.setTextColor(Color.parseColor("#1F2329"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(tvTitle, tvParams);
    }

    /**
     * Ids that ChatUtil judges to be group chats get a group head resource; the rest load a person
     * head from the email taken from the id.
     */
    private void createImageView(int i, int count) {
        NiceImageView imageView = new NiceImageView(getContext());
        imageView.isCircle(true);
        String sid = data.get(i);
        if (ChatUtil.isGroupChat(sid)) {
            imageView.setImageResource(HeadImageUtils.getGroupHead(sid));
        } else {
            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(sid), imageView);
        }

        int dip16 = DimenUtil.dip2px(getContext(), 16);
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dip16, dip16);
        ivParams.addRule(RelativeLayout.RIGHT_OF, R.id.muti_text_view_title);
        ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // With count 3, avatars 0, 1 and 2 sit 16, 8 and 0 dp right of the title. At 16 dp wide
        // and 8 dp apart they overlap, and the leftmost is added last, so it is drawn on top.
        ivParams.leftMargin = DimenUtil.dip2px(getContext(), (count - i - 1) * 8);
        addView(imageView, ivParams);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public List<String> getData() {
        return data;
    }

    public void clearData() {
        if (data != null) {
            data.clear();
            notifyChanged();
        }
    }

    /**
     * The first call keeps the given list object itself; later calls copy into it, so clearData
     * and later setData calls change that same list.
     */
    public void setData(List<String> data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.clear();
            this.data.addAll(data);
        }

        notifyChanged();
    }

    private StartEndTime startEndTime;

    public void clearTime() {
        startEndTime = null;
        setTitle("时间");
        notifyChanged();
    }

    /**
     * A null calendar leaves its side unset in the new StartEndTime and puts the placeholder in
     * the title. For example, a start date alone gives that date, a dash and the placeholder.
     */
    public void setStartEndTime(Calendar startTimeCal, Calendar endTimeCal) {
        startEndTime = new StartEndTime();
        String startTime = "不限";
        if (startTimeCal != null) {
            startEndTime.setStartTime(startTimeCal.getTimeInMillis());
            startTime = TimeUtils.dateToString(startTimeCal.getTime(), "yyyy/MM/dd");
        }
        String endTime = "不限";
        if (endTimeCal != null) {
            startEndTime.setEndTime(endTimeCal.getTimeInMillis());
            endTime = TimeUtils.dateToString(endTimeCal.getTime(), "yyyy/MM/dd");
        }
        setTitle(startTime + "-" + endTime);
        notifyChanged();
    }

    public StartEndTime getStartEndTime() {
        return startEndTime;
    }

    private String msgKeyword;

    public void clearMsgKeyword() {
        msgKeyword = null;
        setTitle(MSG_KEYWORD);
        notifyChanged();
    }

    public void setMsgKeyword(String msgKeyword) {
        this.msgKeyword = msgKeyword;
        // An empty or null keyword shows the bare label, and notifyChanged also treats it as no
        // filter.
        setTitle(TextUtils.isEmpty(msgKeyword) ? MSG_KEYWORD : (MSG_KEYWORD + "：" + msgKeyword));
        notifyChanged();
    }

    public String getMsgKeyword() {
        return msgKeyword;
    }

    private FileTypeBean fileTypeBean;

    public void setFileTypes(FileTypeBean fileTypeBean) {
        this.fileTypeBean = fileTypeBean;
        // Adds the count in brackets when it is positive; a count of 3 gives the label followed by
        // (3). Any non-null bean marks the chip as selected, even with a count of 0.
        setTitle(fileTypeBean.getFileTypeCount() > 0 ? (FILE_TYPE + "(" + fileTypeBean.getFileTypeCount() + ")") : FILE_TYPE);
        notifyChanged();
    }

    public FileTypeBean getFileTypes() {
        return fileTypeBean;
    }

    public void clearFileTypes() {
        fileTypeBean = null;
        setTitle(FILE_TYPE);
        notifyChanged();
    }

    private void notifyChanged() {
        // keep only the title view, then add at most three avatars
        int count = getChildCount();
        // Everything after child 0 is an avatar from the previous pass; removing them stops
        // avatars from piling up on repeated calls.
        if (count > 1) {
            removeViews(1, count - 1);
        }
        boolean hasImage = data != null && data.size() > 0;
        if (hasImage) {
            // At most three avatars are shown, however many ids the list holds; the shown count is
            // passed on so the margins are based on it.
            int total = Math.min(data.size(), 3);
            for (int i = 0; i < total; i++) {
                createImageView(i, total);
            }
        }
        boolean hasCustomOption = hasImage || startEndTime != null || !TextUtils.isEmpty(msgKeyword) || fileTypeBean != null;
        setBackgroundResource(hasCustomOption ? R.drawable.bg_screen_selected : R.drawable.bg_screen);
    }
}
