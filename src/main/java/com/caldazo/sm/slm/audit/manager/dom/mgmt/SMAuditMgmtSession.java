/*
 * A management session that can be pinged and that reports the names of the audited entity types.
 */
package com.caldazo.sm.slm.audit.manager.dom.mgmt;

import com.caldazo.om.sessions.ManagementSession;

import java.util.List;

public interface SMAuditMgmtSession extends ManagementSession {
	
	public boolean ping();

	public List getAuditTypes();
	
}
