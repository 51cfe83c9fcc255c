package com.solviza.tim.hxy.view;

import android.view.View;

/** The parts of a swipeable row, named by its view holder for WeSwipe. */
public class WeSwipeHelper {

    public interface SwipeLayoutTypeCallBack {
        /** How far (px) the row's content moves to show its buttons. */
        float getSwipeWidth();

        /** The view that moves. */
        View needSwipeLayout();

        /** The view that stays on screen. */
        View onScreenView();
    }
}
