/*
 * Immutable holder for one audit entry, created in arrays by the export iterator. The export
 * service orders resumption by logDate and, for entries sharing a timestamp, compares the
 * concatenation of the five string fields. The syslog formatter prints each field as a key=value
 * pair.
 */
package com.caldazo.sm.slm.audit.manager.export;

import java.util.Date;

public class SMAuditExportRecord {

	private final String userName; 
	private final String entryType; 
	private final String typeOfEntity; 
	private final String nameOfEntity; 
	private final Date logDate; 
	private final String addInfo; 

	public SMAuditExportRecord(String userName, String entryType, String typeOfEntity, 
			String nameOfEntity, Date logDate, String addInfo) {
		super();
		this.userName = userName;
		this.entryType = entryType;
		this.typeOfEntity = typeOfEntity;
		this.nameOfEntity = nameOfEntity;
		this.logDate = logDate;
		this.addInfo = addInfo;
	}

	public String getUserName() {
		return userName;
	}
	public String getEntryType() {
		return entryType;
	}
	public String getTypeOfEntity() {
		return typeOfEntity;
	}
	public String getNameOfEntity() {
		return nameOfEntity;
	}
	public Date getLogDate() {
		return logDate;
	}
	public String getAddInfo() {
		return addInfo;
	}
	
}
