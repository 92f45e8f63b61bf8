/*
 * Wraps an SMAuditRecord as AuditRecordData. Each getter delegates to the wrapped record and
 * handles OMIllegalStateException: the text getters fall back to the literal "unknown", while
 * getKeyOfEntity, getLogDate and getEntityKey rethrow it as an unchecked exception with the same
 * message. The constructor goes through setEntityValue, so a wrapper never holds a null record.
 */
package com.caldazo.sm.slm.audit.manager.ui.data;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;

import java.util.Date;

public class AuditRecordOMData implements AuditRecordData {

	protected SMAuditRecord entityValue = null;

	public AuditRecordOMData(SMAuditRecord entityValue) {
		setEntityValue(entityValue);
	}

	public String getUserName() {
		try {
			return entityValue.getUserName();
		} catch (OMIllegalStateException omisE) {
			// Text fields return "unknown" in place of the state error, so callers get a string
			// rather than an exception.
			return "unknown";
		}
	}

	public String getEntryType() {
		try {
			return entityValue.getEntryType();
		} catch (OMIllegalStateException omisE) {
			return "unknown";
		}
	}

	public String getTypeOfEntity() {
		try {
			return entityValue.getTypeOfEntity();
		} catch (OMIllegalStateException omisE) {
			return "unknown";
		}
	}

	public String getNameOfEntity() {
		try {
			return entityValue.getNameOfEntity();
		} catch (OMIllegalStateException omisE) {
			return "unknown";
		}
	}

	public Object getKeyOfEntity() {
		try {
			return entityValue.getKeyOfEntity();
		} catch (OMIllegalStateException omisE) {
			// Key and date have no text fallback, so the state error becomes an
			// IllegalArgumentException carrying the original message.
			throw new IllegalArgumentException(omisE.getMessage());
		}
	}

	public Date getLogDate() {
		try {
			return entityValue.getLogDate();
		} catch (OMIllegalStateException omisE) {
			throw new IllegalArgumentException(omisE.getMessage());
		}
	}

	public String getAddInfo() {
		try {
			return entityValue.getAddInfo();
		} catch (OMIllegalStateException omisE) {
			return "unknown";
		}
	}

	public EntityKey getEntityKey() {
		try {
			return entityValue.getEntityKey();
		} catch (OMIllegalStateException omisE) {
			// Unlike getKeyOfEntity, this getter turns the state error into IllegalStateException.
			throw new IllegalStateException(omisE.getMessage());
		}
	}

	public EntityValue getEntityValue() {
		return this.entityValue;
	}

	public void setEntityValue(EntityValue entityValue) {
		if (entityValue == null) {
			CTLogger log = LoggingManager.getLogger(this.getClass());
			throw new IllegalArgumentException(log.error(11));
		}
		else {
			// Any EntityValue is accepted, but a type other than SMAuditRecord fails this cast
			// with ClassCastException and leaves the previously held record unchanged.
			this.entityValue = (SMAuditRecord) entityValue;
		}
	}
}
