package com.caldazo.sm.gui.monitor.task;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;

public interface MonitorTask {
	
	/**
	 * this method will be called by the actual AsyncTask
	 * @param task AsyncTask from which this method is called, may be used for progress monitoring
	 */
	public void performTask(AbstractAsyncTask task);

}
