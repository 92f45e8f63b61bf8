/*
 * Saves SQM state as a single-pass asynchronous task under a progress monitor. The KQI entities
 * held by SQMHelper are wrapped in a new SQMContext and stored through SQMContextManager.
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
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.List;

import javax.swing.SwingUtilities;

public class SaveContextService extends AbstractAsyncTask {

	public SaveContextService() {
		super(false, false, 2);
	}

	public int performTask() {

		// Reuses the startup message key, so the monitor shows the same text as InitializeService.
		text = SQMBundle.getString("sqm.service.initialize.message");
		notifyTaskProgress();

		if (Trace.isDebug1On()) {
			Trace.debug1("Cleaning up the monitor application");
		}
		try {
             if(Trace.isDebug1On()) {
                 Trace.debug1("Saving SQM Context...");
             }		    
		    List entities = SQMHelper.getInstance().getKQIEntities();
		    SQMContext ctx = new SQMContext();
		    ctx.setEntities(entities);
		    SQMContextManager.get().saveSQMContext(ctx);
       
		}catch(Exception e) {
		    // Any failure while collecting or saving is only logged, so performTask returns 11
		    // whether or not the save succeeded.
		    Trace.error(e);
		}
		return 11;
	}

	/**
	 * Builds the task and monitor on the Swing event thread, reusing the startup title key, then
	 * starts the monitor, which drives performTask.
	 */
	public static void startService() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AsyncTask task = new SaveContextService();
				AsyncTaskMonitor apm = new AsyncTaskMonitor(CTDesktopToolkit
						.getDesktopToolkit().getDesktopFrame(), task, 10, 1000,
						true);
				apm
						.setTitle(SQMBundle
								.getString("sqm.service.initialize.title"));
				apm.start();
			}
		});
	}
}
