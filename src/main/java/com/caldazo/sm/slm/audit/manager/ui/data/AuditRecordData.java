/*
 * Read-only view of one audit record for the UI: who made the entry, its entry type, the audited
 * entity's type, name and key, when it was logged, and additional information.
 */
package com.caldazo.sm.slm.audit.manager.ui.data;

import com.caldazo.sm.slm.ui.data.OMDataAccessor;

import java.util.Date;

public interface AuditRecordData extends OMDataAccessor {

	public String getUserName();

	public String getEntryType();

	public String getTypeOfEntity();

	public String getNameOfEntity();

	public Object getKeyOfEntity();

	public Date getLogDate();

	public String getAddInfo();

}
