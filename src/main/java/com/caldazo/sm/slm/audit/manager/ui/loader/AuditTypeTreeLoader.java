/*
 * Background task that asks the audit service for the audited type names, converts each one to its
 * display name, and hands the resulting list to the shared AuditTreeDemultiplexor along with the
 * progress dialog. The list always starts with the All entry and never holds the same display name
 * twice.
 */
package com.caldazo.sm.slm.audit.manager.ui.loader;

import com.caldazo.sm.slm.audit.manager.services.AuditServerService;
import com.caldazo.sm.slm.audit.manager.ui.tree.AuditTreeDemultiplexor;
import com.caldazo.sm.slm.service.connection.ServiceConnectionFactory;
import com.caldazo.sm.slm.ui.command.UICommand;
import com.caldazo.sm.slm.ui.dialog.AsyncRunnableAdapter;

import java.util.ArrayList;
import java.util.List;

public class AuditTypeTreeLoader extends AsyncRunnableAdapter {

	/**
	 * The name that is shown in the root of the tree for the All log views
	 */
	public static final String ALL_FOLDER = "All";

	protected UICommand command = null;

	public AuditTypeTreeLoader(UICommand command) {
		if (command == null)
			throw new IllegalArgumentException("The UI command is null");
		else
			this.command = command;
	}

	public void run() {
		ServiceConnectionFactory factory = ServiceConnectionFactory
				.getServiceConnectionFactory();
		AuditServerService service = (AuditServerService) factory
				.getServiceConnection(AuditServerService.class);
		// The command is passed to the service call, and the result is read as a list of type-name
		// strings.
		List types = service.getAuditedTypes(command);

		AuditTypeNameConverter converter = AuditTypeNameConverter
				.getAuditTypeNameConverter();
		ArrayList converted = new ArrayList();
		converted.add(ALL_FOLDER);
		String type = null;
		String convertetType = null;
		for (int i = 0; i < types.size(); i++) {
			type = (String) types.get(i);
			convertetType = converter.convertAuditTypeName(type);
			// Several raw types can convert to one display name, and unrecognised types come back
			// unchanged, so contains keeps only the first occurrence; for example, raw types A, B,
			// A with no mapping give [All, A, B], and a raw "All" maps to "All" and is dropped.
			if (!converted.contains(convertetType)) {
				converted.add(convertetType);
			}
		}

		AuditTreeDemultiplexor demux = AuditTreeDemultiplexor
				.getAuditTreeDemultiplexor();
		demux.populate(converted, super.progressDialog);

	}

}
