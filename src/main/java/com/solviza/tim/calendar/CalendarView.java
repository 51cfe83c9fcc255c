/*
 * A slide-up date-range picker: it inflates its layout, sends most controls' clicks to onClick,
 * and gets day taps from the embedded calendar card through onCellClick. Start and end dates are
 * kept in fields. Which of the two a tap sets depends on the enabled state of the start container,
 * which selectStartOrEndTime toggles. Month paging moves currentDate within the current month and
 * the twelve months before it. show and dismiss animate translationY from the offset that
 * onSizeChanged sets, and Complete hands start and end to the listener.
 */
package com.solviza.tim.calendar;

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

import com.solviza.tim.R;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.time.TimeUtils;

import java.util.Calendar;

public class CalendarView extends FrameLayout implements OnCellItemClick, View.OnClickListener {

    private static final String PATTERN1 = "yyyy-MM-dd";
    private static final String PATTERN2 = "yyyy年MM月";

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
    private ImageView ivBackward;
    private ImageView ivForward;
    private CheckBox cbUnlimited;
    private CalendarCard viewCalendarCard;


    /**
     * The month the card displays. resetCurrentDatetime sets it to now, and exchangeMonth shifts
     * it one month at a time.
     */
    private Calendar currentDate;
    /**
     * Null means no lower bound, which shows as "不限".
     */
    private Calendar start;
    private Calendar end;
    /**
     * Blocks repeated show calls. It is cleared when show's animation ends or when dismiss's
     * animation starts.
     */
    private boolean animating = false;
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
     * Every constructor ends here, so the views and listeners are wired the same way whichever
     * constructor inflation uses.
     */
    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_calendar, this);
        this.viewCover = contentView.findViewById(R.id.view_cover);
        this.viewCover.setOnClickListener(this);
        this.clContainer = (ConstraintLayout) contentView.findViewById(R.id.cl_container);
        this.clContainer.setOnClickListener(this);
        this.ivCross = (ImageView) contentView.findViewById(R.id.iv_cross);
        this.ivCross.setOnClickListener(this);
        this.tvComplete = (TextView) contentView.findViewById(R.id.tv_complete);
        this.tvComplete.setOnClickListener(this);
        this.llStartContainer = (LinearLayout) contentView.findViewById(R.id.ll_start_container);
        this.llStartContainer.setOnClickListener(this);
        // A disabled start container marks start as the side the next tap writes to, because
        // setDatetime checks this state.
        this.llStartContainer.setEnabled(false);
        this.tvStartTitle = (TextView) contentView.findViewById(R.id.tv_start_title);
        this.tvStarttime = (TextView) contentView.findViewById(R.id.tv_start_time);
        this.llEndContainer = (LinearLayout) contentView.findViewById(R.id.ll_end_container);
        this.llEndContainer.setOnClickListener(this);
        this.tvEndTitle = (TextView) contentView.findViewById(R.id.tv_end_title);
        this.tvEndtime = (TextView) contentView.findViewById(R.id.tv_end_time);
        this.tvDatetime = (TextView) contentView.findViewById(R.id.tv_datetime);
        this.ivBackward = (ImageView) contentView.findViewById(R.id.iv_backward);
        this.ivBackward.setOnClickListener(this);
        this.ivForward = (ImageView) contentView.findViewById(R.id.iv_forward);
        this.ivForward.setOnClickListener(this);
        this.cbUnlimited = (CheckBox) contentView.findViewById(R.id.cb_unlimited);
        this.cbUnlimited.setOnClickListener(this);
        this.viewCalendarCard = (CalendarCard) contentView.findViewById(R.id.view_calendar_card);
        this.viewCalendarCard.setOnCellItemClick(this);

        // The picker starts with an unlimited start and an end of now.
        resetCurrentDatetime(null, null);
    }

    /**
     * Makes start the active side and stores start as given, showing "不限" for null. A null end
     * becomes now. The display also returns to the current month.
     */
    public void resetCurrentDatetime(Calendar start, Calendar end) {
        selectStartOrEndTime(false);
        this.start = start;
        this.tvStarttime.setText(start == null ? "不限" : TimeUtils.dateToString(this.start.getTime(), PATTERN1));
        if (end == null){
            // Unlike a tapped date, this default keeps the current time of day instead of being
            // pushed to the day's last second.
            end = Calendar.getInstance();
        }
        this.end = end;
        this.tvEndtime.setText(TimeUtils.dateToString(this.end.getTime(), PATTERN1));

        this.currentDate = Calendar.getInstance();
        this.tvDatetime.setText(TimeUtils.dateToString(this.currentDate.getTime(), PATTERN2));
        this.viewCalendarCard.setDateDisplay(currentDate);
        this.viewCalendarCard.setDateToday(Calendar.getInstance());
        this.viewCalendarCard.notifyChanges();
    }

    @Override
    public void onCellClick(View view, CardGridItem item) {
        Calendar calendar = item.getDate();
        setDatetime(calendar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cross) {
            dismiss();
        } else if (id == R.id.tv_complete) {
            // The range must have start strictly before end. The check is skipped when either side
            // is null, so an unlimited bound passes through to the listener as null.
            if (start != null && end != null && start.getTimeInMillis() >= end.getTimeInMillis()) {
                ToastUtil.showMessage("时间区间不存在");
                return;
            }
            if (null != this.onSelectDateListener) {
                onSelectDateListener.onSelectDate(this.start, this.end);
            }
            dismiss();
        } else if (id == R.id.view_cover) {
            dismiss();
        } else if (id == R.id.ll_start_container) {
            selectStartOrEndTime(false);
        } else if (id == R.id.ll_end_container) {
            selectStartOrEndTime(true);
        } else if (id == R.id.cb_unlimited) {
            // Only checking has an effect: it clears whichever side is active. Unchecking leaves
            // the dates as they are.
            if (cbUnlimited.isChecked()) {
                setDatetime(null);
            }
        } else if (id == R.id.iv_backward) {
            exchangeMonth(-1);
        } else if (id == R.id.iv_forward) {
            exchangeMonth(1);
        }
    }

    /**
     * Passing true enables the start controls and disables the end controls, which makes end the
     * side setDatetime writes. Passing false does the reverse. The disabled side is the selected
     * one.
     */
    private void selectStartOrEndTime(boolean selectTime) {
        llStartContainer.setEnabled(selectTime);
        tvStartTitle.setEnabled(selectTime);
        tvStarttime.setEnabled(selectTime);
        llEndContainer.setEnabled(!selectTime);
        tvEndTitle.setEnabled(!selectTime);
        tvEndtime.setEnabled(!selectTime);
    }

    private void exchangeMonth(int delta) {
        Calendar today = Calendar.getInstance();
        // Paging forward stops once the displayed month is the current month or later. Year and
        // month are compared separately.
        if (delta > 0 && this.currentDate.get(Calendar.YEAR) >= today.get(Calendar.YEAR) && this.currentDate.get(Calendar.MONTH) >= today.get(Calendar.MONTH)) {
            ToastUtil.showMessage("没有更多");
            return;
        }
        // Months back from today, with Calendar.MONTH counted from zero. Example: today is March
        // of year Y (2) and the display is April of Y-1 (3), so 1*12 + (2-3) = 11. Paging back is
        // still allowed and reaches 12, after which it is blocked.
        int diffMonth = (today.get(Calendar.YEAR) - this.currentDate.get(Calendar.YEAR)) * 12 + (today.get(Calendar.MONTH) - this.currentDate.get(Calendar.MONTH));
        if (delta < 0 && diffMonth >= 12) {
            ToastUtil.showMessage("没有更多");
            return;
        }
        // Calendar.add carries across the year boundary, so December plus one gives January of the
        // next year.
        this.currentDate.add(Calendar.MONTH, delta);
        this.tvDatetime.setText(TimeUtils.dateToString(this.currentDate.getTime(), PATTERN2));
        this.viewCalendarCard.setDateDisplay(currentDate);
        this.viewCalendarCard.notifyChanges();
    }

    /**
     * A null calendar sets the active side to unlimited, for both the text and the field.
     */
    private void setDatetime(@Nullable Calendar calendar) {
        String dateString = null;
        Calendar finalCalendar = null;
        if (calendar != null) {
            dateString = TimeUtils.dateToString(calendar.getTime(), PATTERN1);
            // Works on a clone so the tapped item's Calendar is left unchanged when its time is
            // truncated and shifted.
            finalCalendar = (Calendar) calendar.clone();
            finalCalendar.set(Calendar.HOUR_OF_DAY, 0);
            finalCalendar.set(Calendar.MINUTE, 0);
            finalCalendar.set(Calendar.SECOND, 0);
        }
        // The start container is disabled exactly when start is the active side.
        if (this.llStartContainer.isEnabled() == false) {
            this.start = finalCalendar;
            this.tvStarttime.setText(dateString == null ? "不限" : dateString);
        } else {
            if (finalCalendar != null) {
                // Turns midnight into the day's last second: midnight plus one day minus one
                // second gives 23:59:59. The range then includes the whole chosen end day.
                finalCalendar.add(Calendar.DATE, 1);
                finalCalendar.add(Calendar.SECOND, -1);
            }
            this.end = finalCalendar;
            this.tvEndtime.setText(dateString == null ? "不限" : dateString);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the view parked below by its own height, so show slides it up from out of sight.
        this.setTranslationY(getHeight());
    }

    /**
     * Does nothing while a show is running. The cover becomes visible only after the slide
     * finishes.
     */
    public void show() {
        if (animating) {
            return;
        }
        this.animating = true;
        animate().translationY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        viewCover.setVisibility(VISIBLE);
                        animating = false;
                    }
                })
                .start();
    }

    /**
     * Does not check animating. The cover is hidden and the flag is cleared as soon as the
     * slide-down starts.
     */
    public void dismiss() {
        animate().translationY(getHeight())
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        viewCover.setVisibility(GONE);
                        animating = false;
                    }
                })
                .start();
    }

    /**
     * Either argument may be null when that side was set to unlimited.
     */
    public interface OnSelectDateListener {
        void onSelectDate(Calendar start, Calendar end);
    }

    public void setOnSelectDateListener(OnSelectDateListener onSelectDateListener) {
        this.onSelectDateListener = onSelectDateListener;
    }
}
