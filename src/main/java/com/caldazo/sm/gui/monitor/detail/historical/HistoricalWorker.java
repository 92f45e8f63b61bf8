/*
 * Fetches historical entities for a context on a background thread and hands them to the owning
 * panel on the event thread with invokeAndWait. A null service or a null result is reported
 * through the panel's serviceUnavailable. setKQIContext must be called before start, and cancel
 * makes a fetch that is still running drop its result instead of updating the panel.
 */
package com.caldazo.sm.gui.monitor.detail.historical;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.connection.HistoricalService;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public final class HistoricalWorker extends Thread {

	private HistoricalPanel panel = null;
	private Context context = null;
	private boolean cancel = false;

	public HistoricalWorker(HistoricalPanel panel) {
		super();

		setName("Snapshot worker");
		this.panel = panel;
	}

	protected void setKQIContext(Context ctx) {
		context = ctx;
	}

	public void run() {
		HistoricalService service = HistoricalService.getInstance();
		if (service != null) {
			final HistoricalEntity[] entities = service
					.getHistoricalEntities(context);
			if (entities != null) {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// Checked on the event thread right before the panel is updated, so a
							// worker replaced during its fetch does not overwrite the newer load.
							if (!cancel) {
								panel.initializeEntities(entities,
										context.getContext("HistoricalPeriod"));
							} else if (Trace.isDebug1On()) {
								Trace
										.debug1("Discard historical result: worker has been cancelled.");
							}
						}
					});
				} catch (InvocationTargetException e) {
					Trace.error(e);
				} catch (InterruptedException e) {
					Trace.error(e);
				}
			} else {
				// A null result is handled the same way as a missing service.
				serviceUnavailable();
			}
		} else {
			serviceUnavailable();
		}
	}

	private void serviceUnavailable() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					panel.serviceUnavailable();
				}
			});
		} catch (InvocationTargetException e) {
			// nothing can be done
		} catch (InterruptedException e) {
			// nothing can be done
		}
	}

	protected void cancel() {
		cancel = true;
	}

}
