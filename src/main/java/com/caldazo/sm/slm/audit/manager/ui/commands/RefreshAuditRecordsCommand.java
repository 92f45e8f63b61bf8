/*
 * Works like the load command for one activation node, but execute asks the shared
 * AuditRecordTableHandler to refresh rather than populate, again passing the command itself. A
 * null node is rejected in the constructor, and display reports a failure in an error dialog
 * titled Operation Failed.
 */
package com.caldazo.sm.slm.audit.manager.ui.commands;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.sm.slm.audit.manager.ui.table.AuditRecordTableHandler;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.command.GenericUICommand;

public class RefreshAuditRecordsCommand extends GenericUICommand {

	protected UIActivationNode activationNode = null;

	public RefreshAuditRecordsCommand(UIActivationNode node) {
		super.setUIParent(CTDesktopToolkit.getDesktopToolkit()
				.getDesktopFrame());

		if (node == null)
			throw new IllegalArgumentException();

		this.activationNode = node;
	}

	public UIActivationNode getUIActivationNode() {
		return activationNode;
	}

	public void execute() {
		AuditRecordTableHandler auditRecordTableHandler = AuditRecordTableHandler
				.getAuditRecordTableHandler();
		auditRecordTableHandler.refresh(this);
	}

	public void display(boolean successes, Exception exception) {
		CTMessageDialog msgDialog = CTMessageDialog
				.createInstance(super.component, true);
		// A null exception would throw NullPointerException here, and successes is not used.
		String exceptMsg = exception.getMessage();
		msgDialog.showErrorMessage("Operation Failed", exceptMsg, exception);
	}

}
