package com.solviza.tim.hxy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The IM screens now open (each BaseActivity adds itself when made and leaves when destroyed). */
public class ActivityManager {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /** True when no IM screen is open. */
    public static synchronized boolean isEmpty() {
        return ACTIVITIES.isEmpty();
    }

    /** Closes every IM screen. */
    public static void clearActivity() {
        List<Activity> open;
        synchronized (ActivityManager.class) {
            open = new ArrayList<>(ACTIVITIES);
            ACTIVITIES.clear();
        }
        for (Activity a : open) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
