package com.caldazo.sm.slm.audit.manager.dom.persist.spi;

import java.io.Serializable;

/**
 * The interface SMAuditEntityLogPeer is used to save, load and delete
 * SMAuditEntityLog.
 */
public interface SMAuditEntityLogPeer
{
	/**
	 * To save a SMAuditEntityLog.
	 * @param log the SMAuditEntityLog.
	 * @return true if successful otherwise false.
	 */
	public boolean save(SMAuditEntityLog log);
	
	/**
	 * To delete  a SMAuditEntityLog.
	 * @param logKey SMAuditEntityLog's key of log to be deleted.
	 */
	public void delete(Serializable logKey);
	
	/**
	 * To Load SMAuditEntityLog.
	 * @param logKey SMAuditEntityLog's key of log to be loaded.
	 * @return SMAuditEntityLog.
	 */
	public SMAuditEntityLog load(Serializable logKey);
	
}
