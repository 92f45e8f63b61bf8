/*
 * Callback contract through which audit records are handed over for storage.
 */
package com.caldazo.sm.slm.audit.manager.dom.mgmt;

import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;

public interface SMAuditRecordListener {
	void storeAuditRecord(SMAuditRecord smAuditRecord);
}
