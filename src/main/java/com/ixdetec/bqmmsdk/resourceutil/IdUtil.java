package com.ixdetec.bqmmsdk.resourceutil;

import android.view.View;

/**
 * Ids for views built in code.
 */
public final class IdUtil {
    private IdUtil() {
    }

    public static int generateId() {
        return View.generateViewId();
    }
}
