package com.megvii.apo.scheduler;

/**
 * A task that TaskScheduler runs again once its interval has passed since its last run.
 */
public final class ScheduledTask {

    public interface Task {
        void execute();
    }

    public final Task task;
    public final long intervalMinutes;
    public long recentRunTime;

    public ScheduledTask(Task task, long intervalMinutes) {
        this.task = task;
        this.intervalMinutes = intervalMinutes;
    }
}
