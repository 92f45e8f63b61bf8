package com.caldazo.sm.slm.audit.manager.dom.persist.spi;

import com.caldazo.sm.slm.audit.manager.access.AuditAccess;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;

import java.io.Serializable;
import java.util.List;

/**
 * A SM Audit entity log contains all the information for a single managed Entity.
 */


public interface SMAuditEntityLog extends java.io.Serializable
{
	 /**
	 * A convenience method for getting the key (Managed Entity)  of this SM Audit Entity Log.
	 * The object key MUST be thread-safe since it will be used as an argument 
	 * for the Map keys.
	 */
	public abstract Serializable getLogKey();
	
	/**
	 * To add a new  SM Audit Record in log of the same Managed Entity.
	 */
	public abstract void addLogRecord(SMAuditRecord record);

	/**
	 * To get the number of log records.
	 */
	public abstract int getNbRecords(); 
	
	/**
	 * To get the list of  SM Audit Records for this log.
	 */
	public abstract List getAllLogRecords(); 

	/**
	 * To register an AuditAccess object in this log.
	 */
	public abstract void registerAuditAccess(AuditAccess info); 

	/**
	 * To close the SM Audit Records log.
	 */
	public abstract void shutdown();

	/**
	 * To validate the SM Audit Records log.
	 */
	public abstract void validate();
	
}
