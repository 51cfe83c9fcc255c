package org.sytavik.wbpalmstar.plugin.uexappstoremgr.data;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The running download tasks. */
public class AppTaskList {

    private final List<AppDownTask> tasks = new ArrayList<AppDownTask>();

    /** Whether a task for the app is queued or running. */
    public synchronized boolean isExistTask(String appId, Context context) {
        for (AppDownTask task : tasks) {
            if (task.getTaskId().equals(appId) && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    public synchronized int size() {
        return tasks.size();
    }

    public synchronized AppDownTask getTask(int index) {
        return index < tasks.size() ? tasks.get(index) : null;
    }

    public synchronized boolean isEmpty() {
        return tasks.isEmpty();
    }

    public synchronized void addTask(AppDownTask task) {
        tasks.add(task);
    }

    public synchronized void removeTask(AppDownTask task) {
        tasks.remove(task);
    }
}
