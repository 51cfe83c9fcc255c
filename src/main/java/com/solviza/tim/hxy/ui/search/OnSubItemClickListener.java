/*
 * Callback for a click on a nested item, given its parent's position and its own position.
 */
package com.solviza.tim.hxy.ui.search;

import android.view.View;

public interface OnSubItemClickListener {
    void onSubItemClick(View view, int parentPosition, int position);
}
