/*
 * Builds fixed sequences of monitor tasks and runs each sequence in a progress dialog over the
 * desktop frame. Each public entry point picks its tasks and a localized title from TaskBundle,
 * then hands both to execute, which defers the work to the Swing event thread. InternalTask then
 * runs the array one task per performTask call, in array order, so in these sequences
 * LockServiceTask runs before the work and UnlockServiceTask after it.
 */
package com.caldazo.sm.gui.monitor.task;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.async.AsyncTaskMonitor;
import com.caldazo.sm.gui.monitor.task.clean.CleanupTask;
import com.caldazo.sm.gui.monitor.task.discovery.DiscoveryTask;
import com.caldazo.sm.gui.monitor.task.init.InitListenerTask;
import com.caldazo.sm.gui.monitor.task.init.LoadPreferenceTask;
import com.caldazo.sm.gui.monitor.task.init.LoadSlaTask;
import com.caldazo.sm.gui.monitor.task.resync.ResyncAllSlasTask;
import com.caldazo.sm.gui.monitor.task.service.LockServiceTask;
import com.caldazo.sm.gui.monitor.task.service.UnlockServiceTask;

import java.util.List;

import javax.swing.SwingUtilities;

public final class MonitorTaskManager {

	/**
	 * Locks the service, loads preferences, listeners and SLAs, then unlocks it
	 */
	public static void startMonitor() {

		// Order matters: the service is locked before preferences, listeners and SLAs load, and it
		// is unlocked only after the last load step.
		MonitorTask[] tasks = new MonitorTask[] { 
				new LockServiceTask(), new LoadPreferenceTask(),
				new InitListenerTask(), new LoadSlaTask(),
				new UnlockServiceTask() };
		String text = TaskBundle.getString("service.loading.title");
		execute(tasks, text);
	}

	/**
	 * Resyncs the SLAs while the service is locked
	 */
	public static void resyncMonitoredSlas(boolean monitoredOnly) {
		MonitorTask[] tasks = new MonitorTask[] { 
				new LockServiceTask(), new ResyncAllSlasTask(monitoredOnly),
				new UnlockServiceTask() };
		String text = TaskBundle.getString("service.resync.title");
		execute(tasks, text);
	}

	/**
	 * Runs discovery for the given SLAs
	 */
	public static void discover(List slas) {
		// A null or empty list opens no dialog at all.
		if (slas == null || slas.size() == 0) {
			return;
		}
		MonitorTask[] tasks = new MonitorTask[] { new DiscoveryTask(slas
				.toArray(), false) };
		String text = TaskBundle.getString("service.discovery.title");
		execute(tasks, text);
	}

	/**
	 * Runs the monitor cleanup task
	 */
	public static void cleanupMonitor() {
		MonitorTask[] tasks = new MonitorTask[] { new CleanupTask() };
		String text = TaskBundle.getString("service.cleanup.title");
		execute(tasks, text);
	}

	/**
	 * The dialog is built inside invokeLater, so it is created on the event dispatch thread
	 * whatever thread calls this.
	 */
	public static void execute(final MonitorTask[] task, final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AsyncTaskMonitor apm = new AsyncTaskMonitor(
						CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(),
						new InternalTask(task),
						0,
						1000,
						true);
				apm.setTitle(text);
				apm.start();

			}
		});
	}

	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private MonitorTaskManager() {

	}

}
