package com.caldazo.sm.slm.audit.manager.dom.persist.spi;

import java.io.Serializable;
import java.util.List;

/**
 * The SM Audit entity log manager.
 */
public interface SMAuditEntityLogManager
{
	/**
	 * Returns the implementation of the persistence mechanism for storing the SMAuditEntityLog.
	 */
	public SMAuditEntityLogPeer getAuditEntityLogPeer();
	
	/**
	 * Sets the implementation of the persistence mechanism for storing SMAuditEntityLog.
	 */
	public void setAuditEntityLogPeer(SMAuditEntityLogPeer peer);

	/**
	 * Save all SMAuditEntityLog to the repository destination.
	 */
	public abstract void saveAll();

	/**
	 * Save the SMAuditEntityLog to the repository destination for an entity key.
	 */
	public abstract void save(final Serializable key);

	/**
	 * Add SMAuditEntityLog in memory.
	 */
	public abstract void addAuditEntityLog(SMAuditEntityLog log);

	/**
	 * To Get an SMAuditEntityLog from memory.
	 */
	public abstract SMAuditEntityLog getAuditEntityLog(Serializable logKey);
	
	/**
	 * Retrieve all sm Audit Records of the same SMAuditRecordLog (sm Managed Entity)
	 */
	public abstract List getAuditRecordsForLog(Serializable logKey, Object initial_context);
	
	/**
	 * Remove the SM Audit Entity Log for given key from memory.
	 */
	public abstract SMAuditEntityLog removeAuditEntityLog(Serializable logKey);
	
}
