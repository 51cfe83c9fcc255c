/*
 * A date-range picker that slides up from the bottom: it inflates view_calendar, routes every
 * click to onClick, and draws the month grid through CalendarCard. A tapped day cell reaches
 * setDatetime, which writes start or end depending on the active side. The active side is stored
 * only as the enabled state of the start and end views (start disabled means start is active). The
 * arrows move the shown month between the current month and twelve months back. Complete checks
 * the range and passes it to OnSelectDateListener, and show and dismiss slide the whole view
 * vertically.
 */
package com.yuntongxun.ecdemo.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.util.TimeUtils;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;

import java.util.Calendar;

/**
 * 日历选择
 */
public class CalendarView extends FrameLayout implements OnCellItemClick, View.OnClickListener {

    private View viewCover;
    private ConstraintLayout clContainer;
    private ImageView ivCross;
    private TextView tvComplete;
    private LinearLayout llStartContainer;
    private TextView tvStartTitle;
    private TextView tvStarttime;
    private LinearLayout llEndContainer;
    private TextView tvEndTitle;
    private TextView tvEndtime;
    private TextView tvDatetime;
    private CheckBox cbUnlimited;
    private ImageView ivBackward;
    private ImageView ivForward;

    private CalendarCard viewCalendarCard;

    /**
     * Stops show() from starting a second slide while one is running; show's end action and
     * dismiss's start action clear it.
     */
    private boolean animating = false;

    private static final String PATTERN1 = "yyyy-MM-dd";
    private static final String PATTERN2 = "yyyy年MM月";

    private Calendar currentDate;//当前显示月份
    /**
     * A null start means no lower bound and is shown as "不限".
     */
    private Calendar start;//起始时间
    /**
     * A null end is also possible: checking the unlimited box while the end side is active sets it
     * to null.
     */
    private Calendar end;//结束时间

    private OnSelectDateListener onSelectDateListener;

    public CalendarView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this; all views must be bound before resetCurrentDatetime runs,
     * because it writes to them.
     */
    private void init(Context context){
        View root = LayoutInflater.from(context).inflate(R.layout.view_calendar, this);

        viewCover = root.findViewById(R.id.view_cover);
        viewCover.setOnClickListener(this);

        clContainer = root.findViewById(R.id.cl_container);
        clContainer.setOnClickListener(this);

        ivCross = root.findViewById(R.id.iv_cross);
        ivCross.setOnClickListener(this);

        tvComplete = root.findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);

        llStartContainer = root.findViewById(R.id.ll_start_container);
        llStartContainer.setOnClickListener(this);
        llStartContainer.setEnabled(false);//由于start是Linear，所以以下操作来操作UI
        tvStartTitle = root.findViewById(R.id.tv_start_title);
        tvStarttime = root.findViewById(R.id.tv_start_time);

        llEndContainer = root.findViewById(R.id.ll_end_container);
        llEndContainer.setOnClickListener(this);
        tvEndTitle = root.findViewById(R.id.tv_end_title);
        tvEndtime = root.findViewById(R.id.tv_end_time);

        tvDatetime = root.findViewById(R.id.tv_datetime);
        ivBackward = root.findViewById(R.id.iv_backward);
        ivBackward.setOnClickListener(this);
        ivForward = root.findViewById(R.id.iv_forward);
        ivForward.setOnClickListener(this);

        cbUnlimited = root.findViewById(R.id.cb_unlimited);
        cbUnlimited.setOnClickListener(this);

        viewCalendarCard = root.findViewById(R.id.view_calendar_card);
        viewCalendarCard.setOnCellItemClick(this);

