/*
 * Creates audit record values: the constructor sets up one SMAuditDescriptor, and each
 * makeEntityValue call wraps that shared descriptor in a new SMAuditRecordContent.
 */
package com.caldazo.sm.slm.audit.manager.dom;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.common.AbstractEntityValueFactory;
import com.caldazo.sm.slm.audit.manager.dom.reflection.SMAuditDescriptor;

/**
 * Factory for SMAuditRecord entities
 */

public final class SMAuditRecordFactory extends AbstractEntityValueFactory {

	public SMAuditRecordFactory() {
		try {
			this.entityDescriptor = new SMAuditDescriptor();
		} catch (Exception ex) {
			// Descriptor failure becomes an unchecked exception carrying only the message.
			throw new IllegalStateException(ex.getMessage());
		}
	}

	public EntityValue makeEntityValue() {
		EntityValue ev = null;
		try {
			ev = new SMAuditRecordContent(entityDescriptor);
		} catch (OMIllegalArgumentException ex) {
			// On failure the stack trace is printed and null is returned.
			ex.printStackTrace();
		}
		return ev;
	}
}
