package com.caldazo.sm.slm.audit.manager.dom.persist.spi;

import java.io.Serializable;

/**
 * A factory for creating SMAuditEntityLog objects.
 */
public interface SMAuditEntityLogFactory extends Serializable
{
	/**
	 * To Create a SMAuditEntityLog.
	 * @param key the SMAuditRecord's key.
	 */
	public SMAuditEntityLog makeAuditEntityLog(final Serializable key);

}
