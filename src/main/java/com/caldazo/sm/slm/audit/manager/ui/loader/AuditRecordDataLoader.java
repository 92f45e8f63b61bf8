package com.caldazo.sm.slm.audit.manager.ui.loader;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.query.SMAuditQuery;
import com.caldazo.sm.slm.audit.manager.services.AuditServerService;
import com.caldazo.sm.slm.audit.manager.ui.data.AuditRecordData;
import com.caldazo.sm.slm.audit.manager.ui.data.AuditRecordDataFactory;
import com.caldazo.sm.slm.audit.manager.ui.table.AuditRecordTableModel;
import com.caldazo.sm.slm.service.connection.ServiceConnection;
import com.caldazo.sm.slm.service.connection.ServiceConnectionFactory;
import com.caldazo.sm.slm.ui.command.FindCommand;
import com.caldazo.sm.slm.ui.loader.DataHandler;
import com.caldazo.sm.slm.ui.loader.GenericDataLoader;

import javax.swing.JProgressBar;

/**
 * Objects from this class, generate <code>AuditRecordOMData</code> objects and
 * fill the table with them using an asynchronous task.
 * 
 */
public class AuditRecordDataLoader extends GenericDataLoader implements
		DataHandler {

	/**
	 * Volatile because cancellation is set from the UI while the loader thread reads it inside the
	 * row loop.
	 */
	protected volatile boolean cancelled = false;

	protected JProgressBar progressBar = null;

	protected FindCommand command = null;

	protected AuditRecordTableModel tableModel = null;

	protected String[] auditedTypes = null;

	protected String auditedType = null;

	public AuditRecordDataLoader(AuditRecordTableModel tableModel,
			String[] auditedTypes) {
		// Registers itself as the data handler before validating, so a rejected argument still
		// throws IllegalArgumentException.
		super.setDataHandler(this);
		if (tableModel == null)
			throw new IllegalArgumentException(
					"The reference to the audit record table model is null");
		else
			this.tableModel = tableModel;

		if (auditedTypes == null)
			throw new IllegalArgumentException(
					"The reference to the audited type is null");
		else
			this.auditedTypes = auditedTypes;

		// One find command is reused for every audited type; only the query's type of entity
		// changes between runs.
		this.command = new FindCommand();

	}

	/**
	 * Populate the table data with all the audit records for the specified
	 * audited entity types. The <code>AuditRecordOMData</code> objects get
	 * constructed within this thread in order to prevent blocking the GUI when
	 * many table row data objects have to be created.
	 */
	public void run() {
		ServiceConnectionFactory serviceConnFactory = ServiceConnectionFactory
				.getServiceConnectionFactory();
		ServiceConnection connection = serviceConnFactory
				.getServiceConnection(AuditServerService.class);

		super.handler.setProgressBar(super.progressDialog.getProgressBar());
		// Clears any earlier cancellation before the first query, so a loader can be run again.
		super.handler.setCancelled(false);
		command.setEntityIteratorHandler(super.handler);
		int len = auditedTypes.length;
		if (len == 0)
			return;

		for (int i = 0; i < len; i++) {
			// handlePopulateQueryValue reads this field, so it must be set before each query is
			// issued.
			auditedType = auditedTypes[i];
			connection.query(command);
		}

	}

	/**
	 * Set the cancellation flag and pass it on to the find command
	 * 
	 * @param cancelled
	 *            true or false
	 */
	public void setCancelled(boolean cancelled) {
		// Also stops the find command, so a cancel can end the remaining queries as well as the
		// row loop.
		this.cancelled = cancelled;
		command.setCancelled(cancelled);
	}

	public boolean wasCancelled() {
		return cancelled;
	}

	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public String handleGetQueryValueName() {
		return SMAuditQuery.QUERYTYPE;
	}

	/**
	 * Narrows the query to the type currently being loaded by the run loop.
	 */
	public void handlePopulateQueryValue(QueryValue query) throws Exception {
		SMAuditQuery auditQuery = (SMAuditQuery) query;
		auditQuery.setTypeOfEntity(auditedType);
	}

	/**
	 * Decode the iterator results, and populate the <code>JTable</code>. The
	 * <code>AuditRecordOMData</code> objects are not constructed in the UI
	 * thread, in order to prevent blocking the GUI when many table row data
	 * objects have to be created.
	 */
	public void handleEntityIterator(EntityValueIterator iterator)
			throws Exception {
		EntityValue[] entityValues = null;
		AuditRecordData tableRowData = null;
		AuditRecordDataFactory factory = AuditRecordDataFactory
				.getAuditRecordDataFactory();

		// Reads up to 400 records per batch until an empty batch comes back. The progress bar is
		// reset for every batch, so with 400 rows it runs from 0 to 399 and then starts again.
		while (true) {
			entityValues = iterator.getNext(400);
			if (progressBar != null) {
				progressBar.setMinimum(0);
				progressBar.setMaximum(entityValues.length);
			}

			for (int i = 0; i < entityValues.length; i++) {
				// Returning here on cancel skips clearing the progress bar below.
				if (cancelled)
					return;

				tableRowData = factory
						.makeAuditRecordData((SMAuditRecord) entityValues[i]);
				tableModel.addTableRowData(tableRowData);
				if (progressBar != null) {
					progressBar.setValue(i);
				}
			}

			// Checked after the loop so an empty batch adds no rows and ends the reading.
			if (entityValues.length == 0)
				break;

		}

		// Drops the bar so a later run uses no stale reference unless a new one is set.
		progressBar = null;
	}
}
