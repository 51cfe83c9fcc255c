/*
 * A process-wide singleton that runs ScheduledTask objects on one background HandlerThread.
 * addTask queues a task in pendingTasks. Each run of cleanupRunnable moves active tasks whose
 * interval has passed back to pending. It then executes every pending task, stamps its run time
 * and moves it to activeTasks. The runnable works on handler's thread whenever it is posted there,
 * and reposts itself every periodMinutes minutes while that value is above zero. The copy-on-write
 * lists let addTask add from other threads while a pass iterates.
 */
package com.megvii.apo.scheduler;

import android.os.Handler;
import android.os.HandlerThread;

import com.megvii.apo.util.LogUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务调度器
 * 
 */
public final class TaskScheduler {

	/**
	 * 单例持有者
	 */
	public static final class InstanceHolder {

		/**
		 * Built once, when getInstance first touches the holder class.
		 */
		private static final TaskScheduler INSTANCE = new TaskScheduler();

		public static TaskScheduler getInstance() {
			return INSTANCE;
		}

	}

	/**
	 * 内置Handler
	 */
	public Handler handler;

	/**
	 * 内置HandlerThread
	 */
	private HandlerThread handlerThread;

	/**
	 * 正在运行中的周期任务
	 */
	CopyOnWriteArrayList<ScheduledTask> activeTasks;

	/**
	 * 待执行任务
	 */
	CopyOnWriteArrayList<ScheduledTask> pendingTasks;

	/**
	 * 本轮处理过的任务（临时列表）
	 */
	CopyOnWriteArrayList<ScheduledTask> expiredTasks;

	/**
	 * Zero or less stops cleanupRunnable from posting itself again.
	 */
	public long periodMinutes;

	private TaskScheduler() {
		try {
			this.activeTasks = new CopyOnWriteArrayList<ScheduledTask>();
			this.pendingTasks = new CopyOnWriteArrayList<ScheduledTask>();
			this.expiredTasks = new CopyOnWriteArrayList<ScheduledTask>();
			// The thread is started before getLooper is called, since its looper exists only once
			// it runs.
			this.handlerThread = new HandlerThread("di");
			this.handlerThread.start();
			this.handler = new Handler(this.handlerThread.getLooper());
		} catch (Throwable e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * Returns this so calls can be chained; a task added twice runs twice in the next pass.
	 */
	public final TaskScheduler addTask(ScheduledTask task) {
		try {
			this.pendingTasks.add(task);
		} catch (Throwable e) {
			LogUtil.logError(e);
		}
		return this;
	}

	public Runnable cleanupRunnable = new Runnable() {
		public final void run() {
			TaskScheduler _this = TaskScheduler.this;
			try {
				// expiredTasks is a scratch list, cleared and reused for both phases of the pass.
				_this.expiredTasks.clear();
				if (_this.activeTasks.size() > 0) {
					Iterator it = _this.activeTasks.iterator();
					while (it.hasNext()) {
						ScheduledTask task = (ScheduledTask) it.next();
						long currentTimeMillis = System.currentTimeMillis();
						// Expired once elapsed time reaches the interval: with intervalMinutes 5
						// the limit is 300000 ms, so 299999 ms elapsed waits and 300000 runs; an
						// interval of 0 runs on every pass.
						boolean isExpiration = task.intervalMinutes * 60000l > currentTimeMillis - task.recentRunTime ? false
								: true;
						if (isExpiration) {
							_this.expiredTasks.add(task);
							_this.pendingTasks.add(task);
						}
					}
				}
				synchronized (_this.activeTasks) {
					_this.activeTasks.removeAll(_this.expiredTasks);
				}
				if (!_this.pendingTasks.isEmpty()) {
					_this.expiredTasks.clear();
					Iterator it2 = _this.pendingTasks.iterator();
					while (it2.hasNext()) {
						ScheduledTask task2 = (ScheduledTask) it2.next();
						task2.recentRunTime = System.currentTimeMillis();
						// A throwing task is logged, and it still moves to activeTasks and the
						// other tasks still run.
						try {
							task2.task.execute();
						} catch (Throwable e) {
							LogUtil.logError(e);
						}
						_this.expiredTasks.add(task2);
						// The second stamp measures the interval from the end of the run rather
						// than its start.
						task2.recentRunTime = System.currentTimeMillis();
						_this.activeTasks.add(task2);
					}
					synchronized (_this.pendingTasks) {
						// The iterator walks a snapshot, so tasks added by addTask during this
						// loop are not removed here and run on the next pass.
						_this.pendingTasks.removeAll(_this.expiredTasks);
					}
				}
			} catch (Throwable e) {
				LogUtil.logError(e);
			}
			// The repost sits outside the try block, so a pass that failed is still scheduled
			// again.
			if (_this.periodMinutes > 0) {
				_this.handler.postDelayed(this, _this.periodMinutes * 60000l);
			}
		}
	};

}
