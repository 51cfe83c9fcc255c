/*
 * Contract for feeding touch events to a detector that reports gestures to a listener.
 */
package com.solviza.tim.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
