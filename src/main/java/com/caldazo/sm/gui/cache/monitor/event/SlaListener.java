/*
 * Callback contract for SLA updates, deletions, clause element changes and discovery of SLA
 * version batches.
 */
package com.caldazo.sm.gui.cache.monitor.event;

import com.caldazo.sm.gui.cache.monitor.SlaVersion;

public interface SlaListener {
	
	public void notifySlaUpdate(Object objectId);
	
	public void notifySlasDiscovered(SlaVersion[] contracts, int type, boolean resync);

	public void notifySlaDeleted(Object objectId);
	
	public void notifyClauseElementChanged(Object nodeId);

}
