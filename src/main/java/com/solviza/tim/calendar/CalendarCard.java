package com.solviza.tim.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A month of days as a 7-column grid of CheckableLayout cells; a tap on a day up to today reports
 * its CardGridItem to the OnCellItemClick.
 */
public class CalendarCard extends LinearLayout {
    private Calendar dateDisplay = Calendar.getInstance();
    private Calendar dateToday = Calendar.getInstance();
    private OnCellItemClick onCellItemClick;

    public CalendarCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
        this.onCellItemClick = onCellItemClick;
    }

    public void setDateDisplay(Calendar dateDisplay) {
        this.dateDisplay = (Calendar) dateDisplay.clone();
    }

    public void setDateToday(Calendar dateToday) {
        this.dateToday = dateToday;
    }

    public void notifyChanges() {
        removeAllViews();
        Calendar day = (Calendar) dateDisplay.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int month = day.get(Calendar.MONTH);
        day.add(Calendar.DATE, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        while (true) {
            LinearLayout week = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                week.addView(cell((Calendar) day.clone(), day.get(Calendar.MONTH) == month),
                        new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DATE, 1);
            }
            addView(week);
            if (day.get(Calendar.MONTH) != month) {
                break;
            }
        }
    }

    private View cell(Calendar date, boolean inMonth) {
        final CheckableLayout layout = new CheckableLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 12, 0, 12);
        if (inMonth) {
            tv.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        }
        boolean upToToday = date.get(Calendar.YEAR) < dateToday.get(Calendar.YEAR)
                || (date.get(Calendar.YEAR) == dateToday.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) <= dateToday.get(Calendar.DAY_OF_YEAR));
        final CardGridItem item = new CardGridItem(date, inMonth && upToToday);
        tv.setTextColor(item.isEnabled() ? Color.parseColor("#1F2329") : Color.parseColor("#BBBBBB"));
        layout.addView(tv);
        if (item.isEnabled()) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCellItemClick != null) {
                        onCellItemClick.onCellClick(v, item);
                    }
                }
            });
        }
        return layout;
    }
}
