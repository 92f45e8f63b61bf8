/*
 * Opens a properties sheet for the audit record behind a UI activation node, handing the inherited
 * displayProperties the record's entity name together with the ActivateableRecordSheet class.
 */
package com.caldazo.sm.slm.audit.manager.ui.commands;

import com.caldazo.sm.slm.audit.manager.ui.data.AuditRecordData;
import com.caldazo.sm.slm.audit.manager.ui.psheet.record.ActivateableRecordSheet;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.command.PropertiesCommand;

public class AuditPropertiesCommand extends PropertiesCommand {

	public AuditPropertiesCommand(UIActivationNode activationNode) {
		super(activationNode);
	}

	public void execute() {
		// The cast requires the node's data accessor to be an AuditRecordData; any other accessor
		// throws ClassCastException before the sheet is shown.
		AuditRecordData data = (AuditRecordData) super.activationNode
				.getDataAccessor();
		String displayable = data.getNameOfEntity();
		super.displayProperties(displayable, ActivateableRecordSheet.class);
	}

}
