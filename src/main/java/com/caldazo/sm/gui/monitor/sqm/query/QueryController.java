package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.ui.SQMHelper;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Controller managing the execution of a query. <BR>
 * 
 */
public class QueryController {

	/**
	 * Containing panel for query process
	 */
	private QueryPanel panel = null;

	/**
	 * Containing dialog for query screen
	 */
	private CTDialog dialog = null;

	/**
	 * Actual query execution
	 */
	private QueryWorker worker = null;

	/**
	 * Creates a QueryController for a QueryPanel in a CTDialog. <BR>
	 * 
	 * @param panel
	 *            the query panel containing the query
	 * @param dialog
	 *            the dialog containing the query panel
	 */
	public QueryController(QueryPanel panel, CTDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	/**
	 * Executes the query. <BR>
	 * 
	 * @param queryClauses
	 *            the clauses of the query to be executed
	 */
	protected void executeQuery(QueryBuilderPanel.QueryClause[] queryClauses) {
		// The panel is marked busy before the worker starts; if creating or starting the worker
		// fails, the panel stays busy.
		panel.queryStarted();
		try {
			worker = new QueryWorker(queryClauses, this);
			worker.start();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Adds a result to the query process. <BR>
	 * 
	 * @param entities
	 *            list of kqi entities
	 */
	protected void setQueryResult(final List<KQIEntity> entities) {
		// delegate to panel for information.
		panel.setQueryResult(entities);
		
		// if not on the EDT, invoke again on the EDT
		if (!SwingUtilities.isEventDispatchThread()) {
			// invokeAndWait blocks the worker thread until the EDT has handled the results, so
			// results arrive in order with queryFinished.
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						setQueryResult(entities);
					}
				});
			} catch (Exception ex) {
				// ignore
			}
		} else {
			// Results are dropped if the user closed the dialog while the query ran.
			if (dialog.isVisible())
				SQMHelper.getInstance().addKQIEntities(entities);
			else {
				if (Trace.isDebug1On())
					Trace.debug1("QueryController: Discarding query results. Dialog is not visible");
			}
		}
	}

	/**
	 * Communicates to controller that the query is finished. <BR>
	 * 
	 * @param isSuccess
	 *            is the query successful
	 */
	protected void queryFinished(final boolean isSuccess) {
		// if not on the EDT, invoke again on the EDT
		if (!SwingUtilities.isEventDispatchThread()) {
			// Re-enters this method on the EDT so panel updates happen on the Swing thread.
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						queryFinished(isSuccess);
					}
				});
			} catch (InterruptedException interrupt) {
				// nothing
			} catch (InvocationTargetException ex) {
				// nothing
			}
		} else {
			// Dropped when the dialog is closed, matching setQueryResult.
			if (dialog.isVisible())
				panel.queryFinished(isSuccess);
			else {
				if (Trace.isDebug1On())
					Trace.debug1("QueryController:"
							+ "Discard query finished : dialog is not visible");
			}
		}
	}
}
