package com.caldazo.sm.gui.monitor.task;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;

/**
 * Runs the given monitor tasks one after another, one per call of performTask.
 */
class InternalTask extends AbstractAsyncTask {

	private MonitorTask[] tasks = null;
	private int current = 0;
	
	public InternalTask(MonitorTask[] tasks) {
		super(false,false,2);
		this.tasks = tasks;
	}

	/**
	 * Runs one task per call and returns 12 after it; returns 11 once all tasks have run or when
	 * there are none. Null entries are skipped but still count as a step.
	 */
	public int performTask() {
		
		if (tasks == null) {
			return 11;
		}
		if (current >= tasks.length) {
			return 11;
		}
		MonitorTask task = tasks[current];
		if (task != null) {
			task.performTask(this);
		}
		current++;
		return 12;
	}
}
