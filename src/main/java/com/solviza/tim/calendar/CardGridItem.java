package com.solviza.tim.calendar;

import java.util.Calendar;

/** One day cell of a calendar card. */
public class CardGridItem {
    private final Calendar date;
    private final boolean enabled;

    public CardGridItem(Calendar date, boolean enabled) {
        this.date = date;
        this.enabled = enabled;
    }

    public Calendar getDate() {
        return date;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
