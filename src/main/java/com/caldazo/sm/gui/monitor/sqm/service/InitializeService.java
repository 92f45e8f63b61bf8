/*
 * Runs SQM startup as an asynchronous task under a progress monitor on the desktop frame.
 * initialize() creates the task and its monitor on the Swing event thread, and the monitor then
 * calls performTask. performTask switches on nextTask: the first call loads the stored context and
 * sets nextTask to -1, so every later call returns 11.
 */
package com.caldazo.sm.gui.monitor.sqm.service;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskMonitor;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.ctx.SQMContext;
import com.caldazo.sm.gui.monitor.sqm.ctx.SQMContextManager;
import com.caldazo.sm.gui.monitor.sqm.ui.SQMHelper;

import java.util.List;

import javax.swing.SwingUtilities;

public class InitializeService extends AbstractAsyncTask {
	private static final int CONFIGURATION_TASK = 1;

	private int nextTask = CONFIGURATION_TASK;

	public InitializeService() {
		super(false, false, 2);
	}

	public int performTask() {
		switch (nextTask) {

		case CONFIGURATION_TASK:
			loadConfiguration();
			// Returns 12 only after the configuration step has run; once nextTask is -1, every
			// call returns 11.
			return 12;

		default:
			return 11;
		}

	}

	private void loadConfiguration() {

		// text is an inherited field; notifyTaskProgress publishes it as the monitor's message.
		text = SQMBundle.getString("sqm.service.initialize.message");
		notifyTaskProgress();

		try {
			Thread.sleep(100);
		} catch (InterruptedException ie) {
		}

        // The context may be null. The null check runs inside the event-thread callback, and the
        // variable is final so the anonymous Runnable can capture it.
        final SQMContext ctx = SQMContextManager.get().getSQMContext();
        
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}
		
		// Entities reach SQMHelper on the Swing event thread, not on the task's thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (ctx!=null) {
					List entities = ctx.getEntities();
				    SQMHelper.getInstance().addKQIEntities(entities);
				}
					
			}
		});

		// no further tasks
		nextTask = -1;

	}

	public static void initialize() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AsyncTask task = new InitializeService();
				AsyncTaskMonitor apm = new AsyncTaskMonitor(CTDesktopToolkit
						.getDesktopToolkit().getDesktopFrame(), task, 100,
						1000, true);
				apm.setTitle(SQMBundle.getString("sqm.service.initialize.title"));
				apm.start();
			}
		});
	}

}