        // With null and null the range starts unlimited and ends at the current moment.
        resetCurrentDatetime(null, null);
    }

    /**
     * 初始化日历，与日历到当前时间
     */
    public void resetCurrentDatetime(Calendar start, Calendar end){

        // Makes the start side active, so the next tapped day sets start.
        selectStartOrEndTime(false);

        this.start = start;
        tvStarttime.setText(start == null ? "不限" : TimeUtils.dateToString(this.start.getTime(), PATTERN1));

        // A default end is the present instant, not the end of the day that setDatetime would
        // produce.
        this.end = end == null ? Calendar.getInstance() : end;
        tvEndtime.setText(TimeUtils.dateToString(this.end.getTime(), PATTERN1));

        // The shown month always returns to the current month, whatever start and end are.
        currentDate = Calendar.getInstance();
        tvDatetime.setText(TimeUtils.dateToString(currentDate.getTime(), PATTERN2));

        viewCalendarCard.setDateDisplay(currentDate);
        viewCalendarCard.setDateToday(Calendar.getInstance());

        viewCalendarCard.notifyChanges();
    }

    @Override
    public void onCellClick(View v, CardGridItem item) {
        setDatetime(item.getDate());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cross){
            dismiss();
        }else if (id == R.id.tv_complete){
            // The range is checked only when both bounds are set. Picking the same day for both
            // passes, because start becomes that day's 00:00:00 and end becomes 23:59:59.
            if (start != null && end != null && start.getTimeInMillis() >= end.getTimeInMillis()) {
                ToastUtil.showMessage("时间区间不存在");
            }else {
                if (onSelectDateListener != null) {
                    onSelectDateListener.onSelectDate(start, end);
                }
                dismiss();
            }
        }else if (id == R.id.view_cover){
            dismiss();
        }else if (id == R.id.ll_start_container) {
            selectStartOrEndTime(false);
        }else if (id == R.id.ll_end_container) {
            selectStartOrEndTime(true);
        }else if (id == R.id.cb_unlimited) {
            // Only checking the box does anything: it clears whichever side is active. Unchecking
            // leaves the values as they are.
            if (cbUnlimited.isChecked()){
                setDatetime(null);
            }
        }else if (id == R.id.iv_backward) {
            exchangeMonth(-1);
        }else if (id == R.id.iv_forward) {
            exchangeMonth(1);
        }
    }

    /**
     * 选择起始或结束时间
     */
    private void selectStartOrEndTime(boolean isEnd){
        // isEnd true enables the start views and disables the end views; setDatetime reads
        // llStartContainer.isEnabled() to find the active side.
        llStartContainer.setEnabled(isEnd);
        tvStartTitle.setEnabled(isEnd);
        tvStarttime.setEnabled(isEnd);
        llEndContainer.setEnabled(!isEnd);
        tvEndTitle.setEnabled(!isEnd);
        tvEndtime.setEnabled(!isEnd);
    }

    /**
     * 设置月份
     */
    private void exchangeMonth(int amount){
        Calendar calendar = Calendar.getInstance();

        // Going forward stops once the shown month reaches the current year and month.
        if (amount > 0 && (
                currentDate.get(Calendar.YEAR) >= calendar.get(Calendar.YEAR)
                        && currentDate.get(Calendar.MONTH) >= calendar.get(Calendar.MONTH))) {
            ToastUtil.showMessage("没有更多");
            return;
        }

        // If the current month is March and March of the previous year is shown, f = 12, so going
        // back is refused. The earliest reachable month is therefore twelve months back.
        int f = (calendar.get(Calendar.YEAR) - currentDate.get(Calendar.YEAR)) * 12
                + calendar.get(Calendar.MONTH) - currentDate.get(Calendar.MONTH);//当前月与显示月相差的月数
        if (amount < 0 && f >= 12) {//只能翻一年
            ToastUtil.showMessage("没有更多");
            return;
        }

        // Calendar.add carries across year boundaries, so going back from January shows December
        // of the previous year.
        currentDate.add(Calendar.MONTH, amount);

        tvDatetime.setText(TimeUtils.dateToString(currentDate.getTime(), PATTERN2));

        viewCalendarCard.setDateDisplay(currentDate);
        viewCalendarCard.notifyChanges();
    }

    private void setDatetime(Calendar calendar) {
        String datetime;
        Calendar cal = null;
        if (calendar == null) {
            datetime = "不限";
        } else {
            datetime = TimeUtils.dateToString(calendar.getTime(), PATTERN1);
            // A clone is taken so the grid item's own Calendar is not changed by the edits below.
            cal = (Calendar) calendar.clone();
            cal.set(Calendar.HOUR_OF_DAY,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
        }

        // A disabled start container means the start side is active (see selectStartOrEndTime).
        if (!llStartContainer.isEnabled()) {
            start = cal;
            tvStarttime.setText(datetime);
        } else {
            if (cal != null) {
                // For example, 00:00:00 plus one day minus one second gives 23:59:59 of the chosen
                // day, so end covers the whole day.
                cal.add(Calendar.DAY_OF_MONTH, 1);//当天结束
                cal.add(Calendar.SECOND, -1);
            }
            end = cal;
            tvEndtime.setText(datetime);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each size change moves the view down by its own height, so it starts hidden until show()
        // is called.
        setTranslationY(getHeight());
    }

    public void show(){
        if(!animating) {
            animating = true;
            // The cover becomes visible only after the slide-in finishes.
            animate().translationY(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    viewCover.setVisibility(VISIBLE);
                    animating = false;
                }
            }).start();
        }
    }

    public void dismiss(){
        // Runs whether or not a show animation is in progress; it hides the cover and clears
        // animating as the slide-out begins.
        animate().translationY(getHeight()).withStartAction(new Runnable() {
            @Override
            public void run() {
                viewCover.setVisibility(GONE);
                animating = false;
            }
        }).start();
    }

    public void setOnSelectDateListener(OnSelectDateListener onSelectDateListener) {
        this.onSelectDateListener = onSelectDateListener;
    }

    /**
     * Either argument may be null, meaning that side of the range is unbounded.
     */
    public interface OnSelectDateListener{
        void onSelectDate(Calendar start, Calendar end);
    }

}
