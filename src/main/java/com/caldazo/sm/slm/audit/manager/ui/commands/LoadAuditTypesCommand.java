/*
 * Loads the audited types in the background: execute builds a progress dialog with localised title
 * and detail text, gives it to an AuditTypeTreeLoader created with this command, and starts the
 * loader through the dialog. Any exception raised while doing so is shown by display as an error
 * dialog parented to the desktop frame.
 */
package com.caldazo.sm.slm.audit.manager.ui.commands;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;
import com.caldazo.sm.slm.audit.manager.ui.loader.AuditTypeTreeLoader;
import com.caldazo.sm.slm.ui.command.GenericUICommand;
import com.caldazo.sm.slm.ui.dialog.AsyncProgressDialog;

public class LoadAuditTypesCommand extends GenericUICommand {

	public LoadAuditTypesCommand() {
		super.setUIParent(CTDesktopToolkit.getDesktopToolkit()
				.getDesktopFrame());
	}

	public void execute() {
		try {
			CTUILocalResource resource = AuditUIBundle.getUILocalResource();
			AsyncProgressDialog progressDialog = 
				new AsyncProgressDialog(CTDesktopToolkit
					.getDesktopToolkit().getDesktopFrame(), true, false, null);
			progressDialog.setSize(380, 130);
			progressDialog.setTitle(resource.loadString("slm.audit.application.audit.load"));
			// The loader needs this command because AuditTypeTreeLoader passes it to the audit
			// service when fetching the audited types.
			AuditTypeTreeLoader loader = new AuditTypeTreeLoader(this);
			loader.setAsyncProgressDialog(progressDialog);
			progressDialog.startAsync(resource
					.loadString("slm.audit.application.audit.loaddetail"), loader);
		} catch (Exception exception) {
			display(false, exception);
		}
	}

	public void display(boolean successes, Exception exception) {
		CTMessageDialog msgDialog = CTMessageDialog
				.createInstance(super.component, true);
		String exceptMsg = exception.getMessage();
		msgDialog.showErrorMessage("Operation Failed", exceptMsg, exception);
	}
}
